/*
 * Shows the drone's stored pictures in a five-column grid, where the user can open one or select
 * entries by tap or by date group, then delete or download the selection from the drone. Both
 * batch operations step through selectList one entry at a time. Each step sends one AlbumAPI
 * request and waits for a MessageEvent, which EventBus delivers on the main thread, before moving
 * on. The isDeleting and isDownloading flags decide which events are acted on, and reHandler
 * drives a timed retry for deletes only.
 */
package com.alretra.drone.h517A.picPre

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.file.fileUtils.PicFileSave
import com.dordalix.hbsdrone.alretra501M.H501MBaseFragment
import com.dordalix.hbsdrone.newcut.ui.MobileCreateVideoActivity
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.StringUtils
import com.alretra.drone.h517A.picPre.EvenbusMessage.MessageEvent
import com.alretra.drone.h517A.picPre.adapter.StickyGrigAdapter
import com.alretra.drone.h517A.picPre.bean.PicBean
import com.alretra.drone.h517A.picPre.service.AlbumAPI
import com.alretra.drone.h517A.picPre.service.picProtocol.PicFileParameter
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.bean.CommonStatus
import kotlinx.android.synthetic.main.fragment_pic_preview.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

class AirPicFragment : H501MBaseFragment(), StickyGrigAdapter.ClickSelectListene {

