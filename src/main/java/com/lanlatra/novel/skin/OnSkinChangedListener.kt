/*
 * SimpleSkinManager calls this on registered listeners and on views that implement it.
 */
package com.lanlatra.novel.skin

/**
 * Told the name of SimpleSkinManager's skin ("light" or "night") when it changes.
 */
interface OnSkinChangedListener {
    fun onSkinChanged(skin: String)
}
