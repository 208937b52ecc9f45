/*
 * Resource and unit helpers; sp follows the user's font scale, while dp follows only the screen
 * density.
 */
package com.lanlatra.basic.util

import android.content.Context
import android.util.TypedValue

object DimensionUtils {
    @JvmStatic
    fun getString(context: Context, id: Int): String = context.getString(id)

    @JvmStatic
    fun getColor(context: Context, id: Int): Int = androidx.core.content.ContextCompat.getColor(context, id)

    @JvmStatic
    fun sp2px(context: Context, sp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics)

    @JvmStatic
    fun dp2pxF(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    /**
     * Adds 0.5 before truncating: 4 dp at density 2.625 is 10.5 px, which gives 11.
     */
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = (dp2pxF(context, dp) + 0.5f).toInt()
}
