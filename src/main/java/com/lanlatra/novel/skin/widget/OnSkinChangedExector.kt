/*
 * On first use, caches whether skinning is enabled for the wrapped view, then runs callbacks with
 * that view only while the cached value is true.
 */
package com.lanlatra.novel.skin.widget

import android.view.View
import com.lanlatra.novel.skin.SimpleSkinManager

internal class OnSkinChangedExector<T : View>(private val view: T) {

    private var isNight: Boolean? = null

    fun runIfNightSkin(skinChanged: (T) -> Unit) {
        if (isNight == null) {
            isNight = SimpleSkinManager.isSkinEnabled(view)
        }
        if (isNight == true) {
            skinChanged(view)
        }
    }
}
