package com.lanlatra.basic.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/** The app's one Gson. */
object AppGson {
    @JvmStatic
    val gson: Gson = GsonBuilder().registerTypeAdapterFactory(JsonEncryptTypeAdapterFactory()).create()
}
