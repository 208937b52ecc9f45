// Stand-in for an obfuscated view helper of an outside library (not served by a registry): the two
// horizontal padding setters that the tab titles call.
package l.a.a

import android.view.View

object f_2 {
    /** Sets the left padding. */
    @JvmStatic
    fun c(view: View, padding: Int) = view.setPadding(padding, view.paddingTop, view.paddingRight, view.paddingBottom)

    /** Sets the right padding. */
    @JvmStatic
    fun b(view: View, padding: Int) = view.setPadding(view.paddingLeft, view.paddingTop, padding, view.paddingBottom)
}
