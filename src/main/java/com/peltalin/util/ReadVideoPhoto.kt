/*
 * Loads local image and video file paths from MediaStore on a background task and delivers them
 * through EventBus. getPhotoFromLocalStorage chooses which queries to run from type and stores
 * each cursor in a shared field. getImagePath and getVideoPath then read that field and append
 * beans to the shared allPhotoArrayList. The merged list is sorted with FileComparator, returned
 * from doInBackground and posted in onPostExecute, so each cursor must be assigned before its
 * reader runs.
 */
package com.peltalin.util

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore

import com.peltalin.bean.SelectPhotoBean
import com.peltalin.bean.SelectPhotoEventBus
import com.quaneno.selectpic.AlxMultiTask
import com.quaneno.utils.LogX

import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

import org.greenrobot.eventbus.EventBus

object ReadVideoPhoto {
    private var allPhotoArrayList: ArrayList<SelectPhotoBean> = ArrayList()
    private var mCursor: Cursor? = null
    private var mCursorVideo: Cursor? = null

    /**
     * type: 0 = images, 1 = videos, 2 = images and videos
     */
    fun getPhotoFromLocalStorage(context: Context, type: Int) {
        object : AlxMultiTask<Void?, Void?, ArrayList<SelectPhotoBean>?>() {
            override fun doInBackground(vararg params: Void?): ArrayList<SelectPhotoBean>? {
                // Event code 2 is posted from the background thread before any query starts.
                EventBus.getDefault().post(SelectPhotoEventBus(2, 0, 0))
                // Locks on the singleton so a second call cannot replace the cursor fields or the
                // list while another call is still reading them.
                synchronized(this@ReadVideoPhoto) {
                // At most 500 rows are read from each cursor. In mode 2 the combined list can hold
                // up to 1000 entries.
                val sortOrder = "date_modified desc"
                val IMAGE_URI: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                val VIDEO_URI: Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                val cr: ContentResolver = context.contentResolver
                // Each call starts a new list here, and calls run one at a time.
                allPhotoArrayList = ArrayList()
                // Any type other than 0, 1 or 2 runs no query, so an empty list is returned and
                // still posted as event code 0.
                when (type) {
                    0 -> {
                        // The projection holds only the DATA column, which is why the readers take
                        // column 0.
                        mCursor = cr.query(
                            IMAGE_URI, arrayOf(
                                MediaStore.Images.Media.DATA
                            ), "mime_type=? or mime_type=?",
                            arrayOf("image/jpeg", "image/png"),
                            sortOrder
                        )
                        LogX.e("----图片大小--> " + mCursor?.count)
                        getImagePath()
                    }
                    1 -> {
                        mCursorVideo = cr.query(
                            VIDEO_URI, arrayOf(
                                MediaStore.Video.Media.DATA
                            ), "mime_type=? or mime_type=?",
                            arrayOf("video/mp4", "video/avi"),
                            sortOrder
                        )
                        LogX.e("----视频大小--> " + mCursorVideo?.count)
                        getVideoPath()
                    }
                    2 -> {
                        mCursor = cr.query(
                            IMAGE_URI, arrayOf(
                                MediaStore.Images.Media.DATA
                            ), "mime_type=? or mime_type=?",
                            arrayOf("image/jpeg", "image/png"),
                            sortOrder
                        )
                        LogX.e("----图片大小--> " + mCursor?.count)
                        // Images are appended before videos, and only the sort at the end
                        // interleaves the two kinds.
                        getImagePath()
                        mCursorVideo = cr.query(
                            VIDEO_URI, arrayOf(
                                MediaStore.Video.Media.DATA
                            ), "mime_type=? or mime_type=?",
                            arrayOf("video/mp4", "video/avi"),
                            sortOrder
                        )
                        LogX.e("----视频大小--> " + mCursorVideo?.count)
                        getVideoPath()
                    }
                }
                // Sorting runs after all appends, so images and videos end up mixed in the order
                // FileComparator gives rather than grouped by kind.
                Collections.sort(allPhotoArrayList, FileComparator())
                return allPhotoArrayList
                }
            }

            /**
             * Runs after the background work and posts event code 0 carrying the list. The next
             * call starts a new list object.
             */
            override fun onPostExecute(photoArrayList: ArrayList<SelectPhotoBean>?) {
                super.onPostExecute(photoArrayList)
                // A null list skips the post, so listeners get no event code 0 for this call.
                if (photoArrayList == null) {
                    return
                }
                EventBus.getDefault().post(
                    SelectPhotoEventBus(
                        0,
                        photoArrayList,
                        0
                    )
                )
            }
        }.executeDependSDK()
    }

    /**
     * 查询本地图片文件
     */
    private fun getImagePath() {
        // A null cursor from the query leaves the list unchanged.
        if (mCursor != null) {
            // The 500 limit counts cursor rows, not kept beans. For example, 600 rows with 20
            // missing files among the first 500 yield 480 beans.
            val count = minOf(mCursor!!.count, 500)
            if (count > 0) {
                var i: Int = 0
                while (i < count) {
                    mCursor!!.moveToPosition(i)
                    val path: String = mCursor!!.getString(0)
                    // Rows whose path no longer exists on disk are skipped without adding a bean.
                    if (File(path).exists()) {
                        val bean = SelectPhotoBean()
                        bean.url = path
                        bean.fileDate = CutUtil.getFileDtaeLong(path)
                        allPhotoArrayList.add(bean)
                    }
                    ++i
                }
                // This loop has no try block, so an exception on any row leaves the loop and
                // propagates out of doInBackground.
                mCursor!!.close()
            }
        }
    }

    /**
     * 查询本地视频文件
     */
    private fun getVideoPath() {
        if (mCursorVideo != null) {
            val count: Int = minOf(mCursorVideo!!.count, 500)
            if (count > 0) {
                var i: Int = 0
                while (i < count) {
                    // The try wraps each row, so a failure on one video is printed and the loop
                    // moves on to the next row.
                    try {
                        mCursorVideo!!.moveToPosition(i)
                        val path: String = mCursorVideo!!.getString(0)
                        if (File(path).exists()) {
                            val bean =
                                SelectPhotoBean()
                            bean.url = path
                            bean.fileDate = CutUtil.getFileDtaeLong(path)
                            // Only paths that CutUtil.isVideo accepts get videoTime and videoDate,
                            // while the rest are still added with url and fileDate.
                            if (CutUtil.isVideo(path)) {
                                LogX.e("------------video->start ")
                                // The duration is a fixed 00:00 and is not read from the file.
                                bean.videoTime = "00:00"
                                bean.videoDate = CutUtil.getFileDtae(path)
                                LogX.e("------------video->end ")
                            }
                            allPhotoArrayList.add(bean)
                        }
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                    ++i
                }
                mCursorVideo!!.close()
            }
        }
    }

    /**
     * Orders beans by the text form of fileDate, comparing arg1 to arg0 so the larger string sorts
     * first.
     */
    class FileComparator :
        Comparator<Any> {
        override fun compare(arg0: Any, arg1: Any): Int {
            // The casts throw ClassCastException if the list holds anything other than
            // SelectPhotoBean.
            return (arg1 as SelectPhotoBean).fileDate.toString()
                .compareTo((arg0 as SelectPhotoBean).fileDate.toString())
        }
    }
}
