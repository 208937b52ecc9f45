/*
 * Holds the reader's ad settings and the RSA key, with a cache in the companion. The first
 * getAppConfig parses the bundled asset, and setAppConfig replaces what later calls return.
 */
package com.lanlatra.repository.bean

import com.lanlatra.basic.app.App
import com.lanlatra.basic.gson.AppGson

/** One ad SDK the reader may load from, chosen at random by weight; express ads are ready-made views. */
data class AdvSdkConfig(val sdk: String = "", val weight: Int = 1, val express: Boolean = false)

/**
 * The app's configuration: the defaults come from assets/app_config.json, a newer one replaces
 * them through setAppConfig.
 */
data class AppConfig(
    private val readAdvOpen: Boolean = false,
    private val readAdvInterval: Int = 0,
    private val advSdkConfig: List<AdvSdkConfig> = emptyList(),
    /** Base64 X.509 RSA public key that encrypted requests use; empty when none is set. */
    val rsaPublicKey: String = "",
) {
    fun isReadAdvOpen() = readAdvOpen

    fun getReadAdvInterval() = readAdvInterval

    fun getAdvSdkConfig() = advSdkConfig

    companion object {
        private var current: AppConfig? = null

        @JvmStatic
        fun getAppConfig(): AppConfig = current ?: App.getInstance().assets.open("app_config.json").reader().use {
            AppGson.gson.fromJson(it, AppConfig::class.java)
        }.also { current = it }

        @JvmStatic
        fun setAppConfig(config: AppConfig) {
            current = config
        }
    }
}
