/*
 * Declares what every speech engine offers. init must come first and takes the listener for
 * finished utterances and errors. Work that needs a ready engine goes through post. release ends
 * the engine's use.
 */
package com.lanlatra.tts

import android.content.Context

/** A speech engine. */
interface ITts {
    /** Starts the engine; the listener hears of finished utterances and errors. */
    fun init(context: Context, listener: OnSpeechListener)

    /** Runs the action once the engine is ready (at once if it is). */
    fun post(action: () -> Unit)

    fun speak(text: String)

    /** Speaks again the text whose speaking has not finished. */
    fun resume()

    /** Stops and shuts the engine down, then runs the callback. */
    fun release(callback: Runnable?)

    /** Speed 0..9, 5 is normal. */
    fun setSpeed(speed: Int)

    /** The voice's name; empty for the engine's default. */
    fun setVoice(voice: String)
}
