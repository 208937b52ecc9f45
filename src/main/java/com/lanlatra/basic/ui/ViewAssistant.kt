/*
 * Base for view logic split out of a fragment. The host's context is read in the constructor, so
 * an assistant must be built while the host is attached.
 */
package com.lanlatra.basic.ui

import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment

/**
 * Holds a screen's view logic for its host fragment, and is a Context over the host's.
 */
abstract class ViewAssistant<T : Fragment>(val host: T) : ContextWrapper(host.requireContext()) {

    /**
     * Delayed actions run on the main thread, wherever postDelayed is called from.
     */
    private val handler = Handler(Looper.getMainLooper())

    /** The host's context. */
    val context: Context get() = baseContext

    open fun onCreate() {
    }

    fun postDelayed(action: () -> Unit, delayMillis: Long) {
        handler.postDelayed(action, delayMillis)
    }
}
