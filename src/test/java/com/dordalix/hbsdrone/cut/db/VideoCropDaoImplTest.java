/*
 * Stores a bitmap under a clip's file name through VideoCropDaoImpl, then looks it up by a full
 * path that ends in that name. The expected sizes show the frame comes back halved as a thumbnail,
 * and a lookup by a different path finds nothing. Deleting by the id found for the name removes
 * the row, after which the path lookup finds nothing.
 */
package com.dordalix.hbsdrone.cut.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The video editor's clip store: a clip's frame is kept under its file and found by the clip's path. */
@RunWith(RobolectricTestRunner.class)
public class VideoCropDaoImplTest {

    @Test
    public void aStoredFrameIsFoundByItsClipsPathAsAThumbnailAndGoesWithItsRow() {
        VideoCropDaoImpl dao = new VideoCropDaoImpl(RuntimeEnvironment.getApplication());
        Bitmap frame = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xFF336699);

        // Only the bare file name is stored; the full path is used only for the lookups below.
        assertTrue(dao.insert("0003.alretra", frame));
        List<Bitmap> found = dao.selectPath("/sdcard/alretra_video_source_1/0003.alretra");
        assertEquals(1, found.size());
        // 120 by 80 comes back as 60 by 40, so the thumbnail is half the size in each dimension.
        assertEquals(60, found.get(0).getWidth());
        assertEquals(40, found.get(0).getHeight());
        assertEquals(0, dao.selectPath("/sdcard/other/0004.alretra").size());

        // selectId maps the stored name to its row id, and delete takes that id.
        assertTrue(dao.delete(dao.selectId("0003.alretra")));
        assertEquals(0, dao.selectPath("/sdcard/alretra_video_source_1/0003.alretra").size());
    }
}
