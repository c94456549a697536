/*
 * Downloads one byte block of a file over HTTP using a Range header, and writes it into the shared
 * target file at that block's offset. Several such threads can fill one file in parallel. A caller
 * polls the volatile getDownloadLength and isCompleted to show progress and to learn when the
 * thread has ended. destoryDownloadFile stops the copy loop at its next check.
 */
package com.dordalix.hbsdrone.share.oldManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One of the threads of a ranged HTTP download: block threadId (from 1) of blockSize bytes,
 * written at its own offset of the target file.
 */
public class FileDownloadThread extends Thread {
    private final URL url;
    private final File file;
    private final int blockSize;
    private final int threadId;
    private volatile int downloadLength;
    private volatile boolean completed;
    private volatile boolean destroyed;

    public FileDownloadThread(URL url, File file, int blockSize, int threadId) {
        this.url = url;
        this.file = file;
        this.blockSize = blockSize;
        this.threadId = threadId;
    }

    @Override
    public void run() {
        // Blocks count from 1: with blockSize 1000, thread 3 asks for bytes 2000-2999. The long
        // cast keeps large offsets from overflowing int.
        long start = (long) blockSize * (threadId - 1);
        long end = start + blockSize - 1;
        HttpURLConnection conn = null;
        try (RandomAccessFile raf = new RandomAccessFile(file, "rwd")) {
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
            raf.seek(start);
            InputStream in = new BufferedInputStream(conn.getInputStream());
            byte[] buf = new byte[8192];
            int n;
            // The loop also stops at blockSize bytes. Cutting n to the remaining length means a
            // server that ignores Range cannot write into the next block.
            while (!destroyed && downloadLength < blockSize && (n = in.read(buf)) != -1) {
                n = Math.min(n, blockSize - downloadLength);
                raf.write(buf, 0, n);
                downloadLength += n;
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) conn.disconnect();
            // Set after success, failure or a stop alike. To tell whether the block is whole,
            // compare getDownloadLength with blockSize.
            completed = true;
        }
    }

    public boolean isCompleted() {
        return completed;
    }

    public int getDownloadLength() {
        return downloadLength;
    }

    /** Stops this thread's block. */
    public void destoryDownloadFile() {
        destroyed = true;
    }
}
