/*
 * Static helpers for the video editor, built on MediaMetadataRetriever, BitmapFactory and the
 * MediaStore. The list builders scan a folder or query the MediaStore and make one bean per file,
 * each with a 192x108 first frame and an mm:ss length, sorted newest first. initTop, initPhoto and
 * initAllVideo build a fresh list and only then replace the contents of a shared static list, so
 * readers keep holding the same list object. getSelectVideoList turns the chosen clips into
 * MakeMovieBeans, taking thumbnails through getVideoPic, which caches them in the clip store. All
 * of these open and decode every file, so each call blocks for as long as the folder or gallery
 * takes.
 */
package com.dordalix.hbsdrone.cut.uitls;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.dordalix.hbsdrone.cut.bean.AddSourceVideoBean;
import com.dordalix.hbsdrone.cut.bean.HasCropBean;
import com.dordalix.hbsdrone.cut.bean.HasPhotoBean;
import com.dordalix.hbsdrone.cut.bean.MakeMovieBean;
import com.dordalix.hbsdrone.cut.bean.PhotoBean;
import com.dordalix.hbsdrone.cut.bean.SourceVideoBean;
import com.dordalix.hbsdrone.cut.db.IVideoCropDao;
import com.dordalix.hbsdrone.cut.db.VideoCropDaoImpl;
import com.dordalix.hbsdrone.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The video editor's helpers: media lengths and times, files, sizes and stored thumbnails, and the
 * editor's lists: the source videos (the album's download folder), the clips cut from them, the
 * editor's photos and the phone's photos and videos to import.
 */
public class CutUtils {
    /**
     * Time of the last clickToActivty call, shared by all callers in the process; it starts at 0,
     * so the first call is never fast.
     */
    private static long lastClick;

    /** The source videos at the top of the editor, as initTop last read them. */
    public static List<SourceVideoBean> dataTopSource = new ArrayList<>();
    /**
     * getPhotoData returns this same object, so later initPhoto calls change the list that earlier
     * callers already hold.
     */
    private static final List<PhotoBean> photoData = new ArrayList<>();
    /**
     * Shared the same way through getAllVideoData and refilled by initAllVideo.
     */
    private static final List<AddSourceVideoBean> allVideoData = new ArrayList<>();
    /** Size of the grid thumbnails, px (16:9). */
    private static final int THUMB_W = 192, THUMB_H = 108;
    /** A thumbnail every 6 s, as the cut bar shows them. */
    private static final long THUMB_INTERVAL_MS = 6000;

    public static List<SourceVideoBean> getTopData() {
        return dataTopSource;
    }

    /** Reads the source videos into dataTopSource. */
    public static void initTop(Context context) {
        // The slow scan runs before clear, so the shared list is emptied and refilled in one short
        // step.
        List<SourceVideoBean> list = getSourceVideoData(context);
        dataTopSource.clear();
        dataTopSource.addAll(list);
    }

    /** The videos of the source folder (CutConstants.ALRETRA_SOURCE_VIDEO), newest first. */
    public static List<SourceVideoBean> getSourceVideoData(Context context) {
        List<SourceVideoBean> list = new ArrayList<>();
        // Only regular files ending in .mp4, in any case; a missing folder gives an empty list.
        for (File f : listFiles(CutConstants.ALRETRA_SOURCE_VIDEO, ".mp4")) {
            SourceVideoBean bean = new SourceVideoBean();
            fillVideo(bean, f.getPath(), f.lastModified(), getVideoDetial(f.getPath()));
            list.add(bean);
        }
        Collections.sort(list, NEWEST_VIDEO_FIRST);
        return list;
    }

    /** The clips cut or made so far (CutConstants.ALRETRA_CROP_PATH), newest first. */
    public static List<HasCropBean> getSourceData(Context context) {
        List<HasCropBean> list = new ArrayList<>();
        for (File f : listFiles(CutConstants.ALRETRA_CROP_PATH, ".mp4")) {
            HasCropBean bean = new HasCropBean();
            bean.path = f.getPath();
            bean.date = f.lastModified();
            // A clip whose length cannot be read shows 00:00.
            bean.playTime = caleTimeFormatStr(getVideoDetial(bean.path));
            // Null when the first frame cannot be decoded.
            bean.mImages = frameAt(bean.path, 0);
            list.add(bean);
        }
        Collections.sort(list, new Comparator<HasCropBean>() {
            @Override
            public int compare(HasCropBean a, HasCropBean b) {
                // Swapping the arguments gives descending dates, so the newest clip comes first.
                return Long.compare(b.date, a.date);
            }
        });
        return list;
    }

    /** The editor's photos: the album's pictures (CutConstants.ALRETRA_CROP_IMAGE) and the edited ones, newest first. */
    public static List<HasPhotoBean> queryHasAllImage(Context context) {
        List<HasPhotoBean> list = new ArrayList<>();
        // Both folders go into one list; files with the same name in both get separate entries
        // because their paths differ.
        for (String dir : new String[]{CutConstants.ALRETRA_CROP_IMAGE, CutConstants.ALRETRA_CROP_IMAGE_PATH}) {
            for (File f : listFiles(dir, ".jpg", ".jpeg", ".png")) {
                list.add(getSdcardHasPhotoBean(f.getPath()));
            }
        }
        Collections.sort(list, new Utils.VideoManagerComparator());
        return list;
    }

