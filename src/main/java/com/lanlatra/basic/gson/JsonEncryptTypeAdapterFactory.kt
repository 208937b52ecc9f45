/*
 * A Gson factory that swaps in an encrypting adapter for @JsonEncrypt types. create finds the
 * annotation and a delegate adapter. write turns the value into JSON through the delegate and
 * encrypts it. read hands plain JSON to the delegate.
 */
package com.lanlatra.basic.gson

import android.util.Base64
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.io.ByteArrayOutputStream
import java.security.interfaces.RSAPublicKey
import javax.crypto.Cipher

/**
 * Writes a @JsonEncrypt class as a string: its JSON encrypted with RSA/ECB/PKCS1Padding in blocks
 * of the key's size less the 11 padding bytes, the blocks' output joined and Base64-encoded.
 */
class JsonEncryptTypeAdapterFactory : TypeAdapterFactory {

    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // Returning null makes Gson use the next factory; only the raw class's own annotation
        // counts.
        val encrypt = type.rawType.getAnnotation(JsonEncrypt::class.java) ?: return null
        // The delegate skips this factory, so it writes plain JSON instead of calling back into
        // this adapter.
        val delegate = gson.getDelegateAdapter(this, type)
        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T) {
                val key = encrypt.serRSAKeyProvider.java.getDeclaredConstructor().newInstance().getPublicKey()
                val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.ENCRYPT_MODE, key) }
                // A 2048-bit key gives 256 - 11 = 245 bytes of input per block.
                val block = (key as RSAPublicKey).modulus.bitLength() / 8 - 11
                val json = delegate.toJsonTree(value).toString().toByteArray()
                val encrypted = ByteArrayOutputStream()
                // A 600-byte JSON with 245-byte blocks is cut at 0, 245 and 490, and the last
                // block is 110 bytes. Each block gives 256 bytes, so 768 bytes in all before
                // Base64.
                for (start in json.indices step block) {
                    encrypted.write(cipher.doFinal(json, start, minOf(block, json.size - start)))
                }
                out.value(Base64.encodeToString(encrypted.toByteArray(), Base64.NO_WRAP))
            }

            override fun read(reader: JsonReader): T {
                // Only a public key is known here, so nothing encrypted can be read back.
                check(!encrypt.deserialization) { "reading encrypted ${type.rawType.name} is not supported" }
                return delegate.read(reader)
            }
        }
    }
}
