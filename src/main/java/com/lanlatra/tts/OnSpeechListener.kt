/*
 * Callbacks for speech engines, with empty defaults so a caller overrides only the events it
 * needs.
 */
package com.lanlatra.tts

import com.baidu.tts.client.SpeechError

abstract class OnSpeechListener {
    open fun onSpeechFinish(utteranceId: String?) {
    }

    open fun onError(utteranceId: String?, speechError: SpeechError) {
    }
}
