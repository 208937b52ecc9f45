/*
 * A text view that switches between its layout text colors and skin_night_textColor when the
 * simple skin changes. It applies the current skin once at construction. Later changes arrive
 * through OnSkinChangedListener when SimpleSkinManager walks the activity's views.
 */
package com.lanlatra.novel.skin.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.lanlatra.novel.skin.OnSkinChangedListener
import com.lanlatra.novel.skin.SimpleSkinManager
import com.lanlatra.simple_skin_lib.R

/**
 * Takes skin_night_textColor while the skin is "night" and its layout text colors on "light".
 */
class SkinTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs), OnSkinChangedListener {

    /**
     * Declaration order matters: this field and defaultTextColors must be set before init calls
     * onSkinChanged.
     */
    private val skinExecutor = createSkinExecutor(this)

    private val defaultTextColors: ColorStateList = textColors

    private val nightTextColors: ColorStateList?

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SkinTextView)
        nightTextColors = typedArray.getColorStateList(R.styleable.SkinTextView_skin_night_textColor)
        typedArray.recycle()
        if (SimpleSkinManager.isSkinApplied()) {
            onSkinChanged(SimpleSkinManager.getSkinName())
        }
    }

    override fun onSkinChanged(skin: String) {
        skinExecutor.runIfNightSkin {
            // Without a night color, the view never changes.
            if (nightTextColors != null) {
                setTextColor(if ("night" == skin) nightTextColors else defaultTextColors)
            }
        }
    }
}
