/*
 * A single background thread named render runs posted actions in order.
 */
package com.lanlatra.basic.view

import android.os.Handler
import android.os.HandlerThread

/**
 * One background thread for preparing views that are drawn into pages.
 */
object RenderThread {
    /**
     * The thread starts on the first post and is never quit.
     */
    private val handler by lazy { Handler(HandlerThread("render").apply { start() }.looper) }

    @JvmStatic
    fun post(action: () -> Unit) {
        handler.post(action)
    }
}
