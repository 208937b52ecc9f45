/*
 * Request payload whose timestamp defaults to the current wall-clock millis; its JsonEncrypt
 * settings name an RSA key provider and turn deserialization off.
 */
package com.lanlatra.novel.sharebean

import com.lanlatra.basic.gson.JsonEncrypt
import com.lanlatra.repository.AppConfigRSAKeyProvider

/**
 * 请求 领取金币
 * */
@JsonEncrypt(
    serRSAKeyProvider = AppConfigRSAKeyProvider::class,
    deserialization = false
)
data class NewAddGold(
    val type: Int,
    val time: Int?,
    val timestamp: Long = System.currentTimeMillis(),
)
