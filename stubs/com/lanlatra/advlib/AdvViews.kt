// Stand-in for the ad library's views (com.lanlatra.advlib AdvLogo and NativeAdContainer): plain Android views.
package com.lanlatra.advlib

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

/** The mark that labels an ad; the type names the ad's source. */
class AdvLogo @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    fun setType(type: Int) {
        text = if (type == 1) "广告·GDT" else "广告"
    }
}

/** The frame a native ad is bound into. */
class NativeAdContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var isInReadPage = false
}
