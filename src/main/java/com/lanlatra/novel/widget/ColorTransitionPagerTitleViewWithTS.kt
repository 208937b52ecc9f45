/*
 * A MagicIndicator tab title that switches between a normal and a selected text size in pixels,
 * and optionally to bold, as it is selected or deselected.
 */
package com.lanlatra.novel.widget

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/** A tab title that also changes its text size (px), and bold if isSelectedBold, when selected. */
class ColorTransitionPagerTitleViewWithTS(context: Context?) : ColorTransitionPagerTitleView(context) {

    var isSelectedBold = true
    /**
     * Both sizes start at the size the view had when it was built.
     */
    private var selectedTextSize = textSize
    private var normalTextSize = textSize

    fun setSelectedTextSize(px: Float) {
        // Only stored; it takes effect at the next onSelected.
        selectedTextSize = px
    }

    fun setNormalTextSize(px: Float) {
        normalTextSize = px
        // Applied at once, because a tab starts out deselected.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, px)
    }

    override fun onSelected(index: Int, totalCount: Int) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize)
        if (isSelectedBold) setTypeface(typeface, Typeface.BOLD)
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize)
        // Returns to a normal-weight version of the current typeface.
        if (isSelectedBold) setTypeface(Typeface.create(typeface, Typeface.NORMAL))
    }
}
