package com.lanlatra.basic.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/** The app's one Gson. */
object AppGson {
    // Not HTML-escaped, so an encrypted request's Base64 '=' padding is written as it is.
    @JvmStatic
    val gson: Gson = GsonBuilder().registerTypeAdapterFactory(JsonEncryptTypeAdapterFactory())
        .disableHtmlEscaping().create()
}
