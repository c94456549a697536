/*
 * Stores each flight as a folder of JSON text files and reads those folders back for the record
 * lists and replay. saveJsonHead2Txt makes a timestamped folder and remembers it in currentDir,
 * and the item, footer and config writers reach that folder through recordDir. The header
 * therefore has to be written first for a new flight, or those writers fall back to the newest
 * folder already in dir. Every reader goes through records, which lists folders newest first, so
 * the lists from getJsonHead, getJsonFoot and getJsonDate line up by position. Zipping and
 * unzipping move record folders through the upload and download temp folders.
 */
package com.elnotix.file;

import android.os.Environment;

import com.elnotix.bean.RecordFoot;
import com.elnotix.bean.RecordHead;
import com.elnotix.bean.RecordItem;
import com.elnotix.util.DeleteFileUtil;
import com.dordalix.hbsdrone.cut.uitls.ZipUtils;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 飞行记录文件：每次飞行一个文件夹 "<起飞时间>.alretraRecord"，内有 flyHeader.txt（一个 JSON 头），
 * flyItems.txt（每 0.5 秒一行 JSON 数据）和 flyFooter.txt（一个 JSON 尾，飞行中不断覆盖）。
 * 文件夹放在用户的目录（txtrecordFilePath + email）或未登录目录里。
 */
public class FileRecord {

    /**
     * Every path ends in a separator, so names are appended straight on; getUserInfos appends an
     * email and a further separator.
     */
    private static final String BASE = Environment.getExternalStorageDirectory().getPath() + "/data/alretra/";
    public static String txtrecordFilePath = BASE + "flyRecord/";
    public static String txtrecordFilePathNoLogin = BASE + "flyRecordNoLogin/";
    public static String txtrecordFilePathOld = BASE + "flyRecordOld/";
    public static String downloadZipTemp = BASE + "downloadZipTemp/";
    public static String uploadZipTemp = BASE + "uploadZipTemp/";
    public static String loginUserFilePath = BASE + "loginUser/";
    /** Records are written to the text files (the database keeps the older records). */
    public static boolean isFileSave = true;
    /** Take-off time of the record that getNewJsonRecord found last, "yyyy/MM/dd HH:mm:ss". */
    public static String flyLogdate;
    public static Gson gson = new Gson();

    public static final String RECORD_SUFFIX = ".alretraRecord";
    public static final String HEAD = "flyHeader.txt";
    public static final String ITEMS = "flyItems.txt";
    public static final String FOOT = "flyFooter.txt";
    public static final String CONFIG = "flyConfig.txt";
    /** Pattern of a record folder's name before its suffix. */
    public static final String DIR_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * currentDir belongs to this one instance, so every writer has to go through getFileRecord()
     * to keep adding to the same flight's folder.
     */
    private static FileRecord fileRecord;
    /** The folder of the flight being recorded, made by saveJsonHead2Txt. */
    private File currentDir;

    public static synchronized FileRecord getFileRecord() {
        if (fileRecord == null) {
            fileRecord = new FileRecord();
        }
        return fileRecord;
    }

    /** Starts a new record folder in dir and writes its header. */
    public void saveJsonHead2Txt(RecordHead head, String dir) {
        // Locale.US keeps the digits ASCII, and the fields are zero-padded from year down to
        // second, so names parse back in recordDate and string order equals time order.
        String name = new SimpleDateFormat(DIR_PATTERN, Locale.US).format(new Date()) + RECORD_SUFFIX;
        currentDir = new File(dir, name);
        // writeText also creates the parent folder; this call makes the folder exist before any
        // file is written.
        currentDir.mkdirs();
        writeText(new File(currentDir, HEAD), gson.toJson(head), false);
    }

    /** Appends one sample to the current record's items. */
    public void saveJsonItem2Txt(RecordItem item, String dir) {
        // Appending one JSON object plus a newline per sample gives one object per line, which is
        // how getFileJsonItem reads them back; Gson's default output has no line breaks.
        writeText(new File(recordDir(dir), ITEMS), gson.toJson(item) + "\n", true);
    }

