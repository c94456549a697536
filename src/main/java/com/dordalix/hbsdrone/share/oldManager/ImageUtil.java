/*
 * Scans the share folder on each call and builds a bean for each .mp4, .jpg, .jpeg or .png file,
 * then sorts them newest first by last-modified time. Videos get a length and first frame from
 * MediaMetadataRetriever; pictures get a copy decoded at reduced size. Both kinds go through the
 * bean helper, which sets the path, kind and date. The two comparators give the phone's and the
 * drone's album items the same newest-first order.
 */
package com.dordalix.hbsdrone.share.oldManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.dordalix.hbsdrone.share.newManager.AirImageBean;
import com.dordalix.hbsdrone.share.newManager.SDcardImageBean;
import com.dordalix.hbsdrone.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The phone side of the album: the pictures and videos saved from the drone (the share folder,
 * Utils.DOWNLAOD_SHARE_IMAGE), newest first.
 */
public class ImageUtil {

    /** Every picture and video of the phone's album folder, newest first. */
    public static List<SDcardImageBean> getImageVideoData(Context context) {
        List<SDcardImageBean> list = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable; the list then stays
        // empty.
        File[] files = new File(Utils.DOWNLAOD_SHARE_IMAGE).listFiles();
        if (files != null) {
            for (File f : files) {
                // A fixed locale keeps suffix tests such as .JPG matching whatever the phone's
                // language.
                String name = f.getName().toLowerCase(Locale.US);
                if (!f.isFile()) continue;
                if (name.endsWith(".mp4")) {
                    list.add(getSdcardVideo(context, f.getPath()));
                } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                    list.add(getSdcardImage(context, f.getPath()));
                }
            }
        }
        Collections.sort(list, new VideoManagerComparator());
        return list;
    }

    /** A video of the album: its date, length (m:ss) and first-frame thumbnail. */
    public static SDcardImageBean getSdcardVideo(Context context, String path) {
        SDcardImageBean bean = bean(path, 1);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Duration arrives in milliseconds: 125400 gives s = 125, shown as 2:05. A missing
            // value shows 0:00.
            long s = ms == null ? 0 : Long.parseLong(ms) / 1000;
            bean.setPlayTime(String.format(Locale.US, "%d:%02d", s / 60, s % 60));
            bean.setBitmap(retriever.getFrameAtTime());
        } catch (RuntimeException e) {
            bean.setPlayTime("0:00");
        } finally {
            // release is wrapped on its own so that a failure while freeing the retriever still
            // returns the bean.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return bean;
    }

    /** A picture of the album: its date and a small copy for the grid. */
    public static SDcardImageBean getSdcardImage(Context context, String path) {
        SDcardImageBean bean = bean(path, 0);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 8 keeps one pixel in eight along each side: a 4000x3000 photo decodes
        // as 500x375.
        options.inSampleSize = 8;
        bean.setBitmap(BitmapFactory.decodeFile(path, options));
        return bean;
    }

    private static SDcardImageBean bean(String path, int isPicture) {
        SDcardImageBean bean = new SDcardImageBean();
        bean.setPath(path);
        bean.setIsPicture(isPicture);
        // lastModified gives 0 for a missing file, which sorts that item last.
        bean.setDate(new File(path).lastModified());
        return bean;
    }

    /** The phone album's order: the newest first. */
    public static class VideoManagerComparator implements Comparator<SDcardImageBean> {
        @Override
        public int compare(SDcardImageBean a, SDcardImageBean b) {
            // Comparing b to a reverses the order. Long.compare avoids the overflow that
            // subtracting two times could cause.
            return Long.compare(b.getDate(), a.getDate());
        }
    }

    /** The drone album's order: the newest first. */
    public static class SambaFileComparator implements Comparator<AirImageBean> {
        @Override
        public int compare(AirImageBean a, AirImageBean b) {
            return Long.compare(b.getDate(), a.getDate());
        }
    }
}
