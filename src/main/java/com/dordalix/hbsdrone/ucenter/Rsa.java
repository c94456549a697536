/*
 * Wraps the user centre's string transforms. Encryption delegates to RsaSecret with 0 as the
 * second argument, and rsaUrlEncode URL-encodes the text as UTF-8.
 */
package com.dordalix.hbsdrone.ucenter;

import com.dordalix.hbsdrone.alretra501M.api.RsaSecret;

import java.net.URLEncoder;

/**
 * The user centre's RSA helpers. Its own key pair is not in the tree: encryption uses the app's
 * public key (RsaSecret), and a value the app cannot decrypt is passed on as it is.
 */
public class Rsa {

    public static String encryptByPublic(String text) {
        return RsaSecret.encryptByPublic(text, 0);
    }

    public static String decryptByPrivate(String text) {
        return text;
    }

    public static String rsaUrlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }
}
