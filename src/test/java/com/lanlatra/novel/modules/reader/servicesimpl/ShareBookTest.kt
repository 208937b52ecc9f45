/*
 * Robolectric tests of sharing a book through ReaderService, looked up with getService. The first
 * share overload calls shareBook, then alternates main-looper idles with short sleeps until its
 * done check holds; the second builds a LoadingActivity, whose BaseView calls are recorded, and
 * waits for two of them. The tests read the chooser the activity started and the JPEG it points
 * to, and check the failure path with a cover path that does not exist. Glide is torn down after
 * each test so no state carries over.
 */
package com.lanlatra.novel.modules.reader.servicesimpl

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.lanlatra.basic.component.getService
import com.lanlatra.basic.mvp.BaseView
import com.lanlatra.basic.util.ScreenUtils
import com.lanlatra.navel.services.ReaderService
import com.lanlatra.novel.MainActivity
import com.lanlatra.novel.sharebean.reader.CollBookBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareBookTest {

    /**
     * Records showLoading and hideLoading in call order, so a test can assert that both ran and in
     * which order.
     */
    class LoadingActivity : AppCompatActivity(), BaseView {
        val calls = ArrayList<String>()
        override fun showLoading() { calls += "show" }
        override fun hideLoading() { calls += "hide" }
    }

    @After
    fun tearDown() = Glide.tearDown()

    /**
     * At most 200 rounds of 50 ms, about 10 seconds; if done never holds the loop just ends and
     * the assertions after it fail. The sleep lets work on other threads post its results before
     * the next idle.
     */
    private fun share(activity: Activity, cover: File, done: () -> Boolean) {
        // The !! throws if no ReaderService implementation is registered.
        getService(ReaderService::class.java)!!.shareBook(activity, CollBookBean(7, "Book Seven", cover = cover.path))
        for (i in 0 until 200) {
            if (done()) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /**
     * Done once two loading calls are recorded, show and then hide.
     */
    private fun share(cover: File) = Robolectric.buildActivity(LoadingActivity::class.java).setup().get()
        .also { share(it, cover) { it.calls.size >= 2 } }

    @Test
    fun sharesBlurredCoverWithTitle() {
        val cover = File(RuntimeEnvironment.getApplication().cacheDir, "cover.png")
        // A 200 × 300 solid red cover, written as PNG to the cache directory.
        val bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        cover.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        val activity = share(cover)
        assertEquals(listOf("show", "hide"), activity.calls)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/jpeg", send.type)
        assertEquals("Book Seven", send.getStringExtra(Intent.EXTRA_TEXT))
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        val shared = activity.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
        // Cropped to the screen, then sampled down by the blur's 10 (RenderScript's blur is a no-op here).
        assertEquals(ScreenUtils.getScreenWidth(activity) / 10, shared.width)
        assertEquals(ScreenUtils.getScreenHeight(activity) / 10, shared.height)

        // The launcher is no BaseView: no loading, the chooser still opens.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var started: Intent? = null
        // nextStartedActivity removes the intent it returns, so the check stores it in started the
        // first time one appears.
        share(main, cover) { shadowOf(main).nextStartedActivity?.also { started = it } != null }
        assertEquals(Intent.ACTION_CHOOSER, started!!.action)
    }

    @Test
    fun coverThatCannotLoadHidesLoadingAndSaysSo() {
        val activity = share(File("/no/such/cover.png"))
        assertEquals(listOf("show", "hide"), activity.calls)
        // No chooser is started when the cover fails to load.
        assertNull(shadowOf(activity).nextStartedActivity)
        // The toast must show this exact text.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast())
    }
}
