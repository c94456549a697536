/*
 * Encrypts a password with the public key of the X.509 certificate stored in the rsacert.der
 * asset, using RSA with PKCS#1 padding. It Base64-encodes the ciphertext and puts 20 random
 * characters in front of it.
 */
package com.dordalix.hbsdrone.alretra501M.api

import Decoder.BASE64Encoder

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.utils.Utils
import com.bridalor.application.AlretraApplication

import java.security.cert.CertificateFactory
import java.util.Arrays

import javax.crypto.Cipher

object RSAsecurity {
    internal var DES = "DES"
    internal var RSA = "RSA"
    internal var encode = "UTF-8"
    internal var encoder = BASE64Encoder()
    internal var publicFile = "rsacert.der"


    fun DESAndRSAEncrypt(pwd: String): String {
        var result: String? = ""
        try {
            val encryptedData = RSAEncrypt(pwd.toByteArray(charset(encode)))
            result = encryptedData
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The 20 random characters come first, so the Base64 ciphertext starts at index 20 of the
        // returned string.
        val randomString = Utils.getRandomString(20)

        return randomString + result!!

    }

    /**
     * Reads and parses the certificate on each call; PKCS#1 v1.5 padding limits the input to the
     * key size in bytes minus 11. Any exception is printed and null is returned.
     */
    fun RSAEncrypt(plainText: ByteArray): String? {
        try {
            val cf = CertificateFactory.getInstance("X.509")
            val app = AlretraApplication.baseApp as AlretraDroneApplication
            val asset = app.resources.assets
            val inputStream = asset.open(publicFile)
            val certificate = cf.generateCertificate(
                inputStream
            )
            inputStream.close()
            val publicKey = certificate.publicKey
            //使用证书中的公钥加密
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.ENCRYPT_MODE, publicKey)
            cipher.update(plainText)
            val result = cipher.doFinal()
            println("加密结果：" + Arrays.toString(result))
            return encoder.encode(result)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }
}
