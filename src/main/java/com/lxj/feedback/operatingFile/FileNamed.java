/*
 * Builds the name from the current second: contact "  abc " gives "<14 digits>_abc.txt", and a
 * null or blank contact gives "<14 digits>.txt"; the same second and contact repeat a name.
 */
package com.lxj.feedback.operatingFile;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Names a suggestion file by the time it is written, with the contact after it. */
public class FileNamed {
    public String nameByTime(String contact) {
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        return contact == null || contact.trim().isEmpty() ? time + ".txt" : time + "_" + contact.trim() + ".txt";
    }
}
