package com.lanlatra.novel.modules.index.adpater

import android.os.Parcelable
import com.alibaba.android.arouter.facade.Postcard
import java.io.Serializable

/** Puts an extra by the value's type: String, Int, Long, Parcelable or Serializable. */
fun Postcard.withExtra(key: String, value: Any?): Postcard = when (value) {
    is String -> withString(key, value)
    is Int -> withInt(key, value)
    is Long -> withLong(key, value)
    is Parcelable -> withParcelable(key, value)
    is Serializable -> withSerializable(key, value)
    else -> this
}
