/*
 * Gives each skin widget its own OnSkinChangedExector.
 */
package com.lanlatra.novel.skin.widget

import android.view.View

internal fun <T : View> createSkinExecutor(view: T) = OnSkinChangedExector(view)
