// Stand-in for the ad library's native ad data (com.lanlatra.advlib UnitNativeAdvData, TDNativeAdvData,
// UnitNativeAdvDataList, UnitAdError): a plain ad whose click views only log the click, until it is destroyed.
package com.lanlatra.advlib

import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bumptech.glide.load.Transformation

open class UnitNativeAdvData(
    val title: String,
    val desc: String,
    val imageUrl: String?,
    val iconUrl: String?,
    val adType: Int,
) {
    private var destroyed = false

    fun bindViews(container: ViewGroup, logoParams: FrameLayout.LayoutParams?, clickViews: List<View>) {
        clickViews.forEach { view -> view.setOnClickListener { if (!destroyed) Log.i("UnitNativeAdvData", "click $title") } }
    }

    fun destroy() {
        destroyed = true
    }
}

class TDNativeAdvData(title: String, desc: String, imageUrl: String?, iconUrl: String?, adType: Int) :
    UnitNativeAdvData(title, desc, imageUrl, iconUrl, adType) {
    fun setImageTransformation(transformation: Transformation<Bitmap>) = Unit
}

class UnitNativeAdvDataList<T : UnitNativeAdvData>(private val items: MutableList<T>) {
    fun remove(index: Int): T = items.removeAt(index)
}

class UnitAdError(private val message: String) {
    override fun toString() = message
}
