package com.lanlatra.basic.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A plain text view; skins recolour its text (SkinInitializer registers its applicator).
 */
open class SimpleTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)
