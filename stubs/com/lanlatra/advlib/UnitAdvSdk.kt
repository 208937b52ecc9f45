// Stand-in for the ad library's loaders (com.lanlatra.advlib UnitAdvSdk, its TT/TD/KS SDKs and UnitNativeAdv):
// no ad network; a load is answered on the main thread with one plain ad, native or express as configured.
package com.lanlatra.advlib

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.lanlatra.repository.bean.AdvSdkConfig
import com.qq.e.ads.nativ.NativeExpressADView
import kotlin.random.Random

abstract class UnitAdvSdk(val express: Boolean) {
    fun newNativeAdv() = UnitNativeAdv(this)

    companion object {
        /** One of the configured SDKs, chosen at random by weight. */
        @JvmStatic
        fun getAdvSdkRandom(configs: List<AdvSdkConfig>): UnitAdvSdk {
            var r = Random.nextInt(configs.sumOf { it.weight })
            val config = configs.first { r -= it.weight; r < 0 }
            return when (config.sdk) {
                "td" -> TDAdvSdkImpl(config.express)
                "ks" -> KSAdvSdkImpl(config.express)
                else -> TTAdvSdkImpl(config.express)
            }
        }
    }
}

class TTAdvSdkImpl(express: Boolean) : UnitAdvSdk(express)
class TDAdvSdkImpl(express: Boolean) : UnitAdvSdk(express)
class KSAdvSdkImpl(express: Boolean) : UnitAdvSdk(express)

fun UnitAdvSdk.isExpressAdv() = express

class UnitNativeAdv(private val sdk: UnitAdvSdk) {
    interface UnitNativeLoadListener {
        fun onLoaded(dataList: UnitNativeAdvDataList<*>)
        fun onError(error: UnitAdError)
        fun isDestroyed(): Boolean
    }

    interface TTAdvCallBack {
        fun onExpressLoaded(view: View?, ad: TTNativeExpressAd?, width: Float?, height: Float?)
        fun onError(error: String?, code: Int)
        fun onClose()
    }

    private val main = Handler(Looper.getMainLooper())

    fun loadNativeAdv(codeId: String, count: Int, listener: UnitNativeLoadListener) {
        main.post {
            if (listener.isDestroyed()) return@post
            val ads = MutableList(count) {
                if (sdk is TDAdvSdkImpl) TDNativeAdvData("精品好书推荐", "$codeId 广告", "", "", 1)
                else UnitNativeAdvData("精品好书推荐", "$codeId 广告", "", "", 0)
            }
            listener.onLoaded(UnitNativeAdvDataList(ads))
        }
    }

    fun loadExpressAdv(codeId: String, count: Int, activity: Activity, callBack: TTAdvCallBack) {
        main.post {
            val view = if (sdk is TDAdvSdkImpl) NativeExpressADView(activity) else FrameLayout(activity)
            view.setBackgroundColor(Color.LTGRAY)
            view.addView(TextView(activity).apply { text = "$codeId 广告"; gravity = Gravity.CENTER })
            callBack.onExpressLoaded(view, null, null, null)
        }
    }
}
