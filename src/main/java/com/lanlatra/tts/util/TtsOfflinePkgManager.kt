/*
 * Reports an offline package as present when the folder under the app's files directory exists and
 * holds at least one entry; a missing folder makes list() return null, which counts as absent.
 */
package com.lanlatra.tts.util

import android.content.Context
import java.io.File

object TtsOfflinePkgManager {
    /** Offline voice files are kept in this folder of the app's files. */
    private const val DIR = "tts_offline"

    @JvmStatic
    fun hasOfflinePkg(context: Context): Boolean = File(context.filesDir, DIR).list()?.isNotEmpty() == true
}
