/*
 * Background thread that walks a list of VideoPhoto items in order and hands each one to a
 * VideoExtractFrameAsyncUtils helper, built in the constructor with the same handler, image list
 * and output directory. Items of type "0" go to thumbnail extraction with their own count from
 * thumbnailsCountList, and items of type "1" go to sendAPic. The last item is flagged so the
 * helper can tell the batch is ending. Callers can interrupt between items through isThreadFinish,
 * or forward stop and load requests to the helper.
 */
package com.dordalix.hbsdrone.newcut.utils;

import android.os.Handler;
import android.widget.ImageView;

import com.peltalin.db.VideoPhoto;

import java.util.List;

public class ExtractFrameWorkThread extends Thread {
    public final static int MSG_SAVE_SUCCESS = 0;
    public final static int MSG_SAVE_END = 2;
    public final static int MSG_INSERT_SUCCESS = 3;
    public final static int MSG_INSERT_END = 4;
    public final static int MSG_FILE_END = 6;
    public final static int MSG_ONE_LOAD = 20;
    public List<VideoPhoto> videoPaths;
    public String OutPutFileDirPath;
    public long startPosition;
    public long endPosition;
    public VideoExtractFrameAsyncUtils mVideoExtractFrameAsyncUtils;
    /**
     * Read at the same index as videoPaths, so it needs an entry for every position that holds a
     * type "0" item.
     */
    public List<Integer> thumbnailsCountList;
    List<ImageView> allImages;
    /**
     * Passed unchanged to every helper call during run.
     */
    public boolean isInsert = false;
    /**
     * Checked before each item; run also sets it to true once every item has been dispatched.
     */
    public boolean isThreadFinish = false;


    public ExtractFrameWorkThread(int thumbnailWidth, int thumbnailHeight,
                                  Handler mHandler, List<VideoPhoto> videoPaths,
                                  String outputFileDirPath, long startPosition,
                                  long endPosition, List<Integer> thumbnailsCountList,
                                  List<ImageView> allImages) {

        this.videoPaths = videoPaths;
        this.OutPutFileDirPath = outputFileDirPath;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.thumbnailsCountList = thumbnailsCountList;
        this.allImages = allImages;
        // Passes this thread to the helper as well, so the helper holds a reference back to it.
        mVideoExtractFrameAsyncUtils = new VideoExtractFrameAsyncUtils(
                thumbnailWidth, thumbnailHeight, mHandler, allImages,outputFileDirPath,this);
    }

    public void notifyLoad() {
        mVideoExtractFrameAsyncUtils.notifyLoad();
    }

    @Override
    public void run() {
        // Thread.run does nothing here because no Runnable was supplied; the work is the loop
        // below.
        super.run();
        try {
            int fileSize = videoPaths.size();
            for (int i = 0; i < fileSize; i++) {
                // Stopping between items clears allImages before leaving, the same as a normal
                // finish.
                if(isThreadFinish) {
                    allImages.clear();
                    return;
                }
                String videoPath = videoPaths.get(i).getPhotoVideoPath();
                // Only the final index gets true for the end flag; with three items, indices 0 and
                // 1 pass false and index 2 passes true.
                if (i == (fileSize - 1)) {

                    // Type is compared as a string; an item whose type is neither "0" nor "1" is
                    // skipped.
                    if (videoPaths.get(i).getType().equals("0")) {
                        mVideoExtractFrameAsyncUtils.getVideoThumbnailsInfoForEdit(videoPath,
                                OutPutFileDirPath, startPosition, endPosition,
                                thumbnailsCountList.get(i), true, isInsert, videoPaths.get(i));
                    } else if (videoPaths.get(i).getType().equals("1")) {
                        // The BitmapUrl carries only the path; its bitmap stays null when handed
                        // over.
                        BitmapUrl url = new BitmapUrl(videoPaths.get(i).getPhotoVideoPath(), null);
                        mVideoExtractFrameAsyncUtils.sendAPic(videoPath, url, 0L, true, isInsert, true, videoPaths.get(i));
                    }

                } else {

                    if (videoPaths.get(i).getType().equals("0")) {
                        mVideoExtractFrameAsyncUtils.getVideoThumbnailsInfoForEdit(videoPath,
                                OutPutFileDirPath, startPosition, endPosition,
                                thumbnailsCountList.get(i), false, isInsert, videoPaths.get(i));
                    } else if (videoPaths.get(i).getType().equals("1")) {
                        BitmapUrl url = new BitmapUrl(videoPaths.get(i).getPhotoVideoPath(), null);
                        mVideoExtractFrameAsyncUtils.sendAPic(videoPath, url, 0L, false, isInsert, true, videoPaths.get(i));
                    }

                }
            }
            isThreadFinish = true;
            allImages.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void stopExtract() {
        if (mVideoExtractFrameAsyncUtils != null) {
            mVideoExtractFrameAsyncUtils.stopExtract();
        }
    }


}
