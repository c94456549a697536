// Stand-in for the drone's album share (the Samba server and the HTTP port of the Wi-Fi drones,
// 192.168.31.111): it serves the files of a folder, share "alretra", over SMB1 on 127.0.0.1:445
// (what jcifs 1.3.17 asks: negotiate NT LM 0.12 without Unicode, session setup, tree connect,
// TRANS2 find first/query path info, NT create, read, close, delete, find close) and over HTTP
// at http://127.0.0.1:AddressSetting.SERVER_PORT/<path> (GET, with Range).
package standin.album;

import com.dordalix.hbsdrone.utils.AddressSetting;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumShare implements AutoCloseable {
    private static final int NOT_FOUND = 0xC0000034;      // STATUS_OBJECT_NAME_NOT_FOUND
    private static final int NOT_SUPPORTED = 0xC00000BB;  // STATUS_NOT_SUPPORTED
    private static final int INVALID_HANDLE = 0xC0000008; // STATUS_INVALID_HANDLE

    private final File root;
    private final ServerSocket smb;
    private final HttpServer http;
    private final Map<Integer, File> open = new HashMap<>();
    private final List<Socket> clients = new ArrayList<>();
    private int nextFid = 1;
    private boolean held;

    /** Serves root; its sub-folders (big, small, video) are the share's folders. */
    public AlbumShare(File root) throws IOException {
        this.root = root;
        smb = new ServerSocket(445, 10, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::accept, "AlbumShare-smb");
        accept.setDaemon(true);
        accept.start();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", AddressSetting.SERVER_PORT), 0);
        http.createContext("/", ex -> {
            File file = file(ex.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            int status = file.isFile() ? 200 : 404;
            String range = ex.getRequestHeaders().getFirst("Range");
            if (range != null && file.isFile() && range.startsWith("bytes=")) {
                String[] r = range.substring(6).split("-");
                int from = Integer.parseInt(r[0]);
                int to = r.length > 1 && !r[1].isEmpty() ? Math.min(Integer.parseInt(r[1]), body.length - 1) : body.length - 1;
                ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
                byte[] part = new byte[Math.max(0, to - from + 1)];
                System.arraycopy(body, from, part, 0, part.length);
                body = part;
                status = 206;
            }
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
    }

    /**
     * On: the share holds back its answers to reads (the drone's link stalls) and goes on answering
     * the rest; off: the held reads are answered. A test acts this way in the middle of a transfer.
     */
    public synchronized void hold(boolean on) {
        held = on;
        notifyAll();
    }

    @Override
    public void close() throws IOException {
        hold(false);
        http.stop(0);
        smb.close();
        synchronized (clients) {
            for (Socket client : clients) client.close();
        }
    }

    private File file(String path) {
        return new File(root, path.replace('\\', '/'));
    }

    private void accept() {
        while (!smb.isClosed()) {
            try {
                Socket socket = smb.accept();
                synchronized (clients) {
                    clients.add(socket);
                }
                Thread t = new Thread(() -> serve(socket), "AlbumShare-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One client connection: NetBIOS session messages, each one SMB; chained (AndX) parts are left unanswered, so the client sends them on their own. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                int head = in.readInt();
                byte[] req = new byte[head & 0xFFFF];
                in.readFully(req);
                // A NetBIOS session request gets no positive session response here, unlike a
                // NetBIOS session service, which must answer one; keep-alives need no answer in
                // either.
                if ((head >>> 24) != 0) continue;          // keep-alive or session request
                synchronized (this) {
                    if (held && (req[4] & 0xFF) == 0x2E) {     // a read: answered once let go
                        Thread t = new Thread(() -> answerOnRelease(out, req), "AlbumShare-held");
                        t.setDaemon(true);
                        t.start();
                        continue;
                    }
                }
                answer(out, req);
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private void answerOnRelease(OutputStream out, byte[] req) {
        try {
            synchronized (this) {
                while (held) wait();
            }
            answer(out, req);
        } catch (IOException | InterruptedException e) {
            // the client went away
        }
    }

    private void answer(OutputStream out, byte[] req) throws IOException {
        byte[] resp = handle(req);
        byte[] frame = new byte[4 + resp.length];
        frame[2] = (byte) (resp.length >> 8);
        frame[3] = (byte) resp.length;
        System.arraycopy(resp, 0, frame, 4, resp.length);
        synchronized (out) {
            out.write(frame);
            out.flush();
        }
    }

    private byte[] handle(byte[] req) throws IOException {
        int cmd = req[4] & 0xFF;
        int words = 33;
        int bytes = words + 2 * (req[32] & 0xFF) + 2;
        switch (cmd) {
            case 0x72: {   // negotiate: dialect 0, user security with an 8-byte challenge, NT SMBs and status codes
                Msg m = new Msg(req, 0);
                // The client's dialect list is never read: index 0 is chosen whatever it names,
                // where an SMB server picks from the list a dialect it supports.
                m.u16(0).u8(0x03).u16(10).u16(1).u32(16644).u32(65536).u32(0).u32(0x10 | 0x40)
                        .u64(time(System.currentTimeMillis())).u16(0).u8(8);
                m.words().bytes(new byte[8]).bytes("WORKGROUP\0".getBytes(StandardCharsets.US_ASCII));
                return m.done();
            }
            case 0x73: {   // session setup: anyone, not as guest
                Msg m = new Msg(req, 0).uid(1);
                m.andx().u16(0);
                m.words().bytes("Unix\0AlbumShare\0WORKGROUP\0".getBytes(StandardCharsets.US_ASCII));
                return m.done();
            }
            case 0x75: {   // tree connect: any share is the folder
                Msg m = new Msg(req, 0).tid(1);
                m.andx().u16(0);
                m.words().bytes("A:\0NTFS\0".getBytes(StandardCharsets.US_ASCII));
                return m.done();
            }
            case 0x32:
                return trans2(req);
            case 0xA2: {   // NT create (open for reading)
                int nameLen = u16(req, words + 5);
                int at = bytes;
                File f = file(new String(req, at, nameLen, StandardCharsets.US_ASCII).replace("\0", ""));
                // Only existing paths open; the desired access and create disposition are not
                // read, so a request to create or overwrite a file gets NOT_FOUND instead of
                // making one.
                if (!f.exists()) return new Msg(req, NOT_FOUND).words().done();
                int fid;
                synchronized (open) {
                    fid = nextFid++;
                    open.put(fid, f);
                }
                long t = time(f.lastModified());
                Msg m = new Msg(req, 0);
                m.andx().u8(0).u16(fid).u32(1).u64(t).u64(t).u64(t).u64(t).u32(f.isDirectory() ? 0x10 : 0x20)
                        .u64(f.length()).u64(f.length()).u16(0).u16(0).u8(f.isDirectory() ? 1 : 0);
                return m.words().done();
            }
            case 0x2E: {   // read: the data right after the fixed 27 bytes
                File f;
                synchronized (open) {
                    f = open.get(u16(req, words + 4));
                }
                if (f == null) return new Msg(req, INVALID_HANDLE).words().done();
                long offset = (u32(req, words + 6) & 0xFFFFFFFFL) | ((long) u32(req, words + 20) << 32);
                int max = u16(req, words + 10);
                byte[] data;
                try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
                    int n = (int) Math.max(0, Math.min(max, raf.length() - offset));
                    data = new byte[n];
                    raf.seek(offset);
                    raf.readFully(data);
                }
                Msg m = new Msg(req, 0);
                m.andx().u16(0).u16(0).u16(0).u16(data.length).u16(59).u16(0).u32(0).u32(0);
                return m.words().bytes(data).done();
            }
            case 0x04:     // close
                synchronized (open) {
                    // An unknown or already closed fid still gets success here, where an SMB
                    // server answers STATUS_INVALID_HANDLE.
                    open.remove(u16(req, words));
                }
                return new Msg(req, 0).words().done();
            case 0x06: {   // delete: buffer format 4, then the path
                // The path is taken as written: wildcards, which SMB delete accepts to match
                // several files, and the search attributes are not applied.
                File f = file(string(req, bytes + 1));
                return new Msg(req, f.isFile() && f.delete() ? 0 : NOT_FOUND).words().done();
            }
            case 0x34:     // find close
            case 0x71:     // tree disconnect
            case 0x74:     // log off
                return new Msg(req, 0).words().done();
            default:
                // SMB echo (0x2B) also ends here and gets NOT_SUPPORTED, where an SMB server sends
                // the echo back.
                return new Msg(req, NOT_SUPPORTED).words().done();
        }
    }

    /** TRANS2: find first (SMB_FIND_FILE_BOTH_DIRECTORY_INFO, all at once) and query path info (basic, standard). */
    private byte[] trans2(byte[] req) {
        int w = 33;
        int paramOffset = u16(req, w + 20);
        int sub = u16(req, w + 28);
        ByteArrayOutputStream params = new ByteArrayOutputStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        if (sub == 0x01) {
            String pattern = string(req, paramOffset + 12);
            // Whatever follows the last backslash of the pattern is ignored: every entry of the
            // folder is listed, unlike an SMB server, which lists only names matching the
            // wildcard, and the . and .. entries a Samba server adds are left out.
            File dir = file(pattern.substring(0, pattern.lastIndexOf('\\') + 1));
            File[] files = dir.listFiles();
            if (files == null) return new Msg(req, NOT_FOUND).words().done();
            java.util.Arrays.sort(files);
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                byte[] name = (f.getName() + "\0").getBytes(StandardCharsets.US_ASCII);
                int len = (94 + name.length + 3) & ~3;
                long t = time(f.lastModified());
                Msg e = new Msg(null, 0);
                e.u32(i == files.length - 1 ? 0 : len).u32(i).u64(t).u64(t).u64(t).u64(t).u64(f.length()).u64(f.length())
                        .u32(f.isDirectory() ? 0x10 : 0x20).u32(name.length).u32(0).u8(0).u8(0);
                e.bytes(new byte[24]).bytes(name).bytes(new byte[len - 94 - name.length]);
                data.writeBytes(e.raw());
            }
            // End of search is always 1 with every entry in this one reply, whatever search count
            // the client asked for, so find next is never needed; an SMB server keeps to the
            // count.
            params.writeBytes(new Msg(null, 0).u16(1).u16(files.length).u16(1).u16(0).u16(0).raw());
        } else if (sub == 0x05) {
            int level = u16(req, paramOffset);
            File f = file(string(req, paramOffset + 6));
            if (!f.exists()) return new Msg(req, NOT_FOUND).words().done();
            long t = time(f.lastModified());
            params.writeBytes(new byte[2]);
            if (level == 0x101) {
                data.writeBytes(new Msg(null, 0).u64(t).u64(t).u64(t).u64(t).u16(f.isDirectory() ? 0x10 : 0x20).u16(0).raw());
            } else if (level == 0x102) {
                data.writeBytes(new Msg(null, 0).u64(f.length()).u64(f.length()).u32(1).u8(0).u8(f.isDirectory() ? 1 : 0).raw());
            } else {
                return new Msg(req, NOT_SUPPORTED).words().done();
            }
        } else {
            return new Msg(req, NOT_SUPPORTED).words().done();
        }
        // parameters at 56 (32 header + 1 + 20 words + 2 + 1 pad), data after them, 4-aligned
        int pOff = 56;
        int dOff = (pOff + params.size() + 3) & ~3;
        Msg m = new Msg(req, 0);
        m.u16(params.size()).u16(data.size()).u16(0).u16(params.size()).u16(pOff).u16(0)
                .u16(data.size()).u16(dOff).u16(0).u8(0).u8(0);
        m.words().bytes(new byte[1]).bytes(params.toByteArray()).bytes(new byte[dOff - pOff - params.size()])
                .bytes(data.toByteArray());
        return m.done();
    }

    private static long time(long millis) {
        return (millis + 11644473600000L) * 10000L;
    }

    private static int u16(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8;
    }

    private static int u32(byte[] b, int at) {
        return u16(b, at) | u16(b, at + 2) << 16;
    }

    private static String string(byte[] b, int at) {
        int end = at;
        while (end < b.length && b[end] != 0) end++;
        return new String(b, at, end - at, StandardCharsets.US_ASCII);
    }

    /** A response: the request's header with the status, then the words (until words()), then the bytes. */
    private static final class Msg {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private byte[] header;
        private int wordsEnd = -1;

        Msg(byte[] req, int status) {
            if (req == null) return;
            header = new byte[32];
            System.arraycopy(req, 0, header, 0, 32);
            header[5] = (byte) status;
            header[6] = (byte) (status >> 8);
            header[7] = (byte) (status >> 16);
            header[8] = (byte) (status >> 24);
            header[9] |= (byte) 0x80;                         // a response
            header[11] = (byte) (header[11] & ~0x80 | 0x40);  // flags2: NT status, no unicode
        }

        Msg uid(int uid) {
            header[28] = (byte) uid;
            header[29] = (byte) (uid >> 8);
            return this;
        }

        Msg tid(int tid) {
            header[24] = (byte) tid;
            header[25] = (byte) (tid >> 8);
            return this;
        }

        /** No chained command follows. */
        Msg andx() {
            return u8(0xFF).u8(0).u16(0);
        }

        Msg u8(int v) {
            out.write(v);
            return this;
        }

        Msg u16(int v) {
            return u8(v).u8(v >> 8);
        }

        Msg u32(int v) {
            return u16(v).u16(v >>> 16);
        }

        Msg u64(long v) {
            return u32((int) v).u32((int) (v >>> 32));
        }

        Msg bytes(byte[] b) {
            out.writeBytes(b);
            return this;
        }

        Msg words() {
            wordsEnd = out.size();
            return this;
        }

        byte[] raw() {
            return out.toByteArray();
        }

        byte[] done() {
            byte[] body = out.toByteArray();
            ByteArrayOutputStream smb = new ByteArrayOutputStream();
            smb.writeBytes(header);
            smb.write(wordsEnd / 2);
            smb.write(body, 0, wordsEnd);
            int n = body.length - wordsEnd;
            smb.write(n);
            smb.write(n >> 8);
            smb.write(body, wordsEnd, n);
            return smb.toByteArray();
        }
    }
}
