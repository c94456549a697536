/*
 * Unpacks a zip archive one entry at a time into a single folder, copying each file through one
 * shared 8 KB buffer.
 */
package com.dordalix.hbsdrone.cut.uitls;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** 解压 zip 文件 */
public class ZipUtils {

    /** Unzips zipFile into outPathString, keeping its folders; entries that point outside are skipped. */
    public static void UnZipFolder(String zipFile, String outPathString) throws IOException {
        File outDir = new File(outPathString);
        outDir.mkdirs();
        // The trailing separator makes the prefix test match only paths inside the folder, and not
        // a sibling folder whose name starts the same way.
        String root = outDir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(outDir, entry.getName());
                // Canonical paths resolve ".." parts, so an entry name that climbs above the
                // folder fails this test.
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are made here as well, because an archive may list a file before
                // its folder entry or without one.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // read on a ZipInputStream stops at the end of the current entry, so this loop
                    // copies exactly one file before getNextEntry moves on.
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
