/*
 * Combines one instance-based job with static helpers. getInstance keeps a single instance built
 * on the application context. copyAssetsToSD walks the asset tree on a new thread and posts the
 * outcome to the main thread, where done and error are set. report() then hands the outcome to the
 * callback, whether setFileOperateCallback was called before or after the copy ended. The static
 * helpers make, measure, list and delete files, parse the zone list, and XOR record text, which
 * they read and write as UTF-8.
 */
package com.dordalix.hbsdrone.alretra501M.hutils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.dordalix.hbsdrone.alretra501M.api.bean.ZoneBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * File helpers of the app: folders, sizes, the copy of the bundled assets, the zone list and the
 * XOR encoding of the flight record files.
 */
public class FileUtils {

    /** The key each character of a record file is XORed with. */
    private static final char XOR_KEY = 0x10;

    /**
     * Built on the first call; later calls return the same instance and ignore the context they
     * pass.
     */
    private static FileUtils instance;

    private final Context context;
    /**
     * done, error and callback change only on the main thread, through the posted result and
     * through setFileOperateCallback, so that setter must also be called on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FileOperateCallback callback;
    private boolean done;
    private String error;

    /** Told on the main thread when the copy of the assets has ended. */
    public interface FileOperateCallback {
        void onSuccess();

        void onFailed(String error);
    }

    private FileUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FileUtils getInstance(Context context) {
        if (instance == null) {
            instance = new FileUtils(context);
        }
        return instance;
    }

