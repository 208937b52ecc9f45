/*
 * Robolectric test that drives TtsService through its binder, with Robolectric's TextToSpeech
 * shadow as the engine. The listener turns each callback into a string in events, so the order of
 * finishes, errors and the destroy notice can be asserted. Text is queued before the engine
 * reports ready, then spoken on play; the test then checks the foreground notification, wake lock
 * and audio focus, the rate and voice taken from ReadSettingManager, and that stopTts and
 * unbinding release all of it.
 */
package com.lanlatra.novel.modules.reader.sevice

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.Voice
import com.baidu.tts.client.SpeechError
import com.lanlatra.novel.modules.reader.ReadActivity
import com.lanlatra.novel.modules.reader.pagewidget.local.ReadSettingManager
import com.lanlatra.novel.sharebean.reader.CollBookBean
import com.lanlatra.novel.modules_reader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.util.ReflectionHelpers
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class TtsServiceTest {

    @Test
    fun listensBookInForeground() {
        val app = RuntimeEnvironment.getApplication()
        // Only create runs; onBind is called by hand below to get the binder without a bound
        // client.
        val controller = Robolectric.buildService(TtsService::class.java).create()
        val service = controller.get()
        val binder = service.onBind(Intent(app, TtsService::class.java)) as TtsService.TtsBinder
        val events = ArrayList<String>()
        binder.setListener(object : TtsService.TtsListener() {
            override fun onSpeechFinish(utteranceId: String?) { events += "finish $utteranceId" }
            override fun onError(utteranceId: String?, speechError: SpeechError) { events += "error ${speechError.code}" }
            override fun onServiceDestroyed() { events += "destroyed" }
        })

        val book = CollBookBean(0, "The Ferry Book")
        // The book set here is what the notification's content intent later carries to the reader.
        binder.setExtras(Bundle().apply { putSerializable(ReadActivity.EXTRA_BOOK, book) })
        // Spoken once the engine is ready, in order; the unfinished one is resumed.
        binder.speak("第一章")
        binder.speak("第二段")
        val engine = ShadowTextToSpeech.getLastTextToSpeechInstance()
        val tts = shadowOf(engine)
        // Nothing reaches the engine before its init callback.
        assertTrue(tts.spokenTextList.isEmpty())
        // A successful init is what releases the queued text.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        binder.play()
        assertEquals(listOf("第一章", "第二段", "第二段"), tts.spokenTextList)
        shadowOf(Looper.getMainLooper()).idle()
        // Finish callbacks reach the listener only after the main looper is idled, with utterance
        // ids 1, 2 and 3 in speaking order.
        assertEquals(listOf("finish 1", "finish 2", "finish 3"), events)
        binder.play()
        // With every utterance finished, play speaks nothing new.
        assertEquals(3, tts.spokenTextList.size)
        // An engine error for utterance 3 must reach the listener as a SpeechError whose code is
        // the platform error constant.
        tts.utteranceProgressListener.onError("3", TextToSpeech.ERROR_NETWORK)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("error ${TextToSpeech.ERROR_NETWORK}", events.last())

        // Foreground notification that opens the reader, wake lock, audio focus.
        val shadowService = shadowOf(service)
        assertEquals(R.id.notification_listen_book, shadowService.lastForegroundNotificationId)
        val notification = shadowService.lastForegroundNotification
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel is looked up by the id on the notification and must carry this name.
        assertEquals("听书", notifications.getNotificationChannel(notification.channelId).name)
        // its content intent opens the reader on the book being listened to
        val content = shadowOf(notification.contentIntent).savedIntent
        assertEquals(ReadActivity::class.java.name, content.component!!.className)
        // Launching the reader with that very intent shows the book extra survives and its first
        // chapter is loaded.
        val reader = Robolectric.buildActivity(ReadActivity::class.java, content).setup().get()
        assertEquals(book, reader.intent.getSerializableExtra(ReadActivity.EXTRA_BOOK))
        assertEquals("Chapter 1 The Ferry", reader.pageLoader.mChapterList[0].title)
        val wakeLock = ShadowPowerManager.getLatestWakeLock()
        assertTrue(wakeLock.isHeld)
        val audio = shadowOf(app.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
        // Focus is requested with AUDIOFOCUS_GAIN, not a transient hint.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, audio.lastAudioFocusRequest.durationHint)

        // Settings: speed 5 -> rate 1.0, 9 -> 1.4; the named voice.
        val rate = { ReflectionHelpers.getField<Bundle>(engine, "mParams").getInt("rate") }
        assertEquals(100, rate())
        // The voice must be known to the shadow for the service to pick it by name.
        ShadowTextToSpeech.addVoice(Voice("xiaomei", Locale.CHINA, Voice.QUALITY_HIGH, Voice.LATENCY_LOW, false, null))
        ReadSettingManager.getInstance().setTtsSpeed(9)
        ReadSettingManager.getInstance().setTtsVoice("xiaomei")
        // applySettings pushes the stored speed and voice to the engine.
        binder.applySettings()
        assertEquals(140, rate())
        assertEquals("xiaomei", tts.currentVoice.name)

        // Stopping releases everything; unbinding tells the listener the service is gone.
        binder.stopTts()
        // The engine is shut down, not only stopped.
        assertTrue(tts.isShutdown)
        assertTrue(shadowService.isForegroundStopped)
        assertNull(shadowOf(notifications).getNotification(R.id.notification_listen_book))
        assertFalse(wakeLock.isHeld)
        // Audio focus is given up through an abandon request.
        assertNotNull(audio.lastAbandonedAudioFocusRequest)
        // unbind and then destroy; the last event must be the destroy notice.
        controller.unbind().destroy()
        assertEquals("destroyed", events.last())
    }
}
