package com.lanlatra.novel.skin

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.lanlatra.basic.widget.SimpleTextView
import com.lanlatra.novel.skin.skin2.widget.SkinLinePagerIndicator
import com.skin.core.SkinManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import skin.drawable.AttrSource
import skin.drawable.DrawableSkinner
import skin.drawable.DrawableUtils

@RunWith(RobolectricTestRunner::class)
class SkinTest {
    // entry 1 and entry 5 of skin_default.xml and skin_blue.xml
    private val main = 0xFFF5533D.toInt()
    private val second = 0xFFF78A79.toInt()
    private val blueMain = 0xFF3D8BF5.toInt()
    private val blueSecond = 0xFF79AEF7.toInt()

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun attachedViewsFollowTheSelectedSkin() {
        val indicator = SkinLinePagerIndicator(activity).apply { setColors(main) }.register()
        val attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.textColor, "#FFF5533D").build()
        val text = activity.layoutInflater.factory2.onCreateView(null, SimpleTextView::class.java.name, activity, attrs)
        text as SimpleTextView
        SkinManager.getInstance().setSkin(1)
        assertEquals(listOf(blueMain), indicator.colors)
        assertEquals(blueMain, text.currentTextColor)
        SkinManager.getInstance().setSkin(0)
        assertEquals(listOf(main), indicator.colors)
        assertEquals(main, text.currentTextColor)
        // a view attached while blue is in force takes blue at once
        SkinManager.getInstance().setSkin(1)
        assertEquals(listOf(blueMain), SkinLinePagerIndicator(activity).apply { setColors(main) }.register().colors)
    }

    @Test
    fun drawableSkinnerRecoloursDrawables() {
        val view = View(activity)
        val blue = SkinManager.getInstance().skins[1]
        fun apply(drawable: android.graphics.drawable.Drawable) =
            DrawableSkinner.getInstance().applySkin(drawable, AttrSource.create(view, null, null, false), view, blue)

        val color = ColorDrawable(main)
        assertTrue(apply(color))
        assertEquals(blueMain, color.color)
        assertFalse(apply(ColorDrawable(0xFF123456.toInt())))

        val gradient = GradientDrawable().apply { setColor(main); setStroke(3, second) }
        assertTrue(apply(gradient))
        assertEquals(blueMain, gradient.color!!.defaultColor)
        assertEquals(blueSecond, DrawableUtils.getStrokeColors(gradient)!!.defaultColor)

        val layerChild = ColorDrawable(second)
        assertTrue(apply(LayerDrawable(arrayOf(ColorDrawable(0xFF123456.toInt()), layerChild))))
        assertEquals(blueSecond, layerChild.color)

        val pressed = ColorDrawable(main)
        val normal = ColorDrawable(second)
        val states = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_pressed), pressed)
            addState(intArrayOf(), normal)
        }
        assertTrue(apply(states))
        assertEquals(blueMain, pressed.color)
        assertEquals(blueSecond, normal.color)
    }
}
