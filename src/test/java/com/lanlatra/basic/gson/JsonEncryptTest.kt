/*
 * Checks that the app's Gson encrypts classes annotated with JsonEncrypt, using the RSA public key
 * in the current AppConfig. Each test that needs a key generates a fresh pair, stores the public
 * half in AppConfig and decrypts the serialized output with the private half. The original config
 * is put back after every test.
 */
package com.lanlatra.basic.gson

import com.lanlatra.novel.sharebean.NewAddGold
import com.lanlatra.repository.AppConfigRSAKeyProvider
import com.lanlatra.repository.bean.AppConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.util.Base64
import javax.crypto.Cipher

@RunWith(RobolectricTestRunner::class)
class JsonEncryptTest {

    /**
     * Test-only class that is written encrypted but read as plain JSON.
     */
    @JsonEncrypt(serRSAKeyProvider = AppConfigRSAKeyProvider::class, deserialization = false)
    data class LongRequest(val text: String)

    private val original = AppConfig.getAppConfig()

    @After
    fun restore() = AppConfig.setAppConfig(original)

    private fun useNewKey(bits: Int): PrivateKey {
        val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(bits) }.genKeyPair()
        /**
         * The public key goes in as Base64 of its X.509 encoding, the form Java's getEncoded
         * yields for an RSA public key.
         */
        AppConfig.setAppConfig(original.copy(rsaPublicKey = Base64.getEncoder().encodeToString(pair.public.encoded)))
        return pair.private
    }

    private fun decrypt(json: String, key: PrivateKey, bits: Int): String {
        // A JSON string holding the Base64 text as it is.
        val bytes = Base64.getDecoder().decode(json.removeSurrounding("\""))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, key) }
        // The ciphertext is cut into blocks of the key size in bytes, 128 for a 1024-bit key or 64
        // for 512. Each block is decrypted alone and the plain bytes are joined in order.
        return String(bytes.toList().chunked(bits / 8).flatMap { cipher.doFinal(it.toByteArray()).toList() }.toByteArray())
    }

    @Test
    fun newAddGoldIsEncryptedAndReadPlain() {
        val key = useNewKey(1024)
        val json = AppGson.gson.toJson(NewAddGold(type = 1, time = 30))
        val gold = AppGson.gson.fromJson(decrypt(json, key, 1024), NewAddGold::class.java)
        assertEquals(1, gold.type)
        assertEquals(30, gold.time)
        // The timestamp, which the test does not pass, must lie within a minute of now.
        assertEquals(System.currentTimeMillis().toDouble(), gold.timestamp.toDouble(), 60_000.0)
        // Responses (deserialization = false) are read as plain JSON.
        assertEquals(NewAddGold(1, 30, 5), AppGson.gson.fromJson("""{"type":1,"time":30,"timestamp":5}""", NewAddGold::class.java))
    }

    @Test
    fun longJsonIsEncryptedInKeySizedBlocks() {
        val key = useNewKey(512)
        // 100 three-byte UTF-8 characters make about 300 bytes, far past the 53 bytes one PKCS#1
        // block of a 512-bit key can hold, so several blocks are needed.
        val text = "长".repeat(100)
        val json = AppGson.gson.toJson(LongRequest(text))
        assertEquals(LongRequest(text), AppGson.gson.fromJson(decrypt(json, key, 512), LongRequest::class.java))
    }

    @Test
    fun noKeyNoPlainJson() {
        assertEquals("", AppConfig.getAppConfig().rsaPublicKey)
        // Without a usable key, serialization must fail rather than fall back to plain JSON.
        assertThrows(Exception::class.java) { AppGson.gson.toJson(NewAddGold(type = 1, time = 30)) }
    }
}
