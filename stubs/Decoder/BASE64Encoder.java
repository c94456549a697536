// Stand-in for the loose Decoder.BASE64Encoder class (a copy of a JDK-internal encoder, not
// served): Base64 text through java.util.Base64.
package Decoder;

import java.util.Base64;

public class BASE64Encoder {
    /**
     * One unbroken line, unlike the JDK-internal encoder, which breaks the text every 76
     * characters.
     */
    public String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
