/*
 * Reads a whole file through GetSuggestList.ReadTxtFile and, for mode 0, cuts it at the first
 * newline. An unreadable file gives an empty title, and a \r\n line end leaves the \r in the
 * title.
 */
package com.lxj.feedback.operatingFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** What a list row shows of a text file: its first line (mode 0) or all of it, and its date. */
public class ConfigureTxtContent {
    public String getTxtSixContent(File file, int mode) {
        String text = GetSuggestList.ReadTxtFile(file.getAbsolutePath());
        if (mode != 0) {
            return text;
        }
        int end = text.indexOf('\n');
        return end < 0 ? text : text.substring(0, end);
    }

    public String formatTxtDate(File file) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(file.lastModified()));
    }
}
