/*
 * Keeps the skin name in the simple_skin preferences and broadcasts changes. setSkinName stores
 * the name, then for each registered activity calls that activity's listeners and walks its view
 * tree for views that implement OnSkinChangedListener.
 */
package com.lanlatra.novel.skin

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.lanlatra.basic.app.App
import com.lanlatra.basic.util.ContextCompat
import java.util.WeakHashMap

/**
 * The light/night skin, kept in preferences ("light" until set).
 */
object SimpleSkinManager {
    private const val KEY_SKIN = "skin_name"

    private val preferences get() = App.getInstance().getSharedPreferences("simple_skin", Context.MODE_PRIVATE)

    /**
     * Weak keys let a finished activity drop out of the map, with its listener set, without an
     * unregister call.
     */
    private val activities = WeakHashMap<Activity, MutableSet<OnSkinChangedListener>>()

    @JvmStatic
    fun getSkinName(): String = preferences.getString(KEY_SKIN, "light")!!

    @JvmStatic
    fun isSkinApplied(): Boolean = "light" != getSkinName()

    /**
     * Only views inside an activity are skinned: the activity is what tells them of a change.
     */
    @JvmStatic
    fun isSkinEnabled(view: View): Boolean = ContextCompat.getActivity(view.context, Activity::class.java) != null

    @JvmStatic
    fun register(activity: Activity, listener: OnSkinChangedListener) {
        // A listener registered twice for one activity is kept once, and listeners are called in
        // the order they were registered.
        activities.getOrPut(activity) { LinkedHashSet() }.add(listener)
    }

    /**
     * Keeps the skin, then tells the registered listeners and the OnSkinChangedListener views of
     * their activities.
     */
    @JvmStatic
    fun setSkinName(skin: String) {
        preferences.edit().putString(KEY_SKIN, skin).apply()
        // The map and each set are copied first, so a listener may register during the broadcast
        // without a concurrent modification.
        for ((activity, listeners) in activities.entries.toList()) {
            listeners.toList().forEach { it.onSkinChanged(skin) }
            notifyViews(activity.window.decorView, skin)
        }
    }

    private fun notifyViews(view: View, skin: String) {
        if (view is OnSkinChangedListener) {
            view.onSkinChanged(skin)
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                notifyViews(view.getChildAt(i), skin)
            }
        }
    }
}
