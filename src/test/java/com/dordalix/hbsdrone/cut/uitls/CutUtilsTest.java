/*
 * Covers two CutUtils list builders that work on shared static state. queryHasAllImage is given
 * files in the album folder and in the edited-pictures folder with set modification times, and is
 * expected to return only pictures, newest first, each dated from its file. getSelectVideoList
 * reads CutConstants.selectListMake and fills CutConstants.makeMovieBeans, so the test clears both
 * before each step it checks.
 */
package com.dordalix.hbsdrone.cut.uitls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dordalix.hbsdrone.cut.bean.HasCropBean;
import com.dordalix.hbsdrone.cut.bean.HasPhotoBean;
import com.dordalix.hbsdrone.cut.bean.MakeMovieBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The video editor's lists: its photos by date, the clips handed to the movie maker. */
@RunWith(RobolectricTestRunner.class)
public class CutUtilsTest {

    /**
     * Creates an empty file and stamps its modification time, which is the only value the ordering
     * below is checked against.
     */
    private static File file(String dir, String name, long modified) throws Exception {
        new File(dir).mkdirs();
        File file = new File(dir, name);
        file.createNewFile();
        file.setLastModified(modified);
        return file;
    }

    /**
     * Deletes the folder's direct entries so that files from an earlier run cannot change the
     * count; listFiles gives null when the folder does not exist.
     */
    private static void empty(String dir) {
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    @Test
    public void theEditorsPhotosAreTheAlbumsAndTheEditedPicturesNewestFirst() throws Exception {
        empty(CutConstants.ALRETRA_CROP_IMAGE);
        empty(CutConstants.ALRETRA_CROP_IMAGE_PATH);
        File old = file(CutConstants.ALRETRA_CROP_IMAGE, "old.jpg", 1_000_000L);
        File edited = file(CutConstants.ALRETRA_CROP_IMAGE_PATH, "hubsaneditor1.png", 3_000_000L);
        // The upper-case extension checks that pictures are matched without regard to case.
        File middle = file(CutConstants.ALRETRA_CROP_IMAGE, "middle.JPG", 2_000_000L);
        // The newest file is a video, so had it been counted it would come first and the count
        // would be 4.
        file(CutConstants.ALRETRA_CROP_IMAGE, "video.mp4", 4_000_000L);

        List<HasPhotoBean> photos = CutUtils.queryHasAllImage(RuntimeEnvironment.getApplication());

        assertEquals(3, photos.size());
        // The edited picture at 3,000,000 ms comes before the album's 2,000,000 and 1,000,000, so
        // both folders are merged and sorted newest first.
        assertEquals(edited.getPath(), photos.get(0).path);
        assertEquals(middle.getPath(), photos.get(1).path);
        assertEquals(old.getPath(), photos.get(2).path);
        assertEquals(3_000_000L, photos.get(0).date);
    }

    @Test
    public void theMovieIsMadeOfTheChosenClipsUnlessAPreviewedClipWasHandedOver() {
        CutConstants.makeMovieBeans.clear();
        CutConstants.selectListMake = new ArrayList<>();
        // With no chosen clips and no movie beans the call returns false.
        assertFalse(CutUtils.getSelectVideoList(RuntimeEnvironment.getApplication()));

        // Added in reverse path order to show the list keeps the order of choice rather than
        // sorting by path.
        for (String path : new String[]{"/clips/2.mp4", "/clips/1.mp4"}) {
            HasCropBean clip = new HasCropBean();
            clip.path = path;
            CutConstants.selectListMake.add(clip);
        }
        assertTrue(CutUtils.getSelectVideoList(RuntimeEnvironment.getApplication()));
        assertEquals(2, CutConstants.makeMovieBeans.size());
        assertEquals("/clips/2.mp4", CutConstants.makeMovieBeans.get(0).getMoviePath());
        // The second clip's id is 1, so the ids follow the clips' positions in the list.
        assertEquals(1, CutConstants.makeMovieBeans.get(1).getMovieId());

        // the preview screen hands over the clip it shows; an earlier choice stays out
        MakeMovieBean previewed = new MakeMovieBean();
        previewed.setMoviePath("/clips/3.mp4");
        // makeMovieBeans now holds one bean while selectListMake still holds the two clips from
        // above.
        CutConstants.makeMovieBeans.clear();
        CutConstants.makeMovieBeans.add(previewed);
        assertTrue(CutUtils.getSelectVideoList(RuntimeEnvironment.getApplication()));
        // The single bean is kept as it is, and the chosen clips are not added after it.
        assertEquals(1, CutConstants.makeMovieBeans.size());
        assertEquals("/clips/3.mp4", CutConstants.makeMovieBeans.get(0).getMoviePath());
    }
}
