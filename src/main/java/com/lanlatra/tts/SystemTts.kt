/*
 * Wraps TextToSpeech behind ITts. init creates the engine; once its status callback reports
 * success, it applies the stored rate and voice and then runs, in order, the actions queued by
 * post. speak queues each text under a fresh counter id and keeps that text in speaking until
 * onDone clears it, which is what lets resume speak it again. Speed and voice are stored on every
 * call but reach the engine at once only when ready, otherwise in the ready callback.
 */
package com.lanlatra.tts

import android.content.Context
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import com.baidu.tts.client.SpeechError
import com.lanlatra.basic.util.MainExecutor

/**
 * Speaks through Android's TextToSpeech; the offline engine asks it for on-device synthesis, the
 * online one for network synthesis. Work posted before the engine is ready waits for it.
 */
internal class SystemTts(private val offline: Boolean) : ITts {
    /**
     * Every other method reads this, so init must run first or they throw on the uninitialised
     * property.
     */
    private lateinit var tts: TextToSpeech
    private var ready = false
    /**
     * Actions posted before the engine is ready. They run in posting order and are cleared by the
     * ready callback, or dropped by release.
     */
    private val pending = ArrayList<() -> Unit>()
    private var speed = 5
    private var voice = ""
    /**
     * Counter for utterance ids: the first speak uses "1", the next "2", so each queued text has a
     * distinct id.
     */
    private var utterances = 0

    /** The text last queued, until its utterance is done. */
    private var speaking: Pair<String, String>? = null

    override fun init(context: Context, listener: OnSpeechListener) {
        tts = TextToSpeech(context) { status ->
            if (status == TextToSpeech.SUCCESS) {
                // Set before the queued actions run, so an action that posts again or changes a
                // setting acts at once instead of adding to the list being iterated.
                ready = true
                applySettings()
                pending.forEach { it() }
                pending.clear()
            } else {
                // A failed start leaves ready false, so posted actions stay queued and never run.
                listener.onError(null, SpeechError(status, "tts init failed"))
            }
        }
        // Progress arrives on the engine's thread; the listener hears of it on the main thread.
        tts.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(utteranceId: String?) {
            }

            override fun onDone(utteranceId: String?) = MainExecutor.post {
                // Clears only when the finished id is the latest one, so an older utterance ending
                // does not forget a newer text still queued.
                if (speaking?.first == utteranceId) speaking = null
                listener.onSpeechFinish(utteranceId)
            }

            @Deprecated("Deprecated in Java")
            override fun onError(utteranceId: String?) = onError(utteranceId, TextToSpeech.ERROR)

            override fun onError(utteranceId: String?, errorCode: Int) = MainExecutor.post {
                listener.onError(utteranceId, SpeechError(errorCode, "tts speak failed"))
            }
        })
    }

    override fun post(action: () -> Unit) {
        if (ready) action() else pending.add(action)
    }

    override fun speak(text: String) {
        val id = (++utterances).toString()
        speaking = id to text
        val feature = if (offline) {
            TextToSpeech.Engine.KEY_FEATURE_EMBEDDED_SYNTHESIS
        } else {
            TextToSpeech.Engine.KEY_FEATURE_NETWORK_SYNTHESIS
        }
        val params = Bundle().apply { putString(feature, "true") }
        // QUEUE_ADD appends behind whatever is still playing rather than interrupting it.
        tts.speak(text, TextToSpeech.QUEUE_ADD, params, id)
    }

    override fun resume() {
        val text = speaking?.second
        // Nothing happens when no text is pending or the engine is still speaking; otherwise the
        // text is queued again under a new id.
        if (text != null && !tts.isSpeaking) speak(text)
    }

    override fun release(callback: Runnable?) {
        pending.clear()
        tts.stop()
        tts.shutdown()
        callback?.run()
    }

    override fun setSpeed(speed: Int) {
        this.speed = speed
        if (ready) applySettings()
    }

    override fun setVoice(voice: String) {
        this.voice = voice
        if (ready) applySettings()
    }

    /** Speed 0..9 gives the rates 0.5..1.4, 5 the normal rate; an unknown or empty voice name the default voice. */
    private fun applySettings() {
        // Values outside 0..9 are not clamped: 12 would give 0.5 + 1.2 = 1.7.
        tts.setSpeechRate(0.5f + speed * 0.1f)
        (tts.voices?.firstOrNull { it.name == voice } ?: tts.defaultVoice)?.let { tts.voice = it }
    }
}