    /** One photo of the editor's list. */
    public static HasPhotoBean getSdcardHasPhotoBean(String path) {
        HasPhotoBean bean = new HasPhotoBean();
        bean.setPath(path);
        // File.lastModified returns 0 when the file does not exist.
        bean.setDate(new File(path).lastModified());
        return bean;
    }

    public static List<PhotoBean> getPhotoData() {
        return photoData;
    }

    /** Reads the phone's photos (MediaStore), newest first, into getPhotoData(). */
    public static void initPhoto(Context context) {
        List<PhotoBean> list = new ArrayList<>();
        // Fetches only the path and the modification time; the query itself sorts newest first, so
        // no sort is needed in Java.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED},
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PhotoBean bean = new PhotoBean();
                bean.setPath(cursor.getString(0));
                // DATE_MODIFIED is in seconds; multiplying by 1000 matches the millisecond dates
                // of the file-based lists, for example 1,500 s becomes 1,500,000 ms.
                bean.setDate(cursor.getLong(1) * 1000);
                // Reads and decodes every photo on the phone, one file read each, so this loop
                // grows with the size of the gallery.
                bean.setBitmap(decodeThumbnail(bean.getPath()));
                list.add(bean);
            }
            cursor.close();
        }
        // Replaced only after the cursor has been read; a null cursor leaves the shared list empty
        // rather than holding the previous results.
        photoData.clear();
        photoData.addAll(list);
    }

    public static List<AddSourceVideoBean> getAllVideoData() {
        return allVideoData;
    }

    /** Reads the phone's videos (MediaStore), newest first, into getAllVideoData(). */
    public static void initAllVideo(Context context) {
        List<AddSourceVideoBean> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.DURATION},
                null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                AddSourceVideoBean bean = new AddSourceVideoBean();
                // DURATION comes from the MediaStore in ms, so the length needs no file read;
                // fillVideo still opens each file to get its first frame.
                fillVideo(bean, cursor.getString(0), cursor.getLong(1) * 1000, cursor.getLong(2));
                list.add(bean);
            }
            cursor.close();
        }
        allVideoData.clear();
        allVideoData.addAll(list);
    }

    /**
     * The thumbnails of a clip, one every 6 s: those stored for its path in the clip store, else
     * taken from the video and stored.
     */
    public static List<Bitmap> getVideoPic(String path, Context context, IVideoCropDao dao) {
        // A stored set is returned untouched; otherwise the empty list from the store is filled
        // here and returned.
        List<Bitmap> list = dao.selectPath(path);
        if (!list.isEmpty()) {
            return list;
        }
        long duration = getVideoDetial(path);
        // ms == 0 makes the loop take one frame even when the length reads as 0. For example, a 14
        // s clip gives frames at 0, 6 and 12 s, and 18 ≥ 14 ends the loop.
        for (long ms = 0; ms < duration || ms == 0; ms += THUMB_INTERVAL_MS) {
            Bitmap bitmap = frameAt(path, ms);
            // Stops at the first unreadable frame; the frames stored before it stay, and later
            // calls return that set from the store.
            if (bitmap == null) {
                break;
            }
            // Each frame is stored as soon as it is taken, one store row per frame.
            dao.insert(path, bitmap);
            list.add(bitmap);
        }
        return list;
    }

    /**
     * The clips of the movie to make: the chosen clips (CutConstants.selectListMake) unless a clip
     * was handed over already (CutConstants.makeMovieBeans). False when there is none.
     */
    public static boolean getSelectVideoList(Context context) {
        // A non-empty makeMovieBeans is reused as it is, so callers must clear it to rebuild from
        // a new selection.
        if (CutConstants.makeMovieBeans.isEmpty()) {
            // One store instance serves every clip in this call.
            IVideoCropDao dao = new VideoCropDaoImpl(context);
            for (int i = 0; i < CutConstants.selectListMake.size(); i++) {
                String path = CutConstants.selectListMake.get(i).path;
                MakeMovieBean bean = new MakeMovieBean();
                // The id is the position in selectListMake, so ids run from 0 in the order the
                // clips were chosen.
                bean.setMovieId(i);
                bean.setMoviePath(path);
                bean.setMovieTimes(getVideoDetial(path));
                bean.setBitmaps(getVideoPic(path, context, dao));
                CutConstants.makeMovieBeans.add(bean);
            }
        }
        // False only when nothing was chosen and nothing was handed over.
        return !CutConstants.makeMovieBeans.isEmpty();
    }

    /**
     * Newest first by date; equal dates keep their scan order, because Collections.sort is stable.
     */
    private static final Comparator<SourceVideoBean> NEWEST_VIDEO_FIRST = new Comparator<SourceVideoBean>() {
        @Override
        public int compare(SourceVideoBean a, SourceVideoBean b) {
            return Long.compare(b.getDate(), a.getDate());
        }
    };

    /**
     * Shared by the folder list and the MediaStore list so both kinds of bean get the same fields;
     * date must already be in ms.
     */
    private static void fillVideo(SourceVideoBean bean, String path, long date, long duration) {
        bean.setPath(path);
        bean.setDate(date);
        bean.setDuration(duration);
        bean.setPlayTime(caleTimeFormatStr(duration));
        bean.setmBitmap(frameAt(path, 0));
    }

    /** The files of dir whose names end with one of the extensions (any case). */
    private static List<File> listFiles(String dir, String... extensions) {
        List<File> list = new ArrayList<>();
        // listFiles returns null when dir is missing or is not a folder, and that gives an empty
        // result here.
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File f : files) {
                String name = f.getName().toLowerCase(Locale.US);
                for (String ext : extensions) {
                    // Names are lower-cased first, so the extensions passed in must be lower case;
                    // break keeps a file from being added twice.
                    if (f.isFile() && name.endsWith(ext)) {
                        list.add(f);
                        break;
                    }
                }
            }
        }
        return list;
    }

    /** A grid-sized frame of the video at ms (null when it cannot be read). */
    private static Bitmap frameAt(String path, long ms) {
        // A fresh retriever for each call, released in finally even when reading fails.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // getFrameAtTime takes microseconds, hence ms * 1000; OPTION_CLOSEST_SYNC returns the
            // nearest key frame, so the picture can come from near ms rather than exactly at it.
            Bitmap frame = retriever.getFrameAtTime(ms * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            // extractThumbnail scales and centre-crops to 192x108 whatever the source's aspect
            // ratio.
            return frame == null ? null : ThumbnailUtils.extractThumbnail(frame, THUMB_W, THUMB_H);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** A grid-sized copy of the picture at path. */
    private static Bitmap decodeThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Takes the smaller ratio so neither side drops below the thumbnail size. For example,
        // 4000x3000 gives min(20, 27) = 20, which the decoder rounds down to 16. An unreadable
        // file has sides of -1, giving 1, and then the decode returns null.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / THUMB_W, options.outHeight / THUMB_H));
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** A video's length in ms (0 when it cannot be read). */
    public static long getVideoDetial(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The duration comes back as text in ms; null gives 0, and text that does not parse
            // throws NumberFormatException, which the catch also turns into 0.
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** ms as mm:ss. */
    public static String caleTimeFormatStr(long ms) {
        // Drops the leftover ms, so 65999 ms becomes 65 s, shown as 01:05; the seconds must fit an
        // int.
        return secToTimeInt((int) (ms / 1000));
    }

    /** Seconds as mm:ss (hh:mm:ss from an hour on). */
    public static String secToTimeInt(int seconds) {
        // For example, 3725 s gives h 1, m 2, s 5, shown as 01:02:05, while 65 s gives 01:05.
        int h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static int dip2px(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.625 is 26.25 + 0.5, cast down to 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** True when called again within ms of the last call (a double tap to ignore). */
    public static boolean clickToActivty(long ms) {
        long now = System.currentTimeMillis();
        // The time is recorded whether or not the call counts as fast, so taps that stay closer
        // together than ms keep being rejected.
        boolean fast = now - lastClick < ms;
        lastClick = now;
        return fast;
    }

    public static long getDateTime() {
        return System.currentTimeMillis();
    }

    public static void creatFileDir(String path, Context context) {
        File dir = new File(path);
        if (!dir.exists()) {
            // mkdirs also creates any missing parent folders.
            dir.mkdirs();
        }
    }

    public static boolean delFile(String path, Context context) {
        File file = new File(path);
        // False both when the file is missing and when the delete fails.
        return file.exists() && file.delete();
    }

    /** Copies the file from to to, making dir first; false on failure. */
    public static boolean copyFile(String from, String to, Context context, String dir) {
        creatFileDir(dir, context);
        try {
            // FileUtils.copyFile closes both streams; a missing source makes FileInputStream
            // throw, and that returns false.
            FileUtils.copyFile(new FileInputStream(from), new FileOutputStream(to));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Copies the files of the asset folder assetDir into the folder target (kept when already there). */
    public static void copyFilesFassets(Context context, String assetDir, String target) {
        try {
            String[] names = context.getAssets().list(assetDir);
            if (names == null) {
                return;
            }
            creatFileDir(target, context);
            for (String name : names) {
                File out = new File(target, name);
                // An existing target is skipped, so each asset is copied only once and later calls
                // leave the copies alone.
                if (!out.exists()) {
                    InputStream in = context.getAssets().open(assetDir + "/" + name);
                    FileUtils.copyFile(in, new FileOutputStream(out));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static byte[] bmpToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value 100.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static Bitmap cursorToBmp(Cursor cursor, int columnIndex) {
        byte[] data = cursor.getBlob(columnIndex);
        // A null blob gives null, and so do bytes that do not decode to an image.
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
