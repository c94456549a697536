/*
 * Shows the topics the user has liked as a list or a grid, both drawing on one backing list, and
 * passes each item action from the two adapters on to RequestUtil. Server responses arrive through
 * updateAdapterData, which parses them, appends entries whose is_nice is 1 and refreshes both
 * adapters. Like, favorite and delete taps record the tapped position and set the static
 * TVUtil.selectTouchModel; like and delete taps also store the tapped bean. changeStatus and
 * updateAdapter read these values later, so they assume a matching tap came first. Most actions
 * first check connectivity and, when offline, post a NETWORK_EXCEPTION event carrying 404 instead
 * of sending a request.
 */
package com.quaneno.ui.center

import android.content.Context
import android.view.View
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.dialogs.TVOperationDialog
import com.quaneno.adapter.CenterGridViewAdapter
import com.quaneno.adapter.TVAdapter
import com.quaneno.base.BaseTVFragment
import com.quaneno.bean.AWS_AliyunJson
import com.quaneno.bean.TVAllJson
import com.quaneno.utils.LogX
import com.quaneno.utils.RequestUtil
import com.quaneno.utils.TVUtil
import com.quaneno.vodupload.bean.EventType
import com.quaneno.vodupload.bean.OSSMessageEvent
import com.quaneno.widgets.NoScrollGridView
import com.quaneno.widgets.NoScrollListView
import com.jpush.ExampleUtil
import org.greenrobot.eventbus.EventBus

class LikeTVFragment : BaseTVFragment(), TVAdapter.OnItemPositionClickListener, CenterGridViewAdapter.OnCenterGridviewListener {
    /**
     * The same list reference is passed to both adapters, so every change to it here is followed
     * by notifyDataSetChanged on both adapters.
     */
    var centerDataList: ArrayList<TVAllJson.AlltopicsBean>? = null
    /**
     * Set by onDeleteItem, onIsFavorite and onIsLike, and read by updateAdapter to pick the entry
     * to remove.
     */
    private var postion: Int = 0
    private var mTVAdapter: TVAdapter? = null
    private var mCenterGridViewAdapter: CenterGridViewAdapter? = null
    /**
     * Stored by onDeleteItem and onIsLike and read by changeStatus.
     */
    private var mAlltopicsBean: TVAllJson.AlltopicsBean? = null //点赞数据对象


    override fun getContentViewId(): Int {
        return R.layout.quaneno_center_artwork_fragment

    }

    override fun initEvents() {
        // Starts in list mode: the grid is hidden and the list is shown, which matches
        // changeToListOrGrid(true).
        centerDataList = ArrayList<TVAllJson.AlltopicsBean>()
        mView?.findViewById<NoScrollGridView>(R.id.tvCenterArtworkGridView)?.visibility = View.GONE
        mView?.findViewById<NoScrollListView>(R.id.tvCenterArtworkListview)?.visibility = View.VISIBLE

        mCenterGridViewAdapter = CenterGridViewAdapter(activity!!, centerDataList!!)
        mCenterGridViewAdapter?.setOnCenterGridViewListener(this)
        mView?.findViewById<NoScrollGridView>(R.id.tvCenterArtworkGridView)?.adapter = mCenterGridViewAdapter

        mTVAdapter = TVAdapter(activity!!, centerDataList!!)
        mTVAdapter?.setOnItemPositionClickListener(this)
        mView?.findViewById<NoScrollListView>(R.id.tvCenterArtworkListview)?.adapter = mTVAdapter
    }


    /**
     * Removes the entry at the last recorded postion and posts DELETE_CENTER_USER_WORKS with the
     * removed bean. postion must still be a valid index, or get throws. The local val hides the
     * field of the same name.
     */
    fun updateAdapter() {
        val mAlltopicsBean = centerDataList?.get(postion)
        centerDataList?.remove(mAlltopicsBean)
        mTVAdapter?.notifyDataSetChanged()
        mCenterGridViewAdapter?.notifyDataSetChanged()
        EventBus.getDefault().post(OSSMessageEvent(EventType.DELETE_CENTER_USER_WORKS.toString(), mAlltopicsBean))
    }

