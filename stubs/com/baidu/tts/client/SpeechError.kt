// Stand-in for the Baidu TTS SDK's com.baidu.tts.client.SpeechError: an engine error's code and message.
package com.baidu.tts.client

class SpeechError(val code: Int, val message: String?)
