/*
 * Robolectric tests of the night and light switch driven by SimpleSkinManager, and of
 * ConfirmDialog. Widgets are built from attribute sets giving a light colour and a skin_night_
 * colour; after setSkinName each must show the named skin's colour, read through currentTextColor
 * or by drawing a path view into a small bitmap. A listener registered for the activity records
 * every switch in order. The dialog test reads its texts, the visibility of the no button and the
 * order of clicks.
 */
package com.lanlatra.novel.skin

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.lanlatra.novel.skin.dialog.ConfirmDialog
import com.lanlatra.novel.skin.widget.SkinSimplePathView
import com.lanlatra.novel.skin.widget.SkinToggleButton
import com.lanlatra.simple_skin_lib.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NightSkinTest {
    /**
     * A new activity for each test, since JUnit makes a new instance of the class per test.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * Light text colour #FF111111 and night #FF222222; each call builds a fresh button.
     */
    private fun toggle() = SkinToggleButton(activity, Robolectric.buildAttributeSet()
        .addAttribute(android.R.attr.textColor, "#FF111111")
        .addAttribute(R.attr.skin_night_textColor, "#FF222222").build())

    /**
     * The path used below covers the whole 20 × 20 box, so pixel (5, 5) is the fill colour, and 0
     * when nothing is filled.
     */
    private fun pathColor(view: View): Int {
        val bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)
        view.layout(0, 0, 20, 20)
        view.draw(Canvas(bitmap))
        return bitmap.getPixel(5, 5)
    }

    @Test
    fun nightWidgetsFollowSimpleSkinManager() {
        val path = SkinSimplePathView(activity, Robolectric.buildAttributeSet()
            .addAttribute(R.attr.pathData, "M0,0h20v20h-20z")
            .addAttribute(R.attr.pathBgColor, "#FF0000FF")
            .addAttribute(R.attr.skin_night_pathBgColor, "#FF333333").build())
        // Has a night colour only, with no pathBgColor.
        val nightOnly = SkinSimplePathView(activity, Robolectric.buildAttributeSet()
            .addAttribute(R.attr.pathData, "M0,0h20v20h-20z")
            .addAttribute(R.attr.skin_night_pathBgColor, "#FF333333").build())
        val toggle = toggle()
        activity.setContentView(LinearLayout(activity).apply { addView(path); addView(nightOnly); addView(toggle) })
        val told = ArrayList<String>()
        SimpleSkinManager.register(activity, object : OnSkinChangedListener {
            override fun onSkinChanged(skin: String) {
                told.add(skin)
            }
        })

        // Views already on screen must be recoloured at once, with no relayout or idle in between.
        SimpleSkinManager.setSkinName("night")
        assertEquals("night", SimpleSkinManager.getSkinName())
        assertEquals(0xFF222222.toInt(), toggle.currentTextColor)
        assertEquals(0xFF333333.toInt(), pathColor(path))
        // made while night is in force: night at once
        assertEquals(0xFF222222.toInt(), toggle().currentTextColor)

        SimpleSkinManager.setSkinName("light")
        assertEquals(0xFF111111.toInt(), toggle.currentTextColor)
        assertEquals(0xFF0000FF.toInt(), pathColor(path))
        // no light colour in the layout: back to none, as SimplePathView draws it
        assertEquals(0, pathColor(nightOnly))
        // The listener is told each name once, in the order set.
        assertEquals(listOf("night", "light"), told)
    }

    /**
     * Collects the texts of TextViews that are shown; isShown is false when the view or any
     * ancestor is not visible or the view is not attached, so a GONE button drops out.
     */
    private fun shownTexts(view: View): List<String> = if (view is ViewGroup) {
        (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    } else listOfNotNull((view as? TextView)?.takeIf { it.isShown }?.text?.toString())

    @Test
    fun confirmDialogShowsAndFiresItsButtons() {
        val clicks = ArrayList<String>()
        // An empty no text hides the no button and a non-empty one shows it again, as the
        // visibility checks below expect.
        val dialog = ConfirmDialog(activity).setSubTitle("sub").setYesText("yes").setNoText("")
            .setYesClickListener { clicks.add("yes") }.setNoClickListener { clicks.add("no") }
        dialog.setTitle("title")
        dialog.show()
        val no = dialog.findViewById<TextView>(R.id.tv_no)
        assertEquals("title", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("sub", dialog.findViewById<TextView>(R.id.tv_sub_title).text.toString())
        // the title shows once: the window carries no title bar of its own
        assertEquals(listOf("title"), shownTexts(dialog.window!!.decorView).filter { it == "title" })
        assertEquals(View.GONE, no.visibility)
        dialog.setNoText("no")
        assertEquals(View.VISIBLE, no.visibility)
        // Clicks go through performClick; the listeners must fire yes, then no.
        dialog.findViewById<TextView>(R.id.tv_yes).performClick()
        no.performClick()
        assertEquals(listOf("yes", "no"), clicks)
    }
}
