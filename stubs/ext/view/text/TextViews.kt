// Stand-in for the ext view library's TextView extension (ext.view.text.setTextColorRes).
package ext.view.text

import android.widget.TextView
import androidx.core.content.ContextCompat

fun TextView.setTextColorRes(colorRes: Int) = setTextColor(ContextCompat.getColor(context, colorRes))