    internal var view: View? = null
    private lateinit var app : AlretraDroneApplication
    private var drone : AlretraDrone? =null
    /**
     * Backing list of the grid; the positions in it are what sourceIndex records.
     */
    private var mList: ArrayList<PicBean> = arrayListOf()
    private var mAdapter: StickyGrigAdapter? = null
    private var isEditStatus: Boolean = false
    private var isSelectAll: Boolean = true
    /**
     * Scratch list rebuilt by getSelectList and picSelectClick; the batch operations index into it
     * with deleteIndex and downloadIndex.
     */
    private var selectList: ArrayList<PicBean> = arrayListOf()
    private var isDeleting: Boolean = false
    private var deleteIndex: Int = 0
    private var isDownloading: Boolean = false
    private var downloadIndex: Int = 0
    private var reTryCount = 0
    /**
     * Position of the item last opened for viewing, which picDatasRemove later removes.
     */
    private var mPosition: Int = 0
    private var reHandler = Handler()
    /**
     * Fires three seconds after a delete request that got no FREMOVED reply. The first timeout
     * resends the same delete and the next one skips to the following entry. reTryCount is set
     * back to zero only in the success handlers.
     */
    private var reRunnable = object : Runnable {
        override fun run() {

            reTryCount++
            if (reTryCount < 2) {
                deletePicVideo()
            } else {
                deleteNext()
            }

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        view = inflater.inflate(R.layout.fragment_pic_preview, container, false)
        app= activity?.application as AlretraDroneApplication
        drone = app.drone
        // greenrobot EventBus throws if the same subscriber registers twice, so registration is
        // checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        mInitView()
        return view
    }

    private fun mInitView() {
        // GridView takes the column width and spacings in pixels.
        view?.sGridView?.numColumns = 5
        view?.sGridView?.columnWidth = 90
        view?.sGridView?.horizontalSpacing = 5
        view?.sGridView?.verticalSpacing = 5

        mAdapter = StickyGrigAdapter(activity, mList, this@AirPicFragment)

        view?.sGridView?.adapter = mAdapter
        // In edit mode a tap toggles isSelect and the adapter's date-title mark for that position.
        // Otherwise it remembers the position and opens ShowPicActivity with the PicBean and
        // picOrVideo set to 0.
        view?.sGridView?.setOnItemClickListener { _, _, pos, _ ->
            if (isEditStatus) {
                if (mList[pos].isSelect) {
                    mList[pos].isSelect = false
                    mAdapter?.removeSelectTitles(pos)
                } else {
                    mList[pos].isSelect = true
                    mAdapter?.addSelectTitles(pos, StringUtils.formatDate(mList[pos].date))
                }
                mAdapter?.notifyDataSetChanged()
            } else {
                mPosition = pos
                val bundle = Bundle()
                bundle.putInt("picOrVideo", 0)
                bundle.putSerializable("picBean", mList[pos])
                val intent = Intent()
                intent.putExtras(bundle)
                intent.setClass(activity!!, ShowPicActivity::class.java)
                startActivity(intent)
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(messageEvent: MessageEvent) {//事件处理
        // Events that arrive while no batch of the matching kind is running are ignored.
        if ("FREMOVED" == messageEvent.type) {
            if (isDeleting) {
                LogX.e("pic pic 删除数据" + messageEvent.message)
                deleteSuccess()
            }
        } else if ("DOWNLOAD_SUCCESS" == messageEvent.type) {
            if (isDownloading) {
                // Hands the downloaded file's detailsPath and name to copyPrivateToDownload before
                // moving on to the next entry.
                val source = File(selectList[downloadIndex]?.detailsPath)
                MobileCreateVideoActivity.copyPrivateToDownload(
                        AlretraApplication.getApplication(), selectList[downloadIndex]?.detailsPath,
                        source.name, false)
                LogX.e("pic>---big---文件下载完成")
                downloadSuccess()
            }

        } else if ("STR_FILE_NOTEXIST" == messageEvent.type) {
            // The drone cannot send the requested picture: nothing is saved for it, and the run
            // goes on with the next one rather than waiting for a success that never comes.
            if (isDownloading) {
                downloadNext()
            }
        }
    }

    fun picDatasUpdate(index: Int) {
        // Appends the picture at index from the drone's picList, so the grid shows pictures in the
        // order this is called.
        mList.add(app.drone.airAlbumManager.airPicManager.picList[index])
        mAdapter?.notifyDataSetChanged()
    }

    fun picDatasRemove() {
        LogX.e("pic===== delete " + mPosition + " ")
        mList.removeAt(mPosition)
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Toggles a whole date group. The first pass gathers every entry whose formatted date equals
     * dataStr and records its position. If any of them is already selected, the whole group is
     * cleared; otherwise all of them are selected. For example, a group of three with one selected
     * ends with none selected. isSelectAll is reset so the next click starts fresh.
     */
    override fun picSelectClick(dataStr: String) {
        LogX.e("pic=====picSelectClick " + dataStr + " ")
        selectList.clear()
        val num = mList.size
        for (i in 0 until num) {
            val picBean = mList[i]
            if (dataStr == StringUtils.formatDate(picBean.date)) {
                if (picBean.isSelect) {
                    isSelectAll = false
                }
                picBean.sourceIndex = i
                selectList.add(picBean)
            }
        }
        if (isSelectAll) {
            for (i in selectList.indices) {
                selectList[i].let {
                    mList[it.sourceIndex].isSelect = true
                    mAdapter?.addSelectTitles(it.sourceIndex, StringUtils.formatDate(selectList[0].date))
                }
            }
        } else {
            for (i in selectList.indices) {
                selectList[i].let {
                    mList[it.sourceIndex].isSelect = false
                    mAdapter?.removeSelectTitles(it.sourceIndex)
                }
            }
        }
        selectList.clear()
        mAdapter?.notifyDataSetChanged()
        isSelectAll = true
    }

    override fun videoSelectClick(dataStr: String) {
        LogX.e("pic=====videoSelectClick " + dataStr + " ")
    }


    /**
     * Switching mode only changes the adapter's display; existing selections stay as they are.
     */
    fun setEdit(isEdit: Boolean) {
        this.isEditStatus = isEdit
        mAdapter?.setEditStatus(isEdit)
        mAdapter?.notifyDataSetChanged()

    }

    /**
     * Rebuilds selectList in ascending mList order and stores each entry's current position in
     * sourceIndex. It returns the same list object that the batch methods then index.
     */
    private fun getSelectList(): List<PicBean> {
        selectList.clear()
        for (i in mList.indices) {
            val picBean = mList[i]
            if (picBean.isSelect) {
                picBean.sourceIndex = i
                selectList.add(picBean)
            }
        }
        LogX.e("selectList.size:" + selectList.size)
        return selectList
    }

    fun selectAll() {
        for (picBean in mList) {
            picBean.isSelect = true
            // Registers each entry's date title with the adapter under its stored sourceIndex.
            mAdapter?.addSelectTitles(picBean.sourceIndex, StringUtils.formatDate(picBean.date))
        }
        mAdapter?.notifyDataSetChanged()
    }

    fun cancelAll() {
        for (picBean in mList) {
            picBean.isSelect = false
        }
        mAdapter?.cleanSelectTitles()
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Deletion starts at the last selected entry and works downward. Because selectList is in
     * ascending position order, removing the highest positions first keeps the lower sourceIndex
     * values valid. With positions 2 and 5 selected, 5 goes first and 2 still points at the same
     * picture.
     */
    fun deleteSelect() {
        getSelectList()
        if (selectList.size > 0) {
            isDeleting = true
            showWait(true)
            deleteIndex = selectList.size - 1
            deletePicVideo()
        }
    }

    private fun deleteSuccess() {
        reTryCount = 0
        // Cancels the pending timeout so it cannot resend or skip an entry that has already been
        // removed.
        reHandler.removeCallbacksAndMessages(null)

        mList.removeAt(selectList[deleteIndex]!!.sourceIndex)
        mAdapter?.notifyDataSetChanged()
        deleteNext()

    }

    private fun deleteNext() {
        // Counts down to index 0; once that entry is handled, the batch ends and the wait
        // indicator is hidden.
        if (deleteIndex > 0) {
            deleteIndex--
            deletePicVideo()
        } else {
            isDeleting = false
            showWait(false)
        }
    }

    private fun deletePicVideo() {
        // Sends a remove request for the entry's serviceName with a zero start value and arms the
        // three-second timeout, which a FREMOVED reply cancels.
        val serviceName = selectList[deleteIndex]!!.serviceName
        AlbumAPI.instance.reqPicDatasList(serviceName, PicFileParameter.FILETYPE.FILE_PIC.value,
                PicFileParameter.TRANSTYPE.TRANS_TYPE_FRMOV.value, shortArrayOf(0))
        reHandler.postDelayed(reRunnable, 3 * 1000)
    }

    //下载
    fun downloadSelect() {
        // Downloads run forward from index 0 and arm no timeout, so only DOWNLOAD_SUCCESS or
        // STR_FILE_NOTEXIST moves the run on.
        getSelectList()
        if (selectList.size > 0) {
            showWait(true)
            isDownloading = true
            downloadIndex = 0
            downloadBigPic()
        }
    }

    private fun downloadSuccess() {
        // Clears the retry count and any pending callback before the next request is issued.
        reTryCount = 0
        reHandler.removeCallbacksAndMessages(null)
        downloadNext()

    }

    private fun downloadNext() {
        // Downloads run from the first selected entry to the last, one request at a time, each
        // started only after the previous one succeeds or the drone reports it missing.
        if (downloadIndex < selectList.size - 1) {
            downloadIndex++
            downloadBigPic()
        } else {
            // After the last selected entry, the run ends and the wait indicator is hidden.
            isDownloading = false
            showWait(false)
        }
    }

    private fun downloadBigPic() {
        val picBean = selectList[downloadIndex]
        // Gives PicFileSave the target name (filePath_big plus detailsName) before the data
        // request goes out, so the name is already in place when this entry's data can arrive.
        PicFileSave.getInstance().setFilename(PicFileParameter.filePath_big + picBean.detailsName)

        val start = shortArrayOf(0)
        AlbumAPI.instance.reqPicDatasList(picBean.serviceName, PicFileParameter.FILETYPE.FILE_PIC.value,
                PicFileParameter.TRANSTYPE.TRANS_TYPE_FDATA.value, start)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Drops any pending delete timeout so the runnable cannot fire after the fragment is
        // destroyed.
        reHandler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the grid once if CommonStatus.isDownload was set, then clears the flag so
        // later resumes skip the refresh.
        if (CommonStatus.isDownload) {
            mAdapter?.notifyDataSetChanged()
            CommonStatus.isDownload = false
        }
    }
}
