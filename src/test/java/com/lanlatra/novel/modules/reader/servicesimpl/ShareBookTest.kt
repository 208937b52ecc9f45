package com.lanlatra.novel.modules.reader.servicesimpl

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

    class LoadingActivity : AppCompatActivity(), BaseView {
        val calls = ArrayList<String>()
        override fun showLoading() { calls += "show" }
        override fun hideLoading() { calls += "hide" }
    }

    @After
    fun tearDown() = Glide.tearDown()

    private fun share(cover: File): LoadingActivity {
        val activity = Robolectric.buildActivity(LoadingActivity::class.java).setup().get()
        getService(ReaderService::class.java)!!.shareBook(activity, CollBookBean(7, "Book Seven", cover = cover.path))
        for (i in 0 until 200) {
            if (activity.calls.size >= 2) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        return activity
    }

    @Test
    fun sharesBlurredCoverWithTitle() {
        val cover = File(RuntimeEnvironment.getApplication().cacheDir, "cover.png")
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
        assertEquals("content://com.lanlatra.novel.fileprovider/share/book_cover.jpg", uri.toString())
        // The provider's "share" root is the cache's share/ folder (res/xml/share_paths).
        val bytes = File(activity.cacheDir, uri.path!!).readBytes()
        val shared = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        // Cropped to the screen, then sampled down by b_2's 10 (RenderScript's blur is a no-op here).
        assertEquals(ScreenUtils.getScreenWidth(activity) / 10, shared.width)
        assertEquals(ScreenUtils.getScreenHeight(activity) / 10, shared.height)
    }

    @Test
    fun coverThatCannotLoadHidesLoadingAndSaysSo() {
        val activity = share(File("/no/such/cover.png"))
        assertEquals(listOf("show", "hide"), activity.calls)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast())
    }
}
