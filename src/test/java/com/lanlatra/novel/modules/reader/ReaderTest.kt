/*
 * Robolectric tests of the reading screen that launch ReadActivity with a chosen ad configuration
 * and drive it with synthetic touches. open installs the AppConfig and starts the activity, idle
 * lets the main looper and the RenderThread settle, and tap, touch and draw build on them to turn
 * pages and capture what the page view shows. Each test compares the loader's current page with
 * the flattened page list, where an AdvPage stands for an ad slot, or counts pixels of known
 * background and card colours in a drawn bitmap. AppConfig and ReadSettingManager outlive a test,
 * so each test sets them before opening or sets them back afterwards.
 */
package com.lanlatra.novel.modules.reader

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.lanlatra.basic.util.DimensionUtils
import com.lanlatra.basic.util.ScreenUtils
import com.lanlatra.basic.util.routeClass
import com.lanlatra.basic.view.RenderThread
import com.lanlatra.novel.modules.reader.pagewidget.AdvPage
import com.lanlatra.novel.modules.reader.pagewidget.local.ReadSettingManager
import com.lanlatra.novel.modules_reader.R
import com.lanlatra.repository.bean.AdvSdkConfig
import com.lanlatra.repository.bean.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReaderTest {
    private fun open(adsOn: Boolean, express: Boolean = false): ReadActivity {
        // With 5 here the tests expect an ad to fall due after every fifth forward turn, and with
        // 0 (in adSlotsAtIntervalBoundaries) none at all; express asks for an express ad rather
        // than a native one.
        AppConfig.setAppConfig(AppConfig(adsOn, 5, listOf(AdvSdkConfig("tt", 1, express))))
        // The activity class is resolved from its route string, and the intent carries no extras.
        val intent = Intent().setClassName(RuntimeEnvironment.getApplication(), "/reader/detail".routeClass())
        // setup runs the activity through create, start and resume, and idle afterwards lets the
        // first page finish drawing before a test reads it.
        return Robolectric.buildActivity(ReadActivity::class.java, intent).setup().get().also { idle() }
    }

    /**
     * Three rounds, because work on the RenderThread can post back to the main thread and the
     * reverse; each round drains the main looper, waits for the RenderThread to run a marker task,
     * then drains the main looper again.
     */
    private fun idle() = repeat(3) {
        shadowOf(Looper.getMainLooper()).idle()
        // The await returns once the RenderThread runs the posted task, or after 5 seconds with
        // its false result ignored, and the round goes on.
        CountDownLatch(1).apply { RenderThread.post { countDown() } }.await(5, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
    }

    // bar: the status bar above the reader on a device; raw coordinates include it, the view's do not
    private fun touch(v: View, action: Int, x: Float, y: Float = 20f, bar: Float = 0f) =
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y + bar, 0).apply { offsetLocation(0f, -bar) })

    /**
     * Down and up at the same point make a tap rather than a drag; idle then lets the turn and its
     * redraw finish before the caller checks the page.
     */
    private fun tap(v: View, x: Float, y: Float = 20f, bar: Float = 0f) {
        touch(v, MotionEvent.ACTION_DOWN, x, y, bar)
        touch(v, MotionEvent.ACTION_UP, x, y, bar)
        idle()
    }

    /**
     * The bitmap has the page view's size and is drawn in view coordinates; a PNG copy goes to
     * target/<name>.png under the working directory, which must exist or outputStream throws.
     */
    private fun draw(a: ReadActivity, name: String): Bitmap {
        val v = a.pageLoader.mPageView
        return Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also {
            v.draw(Canvas(it))
            it.compress(Bitmap.CompressFormat.PNG, 100, File("target/$name.png").outputStream())
        }
    }

    /**
     * Counts the pixels in the rectangle x by y that satisfy match; the callers build both ranges
     * with until, so their ends are excluded, and a 2 by 3 region where every pixel matches gives
     * 6.
     */
    private fun Bitmap.count(x: IntRange, y: IntRange, match: (Int) -> Boolean) =
        x.sumOf { i -> y.count { j -> match(getPixel(i, j)) } }

    @Test
    fun adPageEveryIntervalForwardAndBackAndCancelledFlip() {
        val a = open(adsOn = true)
        val l = a.pageLoader
        val v = l.mPageView
        // Index i in all is the i-th text page across all chapters, so a forward turn from all[i]
        // should show all[i + 1] unless an ad falls due.
        val all = l.mChapterList.indices.flatMap { l.pages(it) }
        // A negative argument means the ad page is expected instead of a text page.
        fun check(i: Int) = if (i < 0) assertTrue(l.mCurPage is AdvPage) else assertSame(all[i], l.mCurPage)
        // Taps at three quarters of the width turn forward: from page 0, pages 1 to 4 follow and
        // the fifth turn gives the ad page.
        listOf(1, 2, 3, 4, -1).forEach { tap(v, v.width * 0.75f); check(it) }
        // a tap on the ad's button reaches the ad and turns nothing
        val look = a.window.decorView.findViewById<View>(R.id.tv_look)
        val loc = IntArray(2).also { look.getLocationOnScreen(it) }
        // The button's on-screen centre is passed together with the status bar height, so the
        // event's raw position is shifted from its view position the way it is on a device.
        tap(v, loc[0] + look.width / 2f, loc[1] + look.height / 2f, ScreenUtils.getStatusBarHeight(a).toFloat())
        check(-1)
        // The ad's click handling is seen only through the log lines it writes under this tag.
        assertTrue(ShadowLog.getLogsForTag("UnitNativeAdvData").any { it.msg.startsWith("click") })
        // a drag off the ad page, the finger comes back: the ad page stays and the count with it
        touch(v, MotionEvent.ACTION_DOWN, 150f)
        touch(v, MotionEvent.ACTION_MOVE, 100f)
        // While the finger is still down after moving left, page 5 is already current.
        check(5)
        touch(v, MotionEvent.ACTION_UP, 150f)
        check(-1)
        // After the cancelled drag five text pages 5 to 9 still precede the next ad and then page
        // 10 follows, so the cancelled flip left the turn count as it was.
        listOf(5, 6, 7, 8, 9, -1, 10).forEach { tap(v, v.width * 0.75f); check(it) }
        // Taps at a quarter of the width turn back; going back from page 10 reaches page 9
        // directly, with no ad shown between them.
        listOf(9, 8, 7, 6).forEach { tap(v, v.width * 0.25f); check(it) }
        // a drag back turns onto the ad page; the finger comes back, so the flip is cancelled
        touch(v, MotionEvent.ACTION_DOWN, 100f)
        touch(v, MotionEvent.ACTION_MOVE, 150f)
        // The move to the right from page 6 already makes the ad page current.
        check(-1)
        touch(v, MotionEvent.ACTION_UP, 100f)
        check(6)
        tap(v, v.width * 0.75f); check(7)
        // the loaded ad shown anew still takes its clicks
        val clicks = ShadowLog.getLogsForTag("UnitNativeAdvData").size
        // performClick below calls the button's listener directly, with no touch routing; the
        // button found before the reset is reused, and exactly one new log line must appear.
        l.mAdvHelper.resetAdState()
        idle()
        look.performClick()
        assertEquals(clicks + 1, ShadowLog.getLogsForTag("UnitNativeAdvData").size)
    }

    @Test
    fun expressAdPageAndNoAdPageWhenAdsAreOff() {
        val e = open(adsOn = true, express = true)
        // x = 300 must lie in the forward-turn zone of the page view; the fifth turn shows the ad
        // page.
        repeat(5) { tap(e.pageLoader.mPageView, 300f) }
        assertTrue(e.pageLoader.mCurPage is AdvPage)
        // The express ad view is the first child of the container with this id.
        val ad = e.window.decorView.findViewById<ViewGroup>(R.id.cccccccccc).getChildAt(0)
        val loc = IntArray(2).also { ad.getLocationOnScreen(it) }
        val bg = DimensionUtils.getColor(e, R.color.nb_read_bg_1)
        // A pixel 2 px inside the ad view's left edge at mid height must differ from the plain
        // read background, which shows the express view is drawn into the page bitmap.
        assertNotEquals(bg, draw(e, "reader-express").getPixel(loc[0] + 2, loc[1] + ad.height / 2))
        // a native ad picked later gets its own container: its card shows on the next ad page
        AppConfig.setAppConfig(AppConfig(true, 5, listOf(AdvSdkConfig("tt"))))
        // Six turns from the ad page: five text pages, then the next ad page, now under the native
        // config.
        repeat(6) { tap(e.pageLoader.mPageView, 300f) }
        assertTrue(e.pageLoader.mCurPage is AdvPage)
        val card = DimensionUtils.getColor(e, R.color.nb_read_adv_bg_1)
        val native = draw(e, "reader-native")
        // More than width × 50 pixels of the card colour, at least as many as 50 full rows, means
        // the native card is drawn.
        assertTrue(native.count(0 until native.width, 0 until native.height) { it == card } > native.width * 50)
        // A second activity with ads off: its 11 forward turns reach pages 1 to 11 with no ad at
        // turns 5 or 10.
        val a = open(adsOn = false)
        val l = a.pageLoader
        val all = l.mChapterList.indices.flatMap { l.pages(it) }
        for (i in 1..11) {
            tap(l.mPageView, l.mPageView.width * 0.75f)
            assertSame(all[i], l.mCurPage)
        }
    }

    @Test
    fun textPageShowsOverlayAndAdPageFollowsReadBackground() {
        // Set before open so the page is built with background index 1, whose colours the test
        // reads from the _2 resources.
        ReadSettingManager.getInstance().setBgIndex(1)
        val a = open(adsOn = true)
        val bg = DimensionUtils.getColor(a, R.color.nb_read_bg_2)
        val text = draw(a, "reader-text")
        val w = text.width
        val h = text.height
        // 20 dp in pixels, the height of the bands checked for the title and the footer.
        val strip = DimensionUtils.dp2px(a, 20f)
        // x = 2 at mid height lies in the margin, so the pixel is plain background.
        assertEquals(bg, text.getPixel(2, h / 2))
        // chapter title at the top left, progress % at the bottom right, battery at the bottom left
        assertTrue(text.count(0 until w / 2, 0 until 2 * strip) { it != bg } > 30)
        assertTrue(text.count(w * 3 / 4 until w, h - strip until h) { it != bg } > 10)
        assertTrue(text.count(0 until w / 8, h - strip until h) { it != bg } > 10)
        val v = a.pageLoader.mPageView
        repeat(5) { tap(v, w * 0.75f) }
        assertTrue(a.pageLoader.mCurPage is AdvPage)
        val card = DimensionUtils.getColor(a, R.color.nb_read_adv_bg_2)
        assertTrue(draw(a, "reader-ad").count(0 until w, 0 until h) { it == card } > w * 50)
        // Index 0 is restored because the setting outlives this test.
        ReadSettingManager.getInstance().setBgIndex(0)
    }

    @Test
    fun adSlotsAtIntervalBoundaries() {
        // The helper's counters are driven directly, with no page turns or drawing.
        val h = open(adsOn = true).pageLoader.mAdvHelper
        val mid = mutableListOf<Int>()
        val due = mutableListOf<Int>()
        for (c in 1..12) {
            h.onNextPage()
            if (h.isMidAdSlot()) mid += c
            if (h.shouldShowAd()) due += c
        }
        // With interval 5, forward counts 5 and 10 are due and the mid slots fall three counts
        // earlier, at 2, 7 and 12.
        assertEquals(listOf(2, 7, 12), mid)
        assertEquals(listOf(5, 10), due)
        val back = mutableListOf<Int>()
        // Going back from count 12 the count drops by one per call, and the due values 10 and 5
        // are met again in that order.
        for (c in 11 downTo 0) {
            h.onPrevPage()
            if (h.shouldShowAd()) back += c
        }
        assertEquals(listOf(10, 5), back)
        repeat(8) { h.onPrevPage() } // count -8: the next forward turn starts again from 1
        repeat(5) { h.onNextPage() }
        // Had the count gone on from -8, five forward turns would leave it at -3, which is not
        // due; the assertion shows it restarted instead.
        assertTrue(h.shouldShowAd())
        // The same helper sees the new config, so it reads the interval on each call; interval 0
        // turns off both checks.
        AppConfig.setAppConfig(AppConfig(true, 0, listOf(AdvSdkConfig("tt"))))
        assertFalse(h.isMidAdSlot() || h.shouldShowAd())
    }

    @Test
    fun chapterTextIsPaginatedToFitTheDisplay() {
        val l = open(adsOn = false).pageLoader
        // 18 sp, the text size the test expects the reader to lay out with.
        val paint = Paint().apply { textSize = DimensionUtils.sp2px(l.mContext, 18f) }
        // Usable line width is the display width minus the margin on each side.
        val width = l.mDisplayWidth - 2 * l.mMarginWidth
        l.mChapterList.forEachIndexed { c, chapter ->
            val pages = l.pages(c)
            val lines = pages.flatMap { it.lines }
            // All lines joined must equal the chapter's paragraphs, each trimmed and prefixed with
            // two U+3000 spaces, so no character is lost, added or doubled across line and page
            // breaks.
            assertEquals(chapter.content.split("\n").joinToString("") { "\u3000\u3000" + it.trim() }, lines.joinToString(""))
            // No line may measure wider than the usable width.
            assertTrue(lines.all { paint.measureText(it) <= width })
            // Every page but the last holds exactly as many lines as the first; the last page is
            // not checked.
            assertTrue(pages.dropLast(1).all { it.lines.size == pages[0].lines.size })
            // The first page's line count times the font spacing must fit in the display height
            // less 58 dp.
            assertTrue(pages[0].lines.size * paint.fontSpacing <= l.mDisplayHeight - DimensionUtils.dp2px(l.mContext, 58f))
            // Page positions count from 0 within each chapter.
            assertEquals(pages.indices.toList(), pages.map { it.position })
        }
    }
}
