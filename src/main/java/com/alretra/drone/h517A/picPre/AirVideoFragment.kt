/*
 * Shows the drone album's videos in a sticky-header grid. The user can open a video, or select
 * items by tap or by date group and then delete or download them from the drone. Items are
 * appended to mList through videoDatasUpdate and shown by a StickyGrigAdapter that shares that
 * same list. Delete and download both copy the checked items into selectList through
 * getSelectList, then send one AlbumAPI request at a time. Each next step is driven by EventBus
 * messages handled in Event, and isDeleting or isDownloading decides which run a message belongs
 * to.
 */
package com.alretra.drone.h517A.picPre

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.file.fileUtils.PicFileSave
import com.dordalix.hbsdrone.alretra501M.H501MBaseFragment
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.StringUtils
import com.dordalix.hbsdrone.widgets.StickyGrid.StickyGridHeadersGridView
import com.alretra.drone.h517A.picPre.EvenbusMessage.MessageEvent
import com.alretra.drone.h517A.picPre.adapter.StickyGrigAdapter
import com.alretra.drone.h517A.picPre.bean.PicBean
import com.alretra.drone.h517A.picPre.service.AlbumAPI
import com.alretra.drone.h517A.picPre.service.picProtocol.PicFileParameter
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.bean.AirVideoManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AirVideoFragment : H501MBaseFragment(),StickyGrigAdapter.ClickSelectListene {

    internal var view: View? = null

    private var mList: ArrayList<PicBean> = arrayListOf()
    private var mAdapter: StickyGrigAdapter? = null

    /**
     * Turns false during a videoSelectClick pass when any item of the tapped date group is already
     * selected, and is reset to true afterwards.
     */
    private var isSelectAll: Boolean = true
    /**
     * Shared buffer, rebuilt by getSelectList and videoSelectClick; the delete and download runs
     * index into it until they finish.
     */
    private val selectList: ArrayList<PicBean> = arrayListOf()

    /**
     * Index of the last video opened for viewing; videoDatasRemove removes exactly this item.
     */
    var mPosition: Int = 0

    internal lateinit var app: AlretraDroneApplication

    private var drone: AlretraDrone? = null


    /**
     * When true, taps toggle selection instead of opening the player.
     */
    private var isEditStatus: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        view = inflater.inflate(R.layout.fragment_pic_preview, container, false)
        app = activity?.getApplication() as AlretraDroneApplication
        drone = app.drone

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        mInitView()
        return view
    }

    fun mInitView() {
        view?.findViewById<StickyGridHeadersGridView>(R.id.sGridView)?.setNumColumns(5)
        view?.findViewById<StickyGridHeadersGridView>(R.id.sGridView)?.setColumnWidth(90)
        view?.findViewById<StickyGridHeadersGridView>(R.id.sGridView)?.setHorizontalSpacing(5)
        view?.findViewById<StickyGridHeadersGridView>(R.id.sGridView)?.setVerticalSpacing(5)
        // The adapter is given mList itself, so list changes appear after notifyDataSetChanged.
        mAdapter = StickyGrigAdapter(activity, mList, this)
        view?.findViewById<StickyGridHeadersGridView>(R.id.sGridView)?.setAdapter(mAdapter)
        view?.findViewById<StickyGridHeadersGridView>(R.id.sGridView)?.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, i: Int, l: Long) {
                // Toggles the item's selected flag and keeps the adapter's per-position date title
                // in step with it.
                if (isEditStatus) {
                    if (mList!![i].isSelect()) {
                        mList!![i].setSelect(false)
                        mAdapter?.removeSelectTitles(i)
                    } else {
                        mList!![i].setSelect(true)
                        mAdapter?.addSelectTitles(i, StringUtils.formatDate(mList!![i].getDate()))
                    }
                    mAdapter?.notifyDataSetChanged()
                } else {
                    mPosition = i
                    val bundle = Bundle()
                    // picOrVideo set to 1 marks the opened item as a video for ShowVideoActivity.
                    bundle.putInt("picOrVideo", 1)
                    bundle.putSerializable("picBean", mList?.get(i))
                    val intent = Intent()
                    intent.putExtras(bundle)
                    intent.setClass(activity!!, ShowVideoActivity::class.java)
                    startActivity(intent)
                }
            }
        })


    }

    /**
     * Runs on the main thread, so list and adapter updates here need no extra posting. A message
     * is acted on only while the matching run flag is set and is otherwise ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(messageEvent: MessageEvent) {
        if (messageEvent.getType() == "FREMOVED") {
            if (isDeleting) {
                LogX.e("pic video删除数据" + messageEvent.getMessage())
                deleteSuccess()
            }
        } else if (messageEvent.getType() == "DOWNLOAD_SUCCESS") {
            if (isDownloading) {
                LogX.e("pic>---big---文件下载完成")
                downloadSuccess()
            }
        } else if (messageEvent.getType() == "STR_FILE_NOTEXIST") {
            // The drone cannot send the requested video: nothing is saved for it, and the run goes
            // on with the next one rather than waiting for a success that never comes.
            if (isDownloading) {
                downloadNext()
            }
        }
    }

    /**
     * 将飞机相册中的视频添加到列表
     */
    fun videoDatasUpdate(index: Int) {
        // Takes the entry at index from the drone's video list and appends it, so the grid grows
        // in arrival order.
        val airvideoManager: AirVideoManager = app.drone.airAlbumManager.airvideoManager
        mList.add(airvideoManager.getVideoList()[index])
        mAdapter?.notifyDataSetChanged()

    }

    /**
     * 更新adapter
     */
    fun mAdapterNotify(index: Int, playTime: String, sSize: String) {
        // Both strings must hold decimal integers, because toInt throws NumberFormatException
        // otherwise.
        mList?.get(index)?.setPlayTime(playTime.toInt())
        mList?.get(index)?.setfSize(sSize.toInt())    //文件大小
        mAdapter?.notifyDataSetChanged()
    }

    fun videoDatasRemove() {
        mList.removeAt(mPosition)
        mAdapter?.notifyDataSetChanged()
    }


    /**
     * 照片选中
     */
    override fun picSelectClick(dataStr: String) {
        LogX.e("pic=====picSelectClick $dataStr ")
    }

    /**
     * 视频选中
     */
    override fun videoSelectClick(dataStr: String) {
        LogX.e("pic=====videoSelectClick $dataStr ")
        selectList.clear()

        // formatDate is applied to each item so it compares in the same form as the header string
        // passed in.
        for (i in mList.indices) {     //找到所有拍摄时间与dataStr相等的视频列表
            val picBean = mList[i]
            if (dataStr == StringUtils.formatDate(picBean.getDate())) {
                if (picBean.isSelect()) {    //设置是否全选
                    isSelectAll = false
                }
                picBean.setSourceIndex(i)
                selectList.add(picBean)
            }
        }
        // Example: in a date group of three videos with none checked, all three become checked; if
        // even one was checked, all three are unchecked instead.
        if (isSelectAll) {    //全选
            for (i in selectList.indices) {
                val bean = selectList[i]
                mList!![bean.getSourceIndex()].setSelect(true)
                mAdapter?.addSelectTitles( bean.getSourceIndex(),StringUtils.formatDate(selectList[0].getDate()))
            }
        } else {    //取消全选
            for (i in selectList.indices) {
                val bean = selectList[i]
                mList!![bean.getSourceIndex()].setSelect(false)
                mAdapter?.removeSelectTitles(bean.getSourceIndex())
            }
        }
        selectList.clear()
        mAdapter?.notifyDataSetChanged()
        isSelectAll = true

    }







    fun setEdit(isEdit: Boolean) {
        isEditStatus = isEdit
        mAdapter?.setEditStatus(isEdit)
        mAdapter?.notifyDataSetChanged()

    }

    /**
     * Returns the checked items in list order, each tagged with its position in mList as its
     * source index.
     */
    private fun getSelectList(): List<PicBean> {

        selectList.clear()
        for (i in mList.indices) {
            val picBean = mList[i]
            if (picBean.isSelect()) {
                picBean.setSourceIndex(i)
                selectList.add(picBean)
            }
        }
        return selectList
    }


    fun selectAll() {
        for (picBean in mList!!) {
            picBean.setSelect(true)
            mAdapter?.addSelectTitles(picBean.getSourceIndex(),StringUtils.formatDate(picBean.getDate()))
        }
        mAdapter?.notifyDataSetChanged()

    }

    fun cancelAll() {
        for (picBean in mList!!) {
            picBean.setSelect(false)
        }
        mAdapter?.cleanSelectTitles()
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Delete run state: deleteIndex walks selectList backwards, and reTryCount counts timeouts for
     * the current item.
     */
    private var isDeleting: Boolean = false
    private var deleteIndex = 0
    private val reHandler = Handler();
    private var reTryCount: Int = 0
    // 删除超时：重试一次，之后跳到下一个
    private val reRunnable = object : Runnable {
        override fun run() {
            reTryCount++;
            if (reTryCount < 2) {
                deletePicVideo()
            } else {
                deleteNext()
            }
        }
    }

    fun deleteSelect() {
        getSelectList()
        if (selectList.size > 0) {
            isDeleting = true;
            showWait(true)
            // Deleting from the last selected item down removes higher mList positions first, so
            // the source indices still waiting in selectList keep pointing at the right items.
            deleteIndex = selectList.size - 1
            deletePicVideo()
        }



    }

    private fun deleteSuccess() {
        reTryCount = 0;
        // Cancels the pending timeout so it cannot resend or skip after this item is gone.
        reHandler.removeCallbacksAndMessages(null)
        mList.removeAt(selectList[deleteIndex].getSourceIndex())
        mAdapter?.notifyDataSetChanged()
        deleteNext()


    }

    private fun deleteNext() {
        // Example: three selected items are handled at deleteIndex 2, 1, 0; after 0 the run ends
        // and the wait indicator is hidden.
        if (deleteIndex > 0) {
            deleteIndex--
            deletePicVideo()
        } else {
            isDeleting = false;
            showWait(false)
        }
    }

    private fun deletePicVideo() {
        val bean = selectList[deleteIndex];
        AlbumAPI.instance.reqPicDatasList(bean.getServiceName(), PicFileParameter.FILETYPE.FILE_VIDEO.value,  // 文件删除
                PicFileParameter.TRANSTYPE.TRANS_TYPE_FRMOV.getValue(), shortArrayOf(0));
        // Posted after each request; deleteSuccess removes it, otherwise reRunnable fires.
        reHandler.postDelayed(reRunnable, 3000);
    }

    private var downloadIndex: Int = 0
    private var isDownloading: Boolean = false

    fun downloadSelect() {
        getSelectList()
        if (selectList.size > 0) {
            showWait(true)
            isDownloading = true
            downloadIndex = 0
            downloadBigPic()

        }

    }

    private fun downloadSuccess() {
        reTryCount = 0;
        reHandler.removeCallbacksAndMessages(null)
        downloadNext()
    }

    private fun downloadNext() {
        // Example: with three selected items, downloadIndex goes 0, 1, 2, and after 2 the run
        // ends.
        if (downloadIndex < selectList.size - 1) {
            downloadIndex++
            downloadBigPic()
        } else {
            isDownloading = false
            showWait(false)
        }
    }

    private fun downloadBigPic() {

        // Downloads run in ascending selection order, one at a time. The next request goes out
        // only after the previous DOWNLOAD_SUCCESS or not-exist event. No timeout is posted here,
        // so a download that never completes leaves the sequence waiting.
        val bean = selectList[downloadIndex];
        // The file name is the video folder path followed by the item's details name, set before
        // the data request is sent.
        PicFileSave.getInstance().setFilename(PicFileParameter.filePath_video + bean.getDetailsName())     //设置文件名
        val ss = shortArrayOf(0);
        AlbumAPI.instance.reqPicDatasList(bean.getServiceName(), PicFileParameter.FILETYPE.FILE_VIDEO.getValue(),      //下载视频文件
                PicFileParameter.TRANSTYPE.TRANS_TYPE_FDATA.getValue(), ss)

    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Drops any pending delete timeout so it cannot fire after the fragment is destroyed.
        reHandler.removeCallbacksAndMessages(null)
    }

}
