/*
 * Stores the reader's background index, speech speed and voice in the private read_setting
 * preferences through one lazily created instance. Setters use apply, so the write to disk is
 * asynchronous but the following getters see the new value at once.
 */
package com.lanlatra.novel.modules.reader.pagewidget.local

import android.content.Context
import com.lanlatra.basic.app.App

/**
 * The reader's settings, kept in preferences.
 */
class ReadSettingManager private constructor() {

    private val prefs = App.getInstance().getSharedPreferences("read_setting", Context.MODE_PRIVATE)

    /** Index of the read background, 0..4, or 5 for night. */
    fun getBgIndex(): Int = prefs.getInt(KEY_BG_INDEX, 0)

    fun setBgIndex(index: Int) = prefs.edit().putInt(KEY_BG_INDEX, index).apply()

    /**
     * The stored index is used as the PageStyle ordinal: 5 gives NIGHT, and an index outside 0..5
     * throws.
     */
    fun getPageStyle(): PageStyle = PageStyle.values()[getBgIndex()]

    /** Speaking speed, 0..9. */
    fun getTtsSpeed(): Int = prefs.getInt(KEY_TTS_SPEED, 5)

    fun setTtsSpeed(speed: Int) = prefs.edit().putInt(KEY_TTS_SPEED, speed).apply()

    /** Name of the voice to speak with; empty for the engine's default. */
    fun getTtsVoice(): String = prefs.getString(KEY_TTS_VOICE, "")!!

    fun setTtsVoice(voice: String) = prefs.edit().putString(KEY_TTS_VOICE, voice).apply()

    companion object {
        private const val KEY_BG_INDEX = "bg_index"
        private const val KEY_TTS_SPEED = "tts_speed"
        private const val KEY_TTS_VOICE = "tts_voice"

        // Created on the first getInstance, which needs App's instance to exist.
        private val manager by lazy { ReadSettingManager() }

        @JvmStatic
        fun getInstance() = manager
    }
}
