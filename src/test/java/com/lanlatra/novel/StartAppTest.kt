/*
 * Boots MainActivity under Robolectric with native graphics on a fixed 360x640dp xhdpi screen. It
 * lets queued main-thread work settle and checks that the bookstore home fragment fills the
 * content view. Then it draws the whole window into a bitmap and writes it as a PNG, to the path
 * from the shot.file property or the default path.
 */
package com.lanlatra.novel

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.lanlatra.novel.modules.index.ui.fragment.IndexBookStoreFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start command: launches the app and draws its launcher screen to -Dshot.file (target/start.png). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppTest {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // 20 rounds of 50 ms give background loads about a second to post their results, and each
        // round then drains the paused main looper.
        repeat(20) { // covers load on Glide's threads
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(activity.supportFragmentManager.findFragmentById(android.R.id.content) is IndexBookStoreFragment)
        val root = activity.window.decorView
        // At xhdpi, 360x640dp is 720x1280 pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(System.getProperty("shot.file") ?: "target/start.png").absoluteFile
        file.parentFile?.mkdirs()
        // The quality argument is ignored for PNG, which is lossless.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Start screen: $file")
    }
}
