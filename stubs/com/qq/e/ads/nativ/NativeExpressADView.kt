// Stand-in for the Tencent GDT SDK's express ad view (com.qq.e.ads.nativ.NativeExpressADView): a plain frame.
package com.qq.e.ads.nativ

import android.content.Context
import android.widget.FrameLayout

class NativeExpressADView(context: Context) : FrameLayout(context) {
    fun destroy() = removeAllViews()
}
