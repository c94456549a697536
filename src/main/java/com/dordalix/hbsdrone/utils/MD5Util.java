/*
 * Computes MD5 digests as 32 lower-case hex characters. A string is hashed in one call, and a file
 * is streamed through an 8 KB buffer.
 */
package com.dordalix.hbsdrone.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex: of a string's UTF-8 bytes (relay Wi-Fi keys, record names) and of
 * a file's contents (firmware and record uploads). An unreadable file gives null.
 */
public class MD5Util {

    public static String getMD5String(String s) {
        return toHex(digest().digest(s.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }

    public static String getFileMD5String(File file) {
        MessageDigest md = digest();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of file, which ends the loop. The chunks are fed in order, so
            // the result equals the digest of the whole file.
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
        } catch (IOException e) {
            LogX.e("getFileMD5String " + file + ": " + e);
            // Any read failure, including a missing file, gives null even if part of the file was
            // already hashed.
            return null;
        }
        return toHex(md.digest());
    }

    /**
     * A fresh MessageDigest is made per call because an instance keeps state between updates. MD5
     * is required on every Java platform, so the checked exception is only rethrown unchecked.
     */
    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask after the shift drops sign extension: the byte 0xAB (-85) gives the digits
            // a and b.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
