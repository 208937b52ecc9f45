/*
 * Line pager indicator that recolors itself on a skin change. onSkinChanged swaps each line color
 * that matches a skin entry's resolved color for that entry's color. It then replays the last
 * scroll position so the line is drawn with the new list. onPageScrolled records that position,
 * and register adds skinAttrs to SkinManager.
 */
package com.lanlatra.novel.skin.skin2.widget

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import skin.drawable.SkinResources as Skin
import skin.drawable.AttrSource as SkinAttrHolder
import skin.drawable.SkinListener
import com.skin.core.SkinManager

class SkinLinePagerIndicator(context: Context?) : LinePagerIndicator(context), SkinListener {

    private val skinAttrs = SkinAttrHolder.create(this, null, null, true)

    /**
     * Last values passed to onPageScrolled, replayed through super after a recolor.
     */
    private var currentPosition = 0

    private var currentPositionOffset = 0f

    private var currentPositionOffsetPixels = 0

    override fun onSkinChanged(skin: Skin) {
        var array: ArrayList<Int>? = null
        for (colorIndex in colors.indices) {
            val lineColor = colors[colorIndex]
            for (entry in skin.entries) {
               // A color is swapped when it equals a skin color resolved through skinAttrs. Every
               // match is replaced in the one copy, which is made at the first match.
               if (Skin.resolveColor(skinAttrs, entry) == lineColor) {
                   array = array ?: ArrayList(colors)
                   // Removing and then inserting at the same index replaces in place; for colors
                   // [A, B] and an entry resolving to B with color C, the copy becomes [A, C].
                   array.removeAt(colorIndex)
                   array.add(colorIndex, entry.color)
               }
            }
        }
        if (array != null) {
            setColors(*array.toTypedArray())
            super.onPageScrolled(currentPosition, currentPositionOffset, currentPositionOffsetPixels)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels)
        currentPosition = position
        currentPositionOffset = positionOffset
        currentPositionOffsetPixels = positionOffsetPixels
    }

    fun register(): SkinLinePagerIndicator {
        SkinManager.getInstance().addSkinView(skinAttrs)
        return this
    }
}
