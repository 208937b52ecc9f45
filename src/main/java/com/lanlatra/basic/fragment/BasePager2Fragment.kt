/*
 * Fragment base built from a layout id that defers its first work until the page is shown.
 */
package com.lanlatra.basic.fragment

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/**
 * A page whose work starts the first time it is resumed (shown): onLazyLoad runs once.
 */
abstract class BasePager2Fragment(@LayoutRes layoutId: Int) : Fragment(layoutId) {

    /**
     * Kept per instance: a fragment re-created by the system loads again, but one that only gets a
     * new view does not.
     */
    private var lazyLoaded = false

    override fun onResume() {
        super.onResume()
        if (!lazyLoaded) {
            lazyLoaded = true
            onLazyLoad()
        }
    }

    open fun onLazyLoad() {
    }

    /** Hook for subclasses to set up their views before use. */
    open fun initView() {
    }
}
