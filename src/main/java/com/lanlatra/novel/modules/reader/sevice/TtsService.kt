/*
 * Reads text aloud in a bound service through a lazily created TTS engine. A client binds,
 * receives TtsBinder, registers a TtsListener and calls speak or play. The first call builds an
 * offline or online engine, applies the saved speed and voice, and wires engine callbacks to the
 * client's listener. speak also puts the service in the foreground with a notification, a partial
 * wake lock and audio focus. stopTts, which onDestroy also calls, releases the engine and undoes
 * all three.
 */
package com.lanlatra.novel.modules.reader.sevice

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.PowerManager
import androidx.core.app.NotificationCompat
import com.baidu.tts.client.SpeechError
import com.lanlatra.basic.app.App
import com.lanlatra.basic.util.routeClass
import com.lanlatra.basic.util.unsafeLazy
import com.lanlatra.novel.modules.reader.pagewidget.local.ReadSettingManager
import com.lanlatra.novel.modules_reader.R
import com.lanlatra.tts.ITts
import com.lanlatra.tts.OnSpeechListener
import com.lanlatra.tts.TtsFactory
import com.lanlatra.tts.util.TtsOfflinePkgManager

/**
 *
 * 开启前台服务,并且申请唤醒锁,防止杀后台
 *
 *
 */
class TtsService : Service() {

    /**
     * The listener field is read on each callback, so a later setListener takes effect without
     * rebuilding the engine; with no listener set, callbacks are dropped.
     */
    private val mTTSListener by unsafeLazy {
        object : OnSpeechListener() {
            override fun onSpeechFinish(utteranceId: String?) {
                listener?.onSpeechFinish(utteranceId)
            }

            override fun onError(utteranceId: String?, speechError: SpeechError) {
                listener?.onError(utteranceId, speechError)
            }
        }
    }
    /**
     * Built once, so abandonAudioFocusRequest receives the same object that was passed to
     * requestAudioFocus; it is null below API 26, where the stream-based calls are used.
     */
    private val mAudioFocusRequest by unsafeLazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).build()
        } else {
            null
        }
    }

    val binder: TtsBinder = TtsBinder()

    /**
     * Non-null only between getOrCreateTts and stopTts; ttsActive is set and cleared together with
     * it, so a second stopTts releases nothing.
     */
    private var tts: ITts? = null
    private var ttsActive: Boolean = false

    private var wakeLock: PowerManager.WakeLock? = null
    private var listener: TtsListener? = null
    /**
     * Copied into the notification's launch intent, so it must be set before speak builds the
     * notification.
     */
    private var extras: Bundle? = null


    inner class TtsBinder : Binder() {

        fun setListener(l: TtsListener) {
            this@TtsService.listener = l
        }

        fun play() {
            // 初始化TTS
            getOrCreateTts().post {
                getOrCreateTts().resume()
            }
        }

        fun stop() {
            this@TtsService.stopSelf()
        }

        /**
         * When no engine exists, getTts creates one, which already applies the settings, so they
         * are applied twice.
         */
        fun applySettings() {
            this@TtsService.applyReadSettings(getTts())
        }

        fun setExtras(b: Bundle?) {
            extras = b
        }

        /**
         * 朗读指定文本
         */
        fun speak(text: String) {
            // 初始化TTS
            getOrCreateTts().post {
                getOrCreateTts().speak(text)
            }
            // Runs at once, not inside the posted block, so foreground state and the wake lock are
            // in place before speaking starts.
            this@TtsService.startListening()
        }

        /**
         * Clearing tts makes the next call build a fresh engine with current settings;
         * releaseAudio runs even when no engine was active.
         */
        fun stopTts(r: Runnable? = null) {
            if (ttsActive) {
                getOrCreateTts().release(r)
                tts = null
                ttsActive = false
            }
            this@TtsService.releaseAudio()
        }

        fun getTts(): ITts = getOrCreateTts()
    }

    @SuppressLint("WakelockTimeout")
    private fun startListening() {
        // Repeated speak calls re-post the same notification id instead of adding new ones.
        startForeground(R.id.notification_listen_book, createNotification())

        // The null check keeps repeated speak calls from taking more than one lock; a failed
        // acquire is swallowed, but the lock object is still kept.
        if (wakeLock == null) {
            val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
            wakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                TtsService::class.java.canonicalName
            )
            try {
                wakeLock?.acquire()
            } catch (ignore: Throwable) {
            }
        }
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mAudioFocusRequest?.run {
                audioManager.requestAudioFocus(this)
            }
        } else {
            audioManager.requestAudioFocus(
                null,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return binder
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the engine and audio before notifying the client, so the callback sees a
        // stopped service.
        binder.stopTts()
        listener?.onServiceDestroyed()
    }

    private fun getOrCreateTts(): ITts {
        val tts = this.tts
        if (tts == null) {
            // Re-checked at every creation, so an offline package installed later is used after
            // the next stopTts.
            val type = if (TtsOfflinePkgManager.hasOfflinePkg(this)) {
                TtsFactory.TYPE_OFFLINE
            } else {
                TtsFactory.TYPE_ONLINE
            }
            val newTts = TtsFactory.create(type)
            // Speed and voice are set before init, so the first utterance already uses them.
            applyReadSettings(newTts)
            newTts.init(this, mTTSListener)
            this.tts = newTts
            this.ttsActive = true
            return newTts
        }
        return tts
    }


    /**
     * 取消通知,释放唤醒锁和音频焦点
     */
    private fun releaseAudio() {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(R.id.notification_listen_book)
        stopForeground(true)
        wakeLock?.run {
            try {
                release()
            } catch (ignore: Throwable) {
            }
            wakeLock = null
        }
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mAudioFocusRequest?.run {
                audioManager.abandonAudioFocusRequest(this)
            }
        } else {
            audioManager.abandonAudioFocus(null)
        }
    }

    private fun applyReadSettings(tts: ITts) {
        with(ReadSettingManager.getInstance()) {
            tts.setSpeed(getTtsSpeed())
            tts.setVoice(getTtsVoice())
        }
    }

    private fun createNotification(): Notification {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26; creating an existing id again leaves its importance
        // unchanged, and the null sound keeps the notification silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                notificationChannelId,
                applicationContext.getString(R.string.listen_book_channel),
                NotificationManager.IMPORTANCE_LOW
            )
            channel.setSound(null, null)
            notificationManager.createNotificationChannel(channel)
        }
        return NotificationCompat.Builder(this, notificationChannelId)
            .setContentTitle("正在听书中")
            .setSmallIcon(R.mipmap.ic_launcher)
            .build().also {
                val intent = Intent(Intent.ACTION_MAIN).apply {
                    action = Intent.ACTION_MAIN
                    addCategory(Intent.CATEGORY_LAUNCHER)
                    // The route string is resolved to the detail screen's class, so tapping the
                    // notification opens it with the stored extras.
                    component = ComponentName(this@TtsService, "/reader/detail".routeClass())
                    this@TtsService.extras?.let { putExtras(it) }
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                }
                // FLAG_UPDATE_CURRENT replaces the extras of an earlier pending intent with
                // request code 1.
                it.contentIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            }
    }

    /**
     * Adds a destroy callback with an empty default, so clients override only what they need.
     */
    abstract class TtsListener : OnSpeechListener() {
        open fun onServiceDestroyed() {

        }
    }

    companion object {

        /**
         * Evaluated when the companion loads, so App.getInstance() must already be available.
         */
        private val notificationChannelId = "${App.getInstance().packageName}\$listen_book"

    }
}
