/*
 * The marker and key source that JsonEncryptTypeAdapterFactory reads at run time.
 */
package com.lanlatra.basic.gson

import java.security.PublicKey
import kotlin.reflect.KClass

/**
 * A class carrying it is written by AppGson as its JSON, RSA-encrypted with the public key of
 * [serRSAKeyProvider] (see JsonEncryptTypeAdapterFactory). With [deserialization] false it is read
 * back as plain JSON.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsonEncrypt(val serRSAKeyProvider: KClass<out RSAKeyProvider>, val deserialization: Boolean)

/** Gives the RSA public key; implementations have a no-argument constructor. */
interface RSAKeyProvider {
    /**
     * Called anew for each encrypted write; the key must be an RSAPublicKey, because its modulus
     * sets the block size.
     */
    fun getPublicKey(): PublicKey
}