    fun updateAdapterData(mCenterData: String) {
        // Hides the progress dialog before parsing, so it is dismissed even when the response is
        // empty and the method returns early.
        showOrHideDialog(false)
        val mAliyunJsonList = AWS_AliyunJson.fromJson(mCenterData)
        if (mAliyunJsonList.size < 1) return
        // Only the first element's code is checked, and it decides whether the whole batch is
        // used.
        if (mAliyunJsonList != null && mAliyunJsonList[0].getCode() == 200) {
            for (i in mAliyunJsonList.indices) {
                val alltopicsBean = mAliyunJsonList[i]
                if (alltopicsBean.getIs_nice() == 1) { //=======我赞
                    // An empty list takes every liked entry directly; otherwise an entry is added
                    // only when TVUtil.isContains reports it absent. For example, a response with
                    // is_nice values 1, 0, 1 into an empty list adds the first directly, skips the
                    // second and checks the third against the first, giving at most two entries.
                    if (centerDataList?.size!! > 0) {
                        if (!TVUtil.isContains(centerDataList!!, alltopicsBean)) {
                            LogX.e("-------不包含---------->")
                            centerDataList?.add(alltopicsBean)
                        }
                    } else {
                        centerDataList?.add(alltopicsBean)
                    }
                }
            }
            LogX.e("centerDataList ----->  " + centerDataList?.size)
            mTVAdapter?.notifyDataSetChanged()
            mCenterGridViewAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Clears the data without notifying the adapters; the next updateAdapterData call refreshes
     * them.
     */
    fun refreshNewData() {
        //下拉刷新，数据长度清零
        centerDataList?.clear()
    }

    /**
     * Returns the last entry's id as the paging cursor for the next request; on an empty list
     * get(-1) throws.
     */
    fun loadMoreData(): String {
        //上拉加载更多数据，重新拉取数据用
        val alltopicsBean = centerDataList?.get(centerDataList?.size!! - 1)
        return alltopicsBean?.getId().toString()
    }

    /**
     * true shows the list and false shows the grid. Only visibility changes, and both views keep
     * the same data.
     */
    fun changeToListOrGrid(isListOrGrid: Boolean) {
        if (isListOrGrid) {  //===listview
            LogX.e("=====>切换成listview")
            mView?.findViewById<NoScrollGridView>(R.id.tvCenterArtworkGridView)?.visibility = View.GONE
            mView?.findViewById<NoScrollListView>(R.id.tvCenterArtworkListview)?.visibility = View.VISIBLE
        } else { //gridview
            mView?.findViewById<NoScrollGridView>(R.id.tvCenterArtworkGridView)?.visibility = View.VISIBLE
            mView?.findViewById<NoScrollListView>(R.id.tvCenterArtworkListview)?.visibility = View.GONE
            LogX.e("=====>切换成gridview")
        }

    }

    /**
     * 更改点赞状态
     */
    fun changeStatus() {
        // Mode 2 means the last tap was onIsLike. If that bean still had is_nice 1 when tapped,
        // the tap removed the like, so it is dropped from this liked list and the request below is
        // skipped.
        if (TVUtil.selectTouchModel == 2) {
            val mAlltopicsBean = mAlltopicsBean
            if (mAlltopicsBean != null && mAlltopicsBean.getIs_nice() == 1) {
                centerDataList?.remove(mAlltopicsBean)
                mTVAdapter?.notifyDataSetChanged()
                mCenterGridViewAdapter?.notifyDataSetChanged()
                return
            }
            RequestUtil.changeStatus(mTVAdapter!!, mView?.findViewById<NoScrollListView>(R.id.tvCenterArtworkListview)!!, 1)

        }
        // Reached whenever the early return above is not taken, passing the list view and 1 to
        // RequestUtil.changeStatus.
        RequestUtil.changeStatus(mTVAdapter!!, mView?.findViewById<NoScrollListView>(R.id.tvCenterArtworkListview)!!, 1)
    }

    fun deleteFavorite() {
    }

    /**
     * Opens the photo without a connectivity check, the same as onSelectGridViewPosition.
     */
    fun onSelectGridViewItem(postion: Int) {
        RequestUtil.startShowPhoto(activity!!, postion)
    }

    override fun onIsFollow(postion: Int, mAlltopicsBean: TVAllJson.AlltopicsBean) {
        if (!ExampleUtil.isConnected(app as Context?)) {
            EventBus.getDefault().post(OSSMessageEvent(EventType.NETWORK_EXCEPTION.toString(), 404))
        } else {
            RequestUtil.requestFollow(mAlltopicsBean)
        }
    }

    /**
     * Sets mode 0 and stores the position and bean so that updateAdapter can remove the entry once
     * the delete is handled.
     */
    override fun onDeleteItem(postion: Int, mAlltopicsBean: TVAllJson.AlltopicsBean) {
        this.postion = postion
        TVUtil.selectTouchModel = 0
        this.mAlltopicsBean = mAlltopicsBean
        LogX.e("====删除已发布的作品========>$mAlltopicsBean")

        val mActivity = activity
        val title = activity!!.resources.getString(R.string.title_alert)
        val content = activity!!.resources.getString(R.string.quaneno_delete_favorite)
        val btn_txt_ok = resources.getString(R.string.ok)
        val btn_txt_no = resources.getString(R.string.cancel)
        val tvOperationDialog = TVOperationDialog(
            mActivity,
            title,
            content,
            btn_txt_ok,
            btn_txt_no,
            0
        )
        val mActivity1 = activity
        tvOperationDialog.show(mActivity1)
        tvOperationDialog.setClicklistener(object : TVOperationDialog.OnTVClickListenerInterface {
            override fun doConfirm() {
                // The progress shown here is hidden again by updateAdapterData's
                // showOrHideDialog(false).
                showOrHideDialog(true)
                RequestUtil.requestDelete(mAlltopicsBean)
                tvOperationDialog.dismiss()

            }

            override fun doCancel() {
                tvOperationDialog.dismiss()
            }
        })

    }

    /**
     * Mode 1 records a favorite tap; the bean is not stored, unlike in onIsLike and onDeleteItem.
     */
    override fun onIsFavorite(postion: Int, mAlltopicsBean: TVAllJson.AlltopicsBean) {
        this.postion = postion
        TVUtil.selectTouchModel = 1
        if (!ExampleUtil.isConnected(app as Context?)) {
            EventBus.getDefault().post(OSSMessageEvent(EventType.NETWORK_EXCEPTION.toString(), 404))
        } else {
            RequestUtil.requestFavorite(mAlltopicsBean)
        }
    }


    /**
     * Mode 2 and the stored bean let changeStatus decide whether to drop this entry locally.
     */
    override fun onIsLike(postion: Int, mAlltopicsBean: TVAllJson.AlltopicsBean) {
        this.postion = postion
        TVUtil.selectTouchModel = 2
        this.mAlltopicsBean = mAlltopicsBean
        if (!ExampleUtil.isConnected(app as Context?)) {
            EventBus.getDefault().post(OSSMessageEvent(EventType.NETWORK_EXCEPTION.toString(), 404))
        } else {
            RequestUtil.requestLike(mAlltopicsBean)
        }
    }

    /**
     * The parameter named postion is a bean and is not used; only the comment screen is opened.
     */
    override fun onEditMessage(postion: TVAllJson.AlltopicsBean) {
        if (!ExampleUtil.isConnected(app as Context)) {
            EventBus.getDefault().post(OSSMessageEvent(EventType.NETWORK_EXCEPTION.toString(), 404))
        } else {
            RequestUtil.startComment(activity!!)
        }
    }

    override fun onShare(postion: Int, mAlltopicsBean: TVAllJson.AlltopicsBean) {
        if (!ExampleUtil.isConnected(app as Context)) {
            EventBus.getDefault().post(OSSMessageEvent(EventType.NETWORK_EXCEPTION.toString(), 404))
        } else {
            RequestUtil.startShowShareDialog(mAlltopicsBean)
        }
    }

    override fun onSelectGridViewPosition(postion: Int) {
        RequestUtil.startShowPhoto(activity!!, postion)
    }

    /**
     * Only the position is passed on; the bean is not used.
     */
    override fun onShowPhoto(postion: Int, mAlltopicsBean: TVAllJson.AlltopicsBean) {
        if (!ExampleUtil.isConnected(app as Context)) {
            EventBus.getDefault().post(OSSMessageEvent(EventType.NETWORK_EXCEPTION.toString(), 404))
        } else {
            RequestUtil.startShowPhoto(activity!!, postion)
        }
    }

    /**
     * Grid and list playback both go through RequestUtil.onPlayVideo after the same connectivity
     * check.
     */
    override fun onGridViewPlayUrlItem(playUrl: String) {
        if (!ExampleUtil.isConnected(app as Context)) {
            EventBus.getDefault().post(OSSMessageEvent(EventType.NETWORK_EXCEPTION.toString(), 404));
        } else {
            RequestUtil.onPlayVideo(activity!!, playUrl)
        }
    }

    override fun onPlayVideo(videoPath: String) {
        if (!ExampleUtil.isConnected(app as Context)) {
            EventBus.getDefault().post(OSSMessageEvent(EventType.NETWORK_EXCEPTION.toString(), 404));
        } else {
            RequestUtil.onPlayVideo(activity!!, videoPath)
        }
    }


}