    /** (Re)writes the current record's footer. */
    public void saveJsonFoot2Txt(RecordFoot foot, String dir) {
        // Overwritten each time, so the file always holds only the latest summary.
        writeText(new File(recordDir(dir), FOOT), gson.toJson(foot), false);
    }

    /** Writes a footer into the given record folder (one rebuilt from its items). */
    public void saveJsonFoot2TxtBug(RecordFoot foot, String recordDir) {
        // Takes the record folder itself, so it bypasses recordDir and never touches currentDir.
        writeText(new File(recordDir, FOOT), gson.toJson(foot), false);
    }

    /** Writes the app and phone that made the record beside its header. */
    public void saveJsonConfig2Txt(String dir) {
        // Built by hand rather than through Gson; the sdk value is a bare JSON number.
        String config = "{\"model\":\"" + android.os.Build.MODEL + "\",\"sdk\":" + android.os.Build.VERSION.SDK_INT + "}";
        writeText(new File(recordDir(dir), CONFIG), config, false);
    }

    public void saveJsonSingleHead(String path) {
        // Truncates the file to empty; readText then returns null for it, so readers treat it like
        // a missing file.
        writeText(new File(path), "", false);
    }

    public void saveJsonSingleItem(String path) {
        writeText(new File(path), "", false);
    }

    public void saveJsonSingleFoot(String path) {
        writeText(new File(path), "", false);
    }

    public void writeHeadFile(String json, File file) {
        writeText(file, json, false);
    }

    /** The headers of the records in dir, newest first. */
    public List<RecordHead> getJsonHead(String dir) {
        List<RecordHead> heads = new ArrayList<>();
        for (File record : records(dir)) {
            // A missing or empty header reaches fromJson as null and comes back null; the empty
            // RecordHead keeps the list aligned with the folders.
            RecordHead head = gson.fromJson(readText(new File(record, HEAD)), RecordHead.class);
            heads.add(head == null ? new RecordHead() : head);
        }
        return heads;
    }

    /** The footers of the records in dir, newest first. */
    public List<RecordFoot> getJsonFoot(String dir) {
        List<RecordFoot> foots = new ArrayList<>();
        for (File record : records(dir)) {
            RecordFoot foot = getJsonSingleFoot(new File(record, FOOT).getPath());
            // Same substitution as for headers, so index i here and in getJsonDate belongs to the
            // same folder.
            foots.add(foot == null ? new RecordFoot() : foot);
        }
        return foots;
    }

    /** The take-off times ("yyyy/MM/dd HH:mm:ss") of the records in dir, newest first. */
    public List<String> getJsonDate(String dir) {
        List<String> dates = new ArrayList<>();
        for (File record : records(dir)) {
            dates.add(recordDate(record));
        }
        return dates;
    }

    /** The record folders in dir, newest first. */
    public List<File> getJsonLogFile(String dir) {
        return records(dir);
    }

    public RecordFoot getJsonSingleFoot(String path) {
        return gson.fromJson(readText(new File(path)), RecordFoot.class);
    }