    /**
     * Copies the asset folder (or file) assetPath to the folder sdPath on a worker thread; the
     * callback set with setFileOperateCallback hears the result on the main thread.
     */
    public FileUtils copyAssetsToSD(final String assetPath, final String sdPath) {
        // Every copy shares done and error, so only one copy should run at a time; starting
        // another clears the state of the first.
        done = false;
        error = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String failure = null;
                try {
                    copyAssets(assetPath, new File(sdPath));
                } catch (IOException e) {
                    // Some exceptions carry no message; toString gives at least the class name, so
                    // error is never null after a failure, which matters because report reads null
                    // as success.
                    failure = e.getMessage() == null ? e.toString() : e.getMessage();
                }
                final String result = failure;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        done = true;
                        error = result;
                        report();
                    }
                });
            }
        }).start();
        return this;
    }

    public void setFileOperateCallback(FileOperateCallback callback) {
        this.callback = callback;
        // If the copy has already ended, the new callback hears the result at once.
        report();
    }

    private void report() {
        if (!done || callback == null) {
            return;
        }
        // The callback is cleared before it runs, so it hears the result at most once; a callback
        // set afterwards, with done still true, is told the same result again.
        FileOperateCallback cb = callback;
        callback = null;
        if (error == null) {
            cb.onSuccess();
        } else {
            cb.onFailed(error);
        }
    }

    private void copyAssets(String assetPath, File target) throws IOException {
        // list gives the children of an asset folder and an empty array for a file, so an empty
        // result is treated as a file; an empty asset folder is therefore opened as a file, and
        // the open throws.
        String[] names = context.getAssets().list(assetPath);
        if (names != null && names.length > 0) {
            // mkdirs also returns false when the folder already exists, so exists is checked first
            // to tell that case from a real failure.
            if (!target.exists() && !target.mkdirs()) {
                throw new IOException("cannot create " + target);
            }
            for (String name : names) {
                // Asset paths always use "/", e.g. assetPath "maps" with child "a.png" copies
                // "maps/a.png" to target/a.png.
                copyAssets(assetPath + "/" + name, new File(target, name));
            }
        } else {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            InputStream in = context.getAssets().open(assetPath);
            try {
                // The nested finally blocks close out before in, and they close in even when the
                // output file cannot be opened.
                OutputStream out = new FileOutputStream(target);
                try {
                    copy(in, out);
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    /** Makes the folder and its parents when they are missing. */
    public static boolean creatfileDir(String path) {
        File dir = new File(path);
        return dir.exists() || dir.mkdirs();
    }

    /** Makes the folder when it is missing; true when it stands afterwards. */
    public static boolean fileDirExists(String path) {
        return creatfileDir(path);
    }

    /** Deletes the file or the folder with all it holds. */
    public static void deleteDir(String path) {
        deleteFile(new File(path));
    }

    private static void deleteFile(File file) {
        // listFiles is null for a plain file or for a folder it cannot read; children are deleted
        // first because File.delete refuses a folder that is not empty, and failed deletes go
        // unreported.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /** The bytes of the file, or of all the files in the folder. */
    public static long getFileSizes(File file) {
        File[] children = file.listFiles();
        // A plain or missing path has no children, and length gives its bytes (0 when missing);
        // e.g. a folder with a 100-byte file and a subfolder holding 250 bytes gives 350.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFileSizes(child);
        }
        return size;
    }

    /** The full paths of the files directly in the folder (none when it is missing). */
    public static List<String> getFilesAllName(String path) {
        List<String> names = new ArrayList<>();
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File f : files) {
                // Subfolders are skipped, not entered, and the order is whatever listFiles
                // returns.
                if (f.isFile()) {
                    names.add(f.getAbsolutePath());
                }
            }
        }
        return names;
    }

    /** Deletes the files of the folder whose paths are not in keep. */
    public static void cleanUseless(String path, List<String> keep) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Both the absolute form and the given form of each path are checked, so keep may hold
            // either; subfolders are never deleted.
            if (f.isFile() && !keep.contains(f.getAbsolutePath()) && !keep.contains(f.getPath())) {
                f.delete();
            }
        }
    }

    /** The little-endian value of the first (up to four) bytes. */
    public static int byteArrayToInt(byte[] b) {
        int value = 0;
        for (int i = 0; i < b.length && i < 4; i++) {
            // The mask stops sign extension, since byte 0xFF is -1 and would otherwise set every
            // higher bit. E.g. {0x01, 0x02} gives 0x0201 = 513, an empty array gives 0, and a
            // fourth byte of 0x80 or more makes the result negative.
            value |= (b[i] & 0xFF) << (8 * i);
        }
        return value;
    }

    /**
     * The zone list: a JSON array of {"code", "name", "enName"} objects (the raw file coutrycode).
     */
    public static ArrayList<ZoneBean> getZoneDatas(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            in.close();
            // The whole stream is read into memory and decoded as UTF-8 before parsing; both a
            // null parse and a read error give an empty list.
            List<ZoneBean> list = JSON.parseArray(new String(out.toByteArray(), StandardCharsets.UTF_8), ZoneBean.class);
            return list == null ? new ArrayList<ZoneBean>() : new ArrayList<>(list);
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    /** The zone of the list with this code, or null. */
    public static ZoneBean getZoneBean(List<ZoneBean> zones, String code) {
        // A null code matches nothing; when codes repeat, the first zone in list order wins, and a
        // zone with a null code is never returned.
        if (code == null) {
            return null;
        }
        for (ZoneBean zone : zones) {
            if (code.equals(zone.getCode())) {
                return zone;
            }
        }
        return null;
    }

    /**
     * Encodes (and, applied again, decodes) a record text: each character XORed with 0x10.
     */
    public static String XOREncryption(String data) {
        char[] chars = data.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // XOR with the same key twice restores each char, e.g. 'A' (0x41) becomes 'Q' (0x51)
            // and back again; a newline (0x0A) becomes 0x1A, so an encoded file holds no raw line
            // breaks.
            chars[i] = (char) (chars[i] ^ XOR_KEY);
        }
        return String.valueOf(chars);
    }

    private static String readText(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /**
     * Reads an encoded record summary whose lines are "N.label:value" and returns value by "N";
     * an empty map when the file cannot be read.
     */
    public static Map<String, String> readFileByLines(File file) {
        Map<String, String> map = new HashMap<>();
        try {
            // The bytes are decoded as UTF-8 and then XORed as characters; this decoding has to
            // come before the split, because encoded text has no newline to split on.
            String text = XOREncryption(readText(file));
            for (String line : text.split("\n")) {
                int dot = line.indexOf('.');
                int colon = line.indexOf(':');
                // E.g. "3.Height:120" maps "3" to "120". A line with nothing before its dot, or
                // with its first colon before the dot, is skipped; a later line with the same key
                // replaces the earlier one, and the value is not trimmed, so a trailing \r stays.
                if (dot > 0 && colon > dot) {
                    map.put(line.substring(0, dot).trim(), line.substring(colon + 1));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Writes the decoded text of the encoded record file src to newName beside it (a path when
     * newName holds a separator) and returns that file, or null when it fails.
     */
    public static File UncodeCopyFile(File src, String newName) {
        // A newName that contains the platform separator is used as a path; any other name lands
        // in src's folder, e.g. "log.txt" next to src.
        File target = newName.contains(File.separator) ? new File(newName) : new File(src.getParentFile(), newName);
        try {
            String text = XOREncryption(readText(src));
            // FileOutputStream replaces an existing target, and the decoded text is written out as
            // UTF-8.
            OutputStream out = new FileOutputStream(target);
            try {
                out.write(text.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
            return target;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
