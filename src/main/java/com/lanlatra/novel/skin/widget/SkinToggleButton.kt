/*
 * Toggle button that switches its text color and left compound drawable between layout values and
 * night values when SimpleSkinManager's skin is night or light. Layout colors and drawables are
 * captured in init, before any skin is applied, and later restored from those snapshots. Changes
 * go through the shared executor, which gates on whether skinning is enabled for this view.
 */
package com.lanlatra.novel.skin.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatToggleButton
import com.lanlatra.novel.skin.OnSkinChangedListener
import com.lanlatra.novel.skin.SimpleSkinManager
import com.lanlatra.simple_skin_lib.R

class SkinToggleButton(context: Context, attrs: AttributeSet?) : AppCompatToggleButton(context, attrs), OnSkinChangedListener {

    private val skinExecutor = createSkinExecutor(this)

    private var defaultTextColors: ColorStateList? = null

    private val nightTextColors: ColorStateList?

    private var leftDrawable: Drawable? = null

    /**
     * Snapshot of the four compound drawables as inflated; the light branch restores from it, so
     * drawables set on the button later are replaced on a skin change.
     */
    private var compoundDrawables: Array<Drawable?>

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SkinToggleButton)
        defaultTextColors = textColors
        nightTextColors = typedArray.getColorStateList(R.styleable.SkinToggleButton_skin_night_textColor)
        leftDrawable = typedArray.getDrawable(R.styleable.SkinToggleButton_skin_night_drawableLeft)
        compoundDrawables = getCompoundDrawables()
        // Local copy so the nullable property can be smart-cast.
        val leftDrawable = leftDrawable
        val themeCompoundDrawable = compoundDrawables[0]
        if (leftDrawable != null && themeCompoundDrawable != null) {
            // setCompoundDrawables uses existing bounds, so the night drawable takes the bounds of
            // the layout's left drawable, or its own size when the layout has none.
            leftDrawable.bounds = themeCompoundDrawable.bounds
        } else leftDrawable?.setBounds(0, 0, leftDrawable.intrinsicWidth, leftDrawable.intrinsicHeight)
        typedArray.recycle()
        // Applies the current skin at once when one is already applied.
        if (SimpleSkinManager.isSkinApplied()) {
            onSkinChanged(SimpleSkinManager.getSkinName())
        }
    }

    override fun onSkinChanged(skin: String) {
        skinExecutor.runIfNightSkin {
            val skinName = SimpleSkinManager.getSkinName()
            if ("night" == skinName) {
                if (nightTextColors != null) {
                    setTextColor(nightTextColors)
                }
                if (leftDrawable != null) {
                    setCompoundDrawables(leftDrawable, compoundDrawables[1], compoundDrawables[2], compoundDrawables[3])
                }
            } else if ("light" == skinName) {
                if (nightTextColors != null) {
                    // The restore is gated on nightTextColors, so a button without night colors
                    // keeps whatever text color it has.
                    setTextColor(defaultTextColors)
                }
                if (leftDrawable != null) {
                    setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], compoundDrawables[2], compoundDrawables[3])
                }
            }
        }
    }

}