    /** The samples of one record folder, in order. */
    public List<RecordItem> getFileJsonItem(String recordDir) {
        List<RecordItem> items = new ArrayList<>();
        File file = new File(recordDir, ITEMS);
        // A record with no samples yet gives an empty list.
        if (!file.exists()) {
            return items;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Skips blank lines, such as an empty line left at the end of the file.
                if (line.trim().length() > 0) {
                    items.add(gson.fromJson(line, RecordItem.class));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /** Zips a record folder into the upload folder; null when it cannot. */
    public File zipFile(String path, String zipName) {
        File source = new File(path);
        // listFiles gives null when path is not a readable folder.
        File[] files = source.listFiles();
        if (files == null) {
            return null;
        }
        new File(uploadZipTemp).mkdirs();
        File zip = new File(uploadZipTemp, zipName);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (File file : files) {
                if (file.isFile()) {
                    // Entry names start with the folder's name, so unzipping recreates the record
                    // folder, which unzip then finds through records. Subfolders are skipped by
                    // the isFile test.
                    out.putNextEntry(new ZipEntry(source.getName() + "/" + file.getName()));
                    try (InputStream in = new FileInputStream(file)) {
                        copy(in, out);
                    }
                    out.closeEntry();
                }
            }
            // The stream is closed before the caller gets the file, so the zip is complete when
            // returned.
            return zip;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The newest footer of the records in dir, null when there is none; sets flyLogdate. */
    public static RecordFoot getNewJsonRecord(String dir) {
        List<File> records = records(dir);
        if (records.isEmpty()) {
            return null;
        }
        // Only the newest folder is looked at; when its footer is missing or empty the result is
        // null and flyLogdate keeps its previous value.
        RecordFoot foot = getFileRecord().getJsonSingleFoot(new File(records.get(0), FOOT).getPath());
        if (foot != null) {
            flyLogdate = recordDate(records.get(0));
        }
        return foot;
    }

    /** Where the avatar of a user is kept. */
    public static String getUserInfos(String email) {
        // The email is used as it stands as the folder name.
        String dir = loginUserFilePath + email + File.separator;
        new File(dir).mkdirs();
        return dir;
    }

    /** Unzips zip into tmpDir, then moves each record folder found there into destDir. */
    public static void unzip(String zip, String tmpDir, String destDir) throws IOException {
        File tmp = new File(tmpDir);
        ZipUtils.UnZipFolder(zip, tmpDir);
        new File(destDir).mkdirs();
        for (File record : records(tmpDir)) {
            File target = new File(destDir, record.getName());
            // renameTo moves the whole folder at once; when it fails, the files directly inside
            // are copied into a folder of the same name.
            if (!record.renameTo(target)) {
                target.mkdirs();
                File[] files = record.listFiles();
                for (File file : files == null ? new File[0] : files) {
                    try (InputStream is = new FileInputStream(file);
                         OutputStream os = new FileOutputStream(new File(target, file.getName()))) {
                        copy(is, os);
                    }
                }
            }
        }
        DeleteFileUtil.deleteDirectory(tmp.getPath());
    }

    public static void cleanUpload() {
        // Removes the folder itself; zipFile creates it again with mkdirs.
        DeleteFileUtil.deleteDirectory(uploadZipTemp);
    }

    /** Empties the download folder; the folder stays, as the log lists save into it next. */
    public static void cleanDownlad() {
        // Deletes only what the folder holds, unlike cleanUpload.
        File[] files = new File(downloadZipTemp).listFiles();
        for (File file : files == null ? new File[0] : files) {
            DeleteFileUtil.deleteDirectory(file.getPath());
        }
    }

    private File recordDir(String dir) {
        // Re-resolves when there is no current folder or it sits under another parent; File drops
        // a trailing separator, so ".../flyRecord/" still equals the parent ".../flyRecord".
        if (currentDir == null || !currentDir.getParentFile().equals(new File(dir))) {
            List<File> records = records(dir);
            // With no record folder in dir yet, dir itself becomes the target, so the files land
            // directly in it.
            currentDir = records.isEmpty() ? new File(dir) : records.get(0);
        }
        currentDir.mkdirs();
        return currentDir;
    }

    /** Record folders of dir, newest first (by the take-off time in their names). */
    private static List<File> records(String dir) {
        File[] files = new File(dir).listFiles(f -> f.isDirectory() && f.getName().endsWith(RECORD_SUFFIX));
        List<File> list = new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
        // Descending by name is newest first because of the padded pattern, e.g. "... 10:05:00"
        // sorts before "... 09:59:59".
        list.sort((a, b) -> b.getName().compareTo(a.getName()));
        return list;
    }

    private static String recordDate(File record) {
        String name = record.getName().replace(RECORD_SUFFIX, "");
        try {
            Date date = new SimpleDateFormat(DIR_PATTERN, Locale.US).parse(name);
            // Turns the folder-name form into the slash form shown in the lists; a name that does
            // not parse is returned as it stands.
            return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(date);
        } catch (Exception e) {
            return name;
        }
    }

    private static void writeText(File file, String text, boolean append) {
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file, append)) {
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String readText(File file) {
        if (!file.exists()) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, which suits the single-line JSON that Gson
                // writes.
                text.append(line);
            }
        } catch (IOException e) {
            return null;
        }
        // An empty file is reported as null, like a missing one.
        return text.length() == 0 ? null : text.toString();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
