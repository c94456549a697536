/*
 * Delegates straight to Rsa.encryptByPublic, so shop and forum values are encrypted the same way.
 */
package com.dordalix.hbsdrone.ucenter;

/** The shop and forum's RSA key is not in the tree: the user id goes out under the app's public key (Rsa). */
public class RsaMallForum {

    public static String encryptByPublic(String text) {
        return Rsa.encryptByPublic(text);
    }
}
