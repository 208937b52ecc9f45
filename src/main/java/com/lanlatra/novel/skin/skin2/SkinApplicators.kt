/*
 * Skin applicators for two widget types, each deriving a color or a drawable from the given
 * SkinResources.
 */
package com.lanlatra.novel.skin.skin2

import cn.fxlcy.skin2.ColorStateListUtils
import com.lanlatra.basic.widget.SimpleTextView
import com.lanlatra.basic.widget.SwitchButton
import com.skin.core.SkinApplicator
import skin.drawable.AttrSource
import skin.drawable.DrawableSkinner
import skin.drawable.SkinResources

object SkinApplicators {

    /**
     * Maps the text colors through the skin.
     */
    class TextColor2SkinApplicator : SkinApplicator<SimpleTextView> {
        override fun apply(skinView: AttrSource, view: SimpleTextView, skin: SkinResources) {
            // The new colors are derived from the view's current text colors through the skin.
            view.setTextColor(ColorStateListUtils.applySkin(view.textColors, skin))
        }
    }

    /**
     * Recolours the track drawable.
     */
    class SwitchSkinApplicator : SkinApplicator<SwitchButton> {
        override fun apply(skinView: AttrSource, view: SwitchButton, skin: SkinResources) {
            // A switch without a track drawable is left unchanged.
            view.trackDrawable?.let { DrawableSkinner.getInstance().applySkin(it, skinView, view, skin) }
        }
    }
}
