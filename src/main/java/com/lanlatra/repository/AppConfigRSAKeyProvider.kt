/*
 * Decodes the Base64 rsaPublicKey of the current AppConfig as an X.509 RSA public key each time
 * one is asked for, so a newer config applies from the next call on.
 */
package com.lanlatra.repository

import android.util.Base64
import com.lanlatra.basic.gson.RSAKeyProvider
import com.lanlatra.repository.bean.AppConfig
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec

/** The RSA public key of the app's configuration; with none set, getting it throws. */
class AppConfigRSAKeyProvider : RSAKeyProvider {
    override fun getPublicKey(): PublicKey = KeyFactory.getInstance("RSA")
        .generatePublic(X509EncodedKeySpec(Base64.decode(AppConfig.getAppConfig().rsaPublicKey, Base64.DEFAULT)))
}
