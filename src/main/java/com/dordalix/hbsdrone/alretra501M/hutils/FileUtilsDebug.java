/*
 * Appends debug text to a log file under the configured debug-logs directory. writeLogs writes on
 * a new background thread for each call and stamps each line with the time. appendToFile writes on
 * the caller's thread to whatever path it is given. Both open the file in append mode, so existing
 * content is kept, and both print I/O errors instead of passing them on.
 */
package com.dordalix.hbsdrone.alretra501M.hutils;

import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.LogX;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtilsDebug {

    static String filePath = Constants.DEBUG_LOGS;
    /**
     * Full path of the file that writeLogs appends to; filePath is its parent directory.
     */
    static String filePathT = Constants.DEBUG_LOGS + "/logs.txt";


    /**
     * Returns at once and the line is written later on its own thread, so lines from calls made
     * close together may land in either order.
     */
    public static void writeLogs(final String conent) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                BufferedWriter bw = null;
                try {
                    File dir = new File(filePathT);
                    // Checks for the log file rather than the directory, so the directory is
                    // created only when the file itself is missing; FileOutputStream then creates
                    // the file.
                    if (!dir.exists()) {
                        // create the log directory, not a directory named after the log file
                        new File(filePath).mkdirs();
                        File f = new File(filePath + "/logs.txt");
                        LogX.e(" dir not exists, create it ...");
                    }

                    bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePathT, true)));
                    SimpleDateFormat sdr = new SimpleDateFormat("dd-HH:mm:ss");
                    Date date = new Date();
                    String times = sdr.format(date);

                    // Each line is the epoch milliseconds, a space, the dd-HH:mm:ss stamp, a
                    // colon, the text and a newline, so "hello" ends the line as ":hello".
                    bw.write(System.currentTimeMillis() + " "+times + ":" + conent + "\n");

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // bw stays null when opening the stream failed, and then there is nothing to
                    // close.
                    if (bw != null) {
                        try {
                            bw.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }).start();
    }


    /**
     * Appends content exactly as given, with no newline or timestamp added; an IOException is
     * printed and not rethrown.
     */
    public static void appendToFile(String filePathN, String content) {
        try {
            FileWriter fw = new FileWriter(filePathN, true);
            fw.write(content);
            fw.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
