/*
 * Robolectric tests of SkinManager skins: the launcher's skinned views after a skin change, and
 * DrawableSkinner recolouring drawables. Colours are matched by value, so anything drawn in the
 * default skin's main or second colour takes the same entry of the chosen skin, here blue at index
 * 1. The h2000dp qualifier gives a 2000 dp tall screen, so more of the launcher's content fits on
 * it.
 */
package com.lanlatra.novel.skin

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants
import com.lanlatra.basic.widget.SimpleTextView
import com.lanlatra.novel.MainActivity
import com.lanlatra.novel.modules_index.R
import com.lanlatra.novel.skin.skin2.SkinPlaceholderTextView
import com.lanlatra.novel.skin.skin2.widget.SkinLinePagerIndicator
import com.skin.core.SkinManager
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import skin.drawable.AttrSource
import skin.drawable.DrawableSkinner
import skin.drawable.DrawableUtils

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class SkinTest {
    // entry 1 and entry 5 of skin_default.xml and skin_blue.xml
    private val main = 0xFFFF5A5F.toInt()
    private val second = 0xFFF78A79.toInt()
    private val blueMain = 0xFF3D8BF5.toInt()
    private val blueSecond = 0xFF79AEF7.toInt()

    /**
     * A fresh launcher activity per test, as JUnit makes a new instance for each.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun launchedAppFollowsTheSelectedSkin() {
        // Idle first so work the launcher posted during setup has run.
        shadowOf(Looper.getMainLooper()).idle()
        val views = (activity.window.decorView as ViewGroup).descendants.toList()
        // Exactly one line pager indicator is expected in the whole window; the other lookups take
        // the first match.
        val indicator = views.filterIsInstance<SkinLinePagerIndicator>().single()
        val banner = views.filterIsInstance<Banner<*, *>>().first().indicator as RectangleIndicator
        val score = views.filterIsInstance<SkinPlaceholderTextView>().first { it.id == R.id.tv_score }
        val more = views.filterIsInstance<SimpleTextView>().first()
        // Four colours in fixed order: line indicator, banner's selected indicator, score text,
        // and the first SimpleTextView.
        fun colors() = listOf(indicator.colors.single(), banner.indicatorConfig.selectedColor, score.currentTextColor, more.currentTextColor)
        // Default skin: main everywhere except the banner indicator, which uses the second colour.
        assertEquals(listOf(main, second, main, main), colors())
        SkinManager.getInstance().setSkin(1)
        assertEquals(listOf(blueMain, blueSecond, blueMain, blueMain), colors())
        SkinManager.getInstance().setSkin(0)
        assertEquals(listOf(main, second, main, main), colors())
        // a view attached while blue is in force takes blue at once
        SkinManager.getInstance().setSkin(1)
        // A new indicator set to main and registered while blue is active comes back blue;
        // register returns the view, so its colours are read in the same chain.
        assertEquals(listOf(blueMain), SkinLinePagerIndicator(activity).apply { setColors(main) }.register().colors)
    }

    @Test
    fun drawableSkinnerRecoloursDrawables() {
        val view = View(activity)
        // Index 1 is the blue skin, as the expected colours show.
        val blue = SkinManager.getInstance().skins[1]
        // applySkin returns true only when it changed at least one colour of the drawable.
        fun apply(drawable: android.graphics.drawable.Drawable) =
            DrawableSkinner.getInstance().applySkin(drawable, AttrSource.create(view, null, null, false), view, blue)

        val color = ColorDrawable(main)
        assertTrue(apply(color))
        assertEquals(blueMain, color.color)
        // A colour that is not one of the skin entries is left alone and reported as false.
        assertFalse(apply(ColorDrawable(0xFF123456.toInt())))

        // Fill and stroke are matched separately: main becomes blueMain and the stroke's second
        // becomes blueSecond.
        val gradient = GradientDrawable().apply { setColor(main); setStroke(3, second) }
        assertTrue(apply(gradient))
        assertEquals(blueMain, gradient.color!!.defaultColor)
        assertEquals(blueSecond, DrawableUtils.getStrokeColors(gradient)!!.defaultColor)

        val layerChild = ColorDrawable(second)
        // A layer list counts as changed when one layer matches; the unmatched 0xFF123456 layer
        // does not prevent it.
        assertTrue(apply(LayerDrawable(arrayOf(ColorDrawable(0xFF123456.toInt()), layerChild))))
        assertEquals(blueSecond, layerChild.color)

        val pressed = ColorDrawable(main)
        val normal = ColorDrawable(second)
        val states = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_pressed), pressed)
            addState(intArrayOf(), normal)
        }
        // Each state's drawable is recoloured by its own colour, whatever its state.
        assertTrue(apply(states))
        assertEquals(blueMain, pressed.color)
        assertEquals(blueSecond, normal.color)
    }
}
