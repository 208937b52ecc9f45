/*
 * Finds the activity behind a context by unwrapping ContextWrapper layers.
 */
package com.lanlatra.basic.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

object ContextCompat {
    /** The activity a context belongs to; it must belong to one. */
    @JvmStatic
    fun getActivity(context: Context): Activity = getActivity(context, Activity::class.java)!!

    @JvmStatic
    fun <T : Activity> getActivity(context: Context, cls: Class<T>): T? {
        var c: Context? = context
        while (c != null) {
            if (cls.isInstance(c)) return cls.cast(c)
            // A context that is not a wrapper ends the walk. A ContextThemeWrapper over an
            // activity yields that activity, while the application context yields null.
            c = (c as? ContextWrapper)?.baseContext
        }
        return null
    }
}
