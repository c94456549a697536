/*
 * Pushes raw stream bytes into a MediaCodec decoder and releases decoded frames to the Surface
 * given to init. One codec is shared by init, process and stop, and all three synchronize on this
 * object. process does nothing until init has succeeded, and nothing again after stop.
 */
package com.dordalix.hbsdrone.videoDecode;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * Decodes the aircraft's H.264 video stream onto a Surface with the phone's decoder. process()
 * takes the stream in any chunks and shows each decoded frame.
 */
public class Decode {

    private static final String MIME = "video/avc";
    private static final int WIDTH = 1280, HEIGHT = 720;
    /**
     * Waiting time in microseconds for a free input buffer, so process can block for up to 10 ms
     * for each buffer it asks for.
     */
    private static final long TIMEOUT_US = 10_000;

    private MediaCodec codec;
    private boolean render;
    /**
     * Timestamp given to each queued input buffer. It carries across process calls and is not
     * reset by init.
     */
    private long presentationUs;

    /** Starts a decoder that draws on surface (render false: decode without showing). */
    public synchronized void init(Surface surface, boolean render) {
        // Releases any codec from an earlier init before a new one is created, so init can be
        // called again on the same object.
        stop();
        this.render = render;
        try {
            codec = MediaCodec.createDecoderByType(MIME);
            codec.configure(MediaFormat.createVideoFormat(MIME, WIDTH, HEIGHT), surface, null, 0);
            codec.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Leaves codec null after a failed set-up, so process returns at once instead of
            // throwing on every chunk.
            codec = null;
        }
    }

    /** Feeds length bytes of the stream and shows whatever frames are ready. */
    public synchronized void process(byte[] data, int length) {
        if (codec == null || data == null) {
            return;
        }
        try {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int out;
            int offset = 0;
            // A chunk larger than one input buffer is spread over several buffers, and each of
            // them gets its own timestamp.
            while (offset < length) {
                int in = codec.dequeueInputBuffer(TIMEOUT_US);
                if (in >= 0) {
                    ByteBuffer buffer = codec.getInputBuffer(in);
                    buffer.clear();
                    // For example, with length 5000 and 4096 bytes free, 4096 bytes go into this
                    // buffer and the remaining 904 go into the next.
                    int n = Math.min(length - offset, buffer.remaining());
                    buffer.put(data, offset, n);
                    codec.queueInputBuffer(in, 0, n, presentationUs, 0);
                    presentationUs += 33_000;
                    offset += n;
                } else {
                    while ((out = codec.dequeueOutputBuffer(info, 0)) >= 0) {
                        codec.releaseOutputBuffer(out, render);
                    }
                }
            }
            // Shows or drops every frame that is ready after the last byte was queued, without
            // waiting for more.
            while ((out = codec.dequeueOutputBuffer(info, 0)) >= 0) {
                codec.releaseOutputBuffer(out, render);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void stop() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Release runs even when stop threw.
            codec.release();
            codec = null;
        }
    }
}
