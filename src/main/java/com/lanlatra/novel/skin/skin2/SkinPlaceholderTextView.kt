/*
 * A PlaceholderTextView that, as a SkinListener, derives its text colors from the skin resources
 * on every skin change.
 */
package com.lanlatra.novel.skin.skin2

import android.content.Context
import android.util.AttributeSet
import cn.fxlcy.skin2.ColorStateListUtils
import com.lanlatra.basic.widget.PlaceholderTextView
import skin.drawable.SkinListener
import skin.drawable.SkinResources

/**
 * The PlaceholderTextView the layout factory makes for skin="true": its text colors follow the skin.
 */
class SkinPlaceholderTextView(context: Context, attrs: AttributeSet?) : PlaceholderTextView(context, attrs), SkinListener {

    override fun onSkinChanged(skin: SkinResources) {
        // Each call starts from the colors currently shown, not from the layout's originals.
        setTextColor(ColorStateListUtils.applySkin(textColors, skin))
    }
}
