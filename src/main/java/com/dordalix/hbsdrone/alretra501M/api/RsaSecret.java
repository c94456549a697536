/*
 * Encrypts text with an embedded RSA public key, and decrypts text that was encrypted with the
 * matching private key. Both directions use PKCS#1 v1.5 padding in ECB mode and parse the key
 * again on each call. The Base64 ciphertext carries a prefix of random characters. The prefix
 * length is chosen by the caller and must match on both ends, because decryption simply cuts off
 * that many characters.
 */
package com.dordalix.hbsdrone.alretra501M.api;

import android.util.Base64;
import android.util.Log;

import com.dordalix.hbsdrone.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaSecret {
	private static final String RSA = "RSA";
	private static final String TAG = "Rsa";
	private static final String RSA_PUBLICE = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDIm6kZwJ3yxhWhpaTR6kEsdqv4\nwaQhqOaMIlAqu39G3Z4MilweRShEQDFx0tgEEMusWKqegqXb4Xug7eY7VGEGxR97\nMVxGzm1sXjI5RMcKIkZcXGyw8fbE+90vx3PObNYAtvU2F3lcQtBefg+1Z+BNej16\nlSJ9G/yAIx7v3zmMSwIDAQAB";
	private static final int MAX_DECRYPT_BLOCK = 128;
	private static final int MAX_ENCRYPT_BLOCK = 117;

	/**
	 * Returns null if the key can't be parsed; the caller's cipher.init then throws, and its catch
	 * turns that into an empty string.
	 */
	private static PublicKey getPublicKeyFromX509(String algorithm, String str) {
		PublicKey publicKey = null;
		KeyFactory keyFactory = null;
		byte[] decoded = null;
		X509EncodedKeySpec keySpec = null;

		decoded = Base64.decode(str, Base64.DEFAULT);
		keySpec = new X509EncodedKeySpec(decoded);
		try {
			keyFactory = KeyFactory.getInstance(algorithm);
			publicKey = keyFactory.generatePublic(keySpec);
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, "keyFactory出错");
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			Log.e(TAG, "publicKey出错,请检查公钥是否正确");
			e.printStackTrace();
		}
		return publicKey;
	}

	public static String encryptByPublic(String text,int random_t) {
		String enstring = "";
		try {
			PublicKey publicKey = getPublicKeyFromX509(RSA, RSA_PUBLICE);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			byte[] data = text.getBytes("UTF-8");
			int inputLen = data.length;  
	        ByteArrayOutputStream out = new ByteArrayOutputStream();  
	        int offSet = 0;  
	        byte[] cache;  
	        int i = 0;  
	        // 对数据分段加密  
	        while (inputLen - offSet > 0) {  
	            // PKCS#1 v1.5 padding takes 11 bytes of each 128-byte block, so at most 117 input
	            // bytes fit per chunk; for 250 bytes the loop encrypts 117, then 117, then 16.
	            if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {  
	                cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);  
	            } else {  
	                cache = cipher.doFinal(data, offSet, inputLen - offSet);  
	            }  
	            out.write(cache, 0, cache.length);  
	            i++;  
	            // The offset is recomputed from the chunk count, giving 0, 117, 234 and so on.
	            offSet = i * MAX_ENCRYPT_BLOCK;  
	        }  
	        byte[] datas = out.toByteArray();  
	        out.close(); 

			enstring = new String(Base64.encode(datas, Base64.DEFAULT));
			// Any exception in the steps above returns an empty string rather than partial output.
			return Utils.getRandomString(random_t) + enstring;
		} catch (Exception e) {
			e.printStackTrace();
			enstring = "";
			return enstring;
		}
	}

	public static String decryptByPublic(String text,int random_t) {
		// This runs before the try, so text shorter than random_t throws instead of returning an
		// empty string.
		text = text.substring(random_t);
		String destring = "";
		try {
			PublicKey publicKey = getPublicKeyFromX509(RSA, RSA_PUBLICE);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, publicKey);
			// The whole decoded input goes through one doFinal call, so only a single cipher block
			// is handled here.
			byte[] bt = cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
			destring = new String(bt);
			return destring;
		} catch (Exception e) {
			e.printStackTrace();
			destring = "";
			return destring;
		}
	}
	
}
