/*
 * Maps the public type constants to a SystemTts, the offline one asking for on-device synthesis;
 * any other value throws IllegalArgumentException.
 */
package com.lanlatra.tts

object TtsFactory {
    const val TYPE_ONLINE = 1
    const val TYPE_OFFLINE = 3

    @JvmStatic
    fun create(type: Int): ITts = when (type) {
        TYPE_ONLINE -> SystemTts(false)
        TYPE_OFFLINE -> SystemTts(true)
        else -> throw IllegalArgumentException("unknown tts type $type")
    }
}
