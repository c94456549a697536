/*
 * Shows the user's collected items from one shared list, either as a scrolling list or as a grid,
 * and both adapters are built over that same ArrayList. Server responses reach updateAdapterData,
 * which appends only beans with is_collect == 1 that are not already present. Item callbacks save
 * the tapped position and bean in fields and set TVUtil.selectTouchModel before sending a
 * RequestUtil request. changeStatus later reads that mode to decide whether to remove the saved
 * item locally or pass the update to RequestUtil.changeStatus. Actions that need the network post
 * a NETWORK_EXCEPTION event with 404 when there is no connection.
 */
package com.quaneno.ui.center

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

class FavoriteTVFragment : BaseTVFragment(),TVAdapter.OnItemPositionClickListener,CenterGridViewAdapter.OnCenterGridviewListener{
    /**
     * Both adapters receive this same reference, so any edit here shows in either view once
     * notifyDataSetChanged is called on each.
     */
    var centerDataList:ArrayList<TVAllJson.AlltopicsBean>  = ArrayList()
    private var mTVAdapter :TVAdapter?=null
    private var mCenterGridViewAdapter :CenterGridViewAdapter?=null
    override fun getContentViewId(): Int {
        return R.layout.quaneno_center_artwork_fragment
    }
    /**
     * Starts with the list shown and the grid hidden, the same state as changeToListOrGrid(true);
     * needs mView inflated and the fragment attached, because activity!! throws otherwise.
     */
    override fun initEvents() {
        LogX.e("----------->222222")
        mView?.findViewById<NoScrollGridView>(R.id.tvCenterArtworkGridView)?.visibility = View.GONE
        mView?.findViewById<NoScrollListView>(R.id.tvCenterArtworkListview)?.visibility = View.VISIBLE

        mCenterGridViewAdapter = CenterGridViewAdapter(activity!!,centerDataList)
        mCenterGridViewAdapter!!.setOnCenterGridViewListener(this)
        mView?.findViewById<NoScrollGridView>(R.id.tvCenterArtworkGridView)?.adapter = mCenterGridViewAdapter

        mTVAdapter = TVAdapter(activity!!, centerDataList!!)
        mTVAdapter?.setOnItemPositionClickListener(this)
        mView?.findViewById<NoScrollListView>(R.id.tvCenterArtworkListview)?.adapter = mTVAdapter
    }

    /**
     * Removes the bean at the position saved by the last item callback, refreshes both views and
     * posts the removed bean as DELETE_CENTER_USER_WORKS; it assumes the saved position still
     * indexes the same item.
     */
    fun updateAdapter() {
        LogX.e("删除成功--更新---> ${centerDataList.size}   ")
        val mAlltopicsBean = centerDataList[postion]
        centerDataList.remove(mAlltopicsBean)
        mTVAdapter?.notifyDataSetChanged()
        mCenterGridViewAdapter?.notifyDataSetChanged()
        EventBus.getDefault().post(OSSMessageEvent(EventType.DELETE_CENTER_USER_WORKS.toString(),mAlltopicsBean))
    }
    /**
     * The loading dialog is hidden first, so it closes even when the response is empty. Only the
     * first element's code decides success. With code 200, every element is scanned, so beans
     * flagged 1, 0, 1 add two items, minus any that TVUtil.isContains already finds.
     */
    fun updateAdapterData(mCenterData: String) {
        showOrHideDialog(false)
        val data = AWS_AliyunJson.fromJson(mCenterData)
        if (data.size < 1) {
            return
        }
        if (data.size <= 0) return
        val mBaseResp = data.get(0)
        if (mBaseResp.code == 200) {
            for (bean in data) {
                if (bean.is_collect ==1){
                    // An empty list cannot hold a duplicate, so the contains check runs only when
                    // items exist.
                    if (centerDataList.size > 0) {
                        if (!TVUtil.isContains(centerDataList, bean)) {
                            LogX.e("-------不包含---------->")
                            centerDataList.add(bean)
                        }
                    } else {
                        centerDataList.add(bean)
                    }
                }
            }
            LogX.e("centerDataList ----->  ${centerDataList.size}")
            mTVAdapter?.notifyDataSetChanged()
            mCenterGridViewAdapter?.notifyDataSetChanged()
        }
    }
    /**
     * Clears the data without notifying the adapters; they are refreshed by the next
     * updateAdapterData that gets code 200.
     */
    fun refreshNewData() {
        centerDataList.clear()
    }
    /**
     * Returns the id of the last loaded bean as a string. The list must not be empty: with size 0
     * the index is -1 and get throws.
     */
    fun loadMoreData(): String? {
        val mAlltopicsBean = centerDataList.get(centerDataList.size - 1)
        return mAlltopicsBean!!.id.toString() + ""
    }
    /**
     * true shows the list and hides the grid, false does the reverse; only visibility changes,
     * while the data and adapters stay as they are.
     */
    fun changeToListOrGrid(gridStatus: Boolean) {
        if (gridStatus){
            LogX.e("=====>切换成listview")
            this.mView?.findViewById<NoScrollGridView>(R.id.tvCenterArtworkGridView)?.visibility = View.GONE
            this.mView?.findViewById<NoScrollListView>(R.id.tvCenterArtworkListview)?.visibility = View.VISIBLE
        }
        else{
            this.mView?.findViewById<NoScrollGridView>(R.id.tvCenterArtworkGridView)?.visibility = View.VISIBLE
            this.mView?.findViewById<NoScrollListView>(R.id.tvCenterArtworkListview)?.visibility = View.GONE
            LogX.e("=====>切换成gridview")
        }
    }
    /**
     * Saved by the item callbacks so that changeStatus and updateAdapter can act on the tapped
     * item after the request returns.
     */
    private var postion :Int = 0
    private var mAlltopicsBean: TVAllJson.AlltopicsBean? = null
    /**
     * Mode 1 removes the saved item through updateAdapter and then also falls through to the else
     * branch, because it is not 3. In mode 3, a saved bean with is_collect == 1 is removed locally
     * and the method returns early; any other bean goes to RequestUtil.changeStatus. Every other
     * mode also goes to RequestUtil.changeStatus with the list view, and that view must exist or
     * !! throws.
     */
    fun changeStatus(){
        LogX.e("--mTVAdapter--> $mTVAdapter /*---> ${mView?.findViewById<NoScrollListView>(R.id.tvCenterArtworkListview)}*/")
        if(TVUtil.selectTouchModel == 1){//删除
            updateAdapter()
        }
        if(TVUtil.selectTouchModel == 3){//更新收藏
            // an item that was already collected is dropped from the favorites list
            if (mAlltopicsBean?.is_collect == 1) {
                centerDataList.remove(mAlltopicsBean!!)
                mTVAdapter?.notifyDataSetChanged()
                mCenterGridViewAdapter?.notifyDataSetChanged()
                return
            }
            RequestUtil.changeStatus(mTVAdapter!!, mView?.findViewById<NoScrollListView>(R.id.tvCenterArtworkListview)!!,2)
        }
        else{
            RequestUtil.changeStatus(mTVAdapter!!, mView?.findViewById<NoScrollListView>(R.id.tvCenterArtworkListview)!!,2)
        }
    }

    fun onSelectGridViewItem(position: Int) {
        RequestUtil.startShowPhoto(activity!!,position)
    }
    /**
     * The same offline guard comes before each network action below: it posts NETWORK_EXCEPTION
     * with 404 instead of opening the photo view.
     */
    override fun onSelectGridViewPosition(position: Int) {
        if (!ExampleUtil.isConnected(app)){
            EventBus.getDefault().post(OSSMessageEvent(EventType.NETWORK_EXCEPTION.toString(),404))
        }else {
            RequestUtil.startShowPhoto(activity!!,position)
        }

    }
    override fun onIsFollow(postion: Int, mAlltopicsBean: TVAllJson.AlltopicsBean) {
        if (!ExampleUtil.isConnected(app)){
            EventBus.getDefault().post(OSSMessageEvent(EventType.NETWORK_EXCEPTION.toString(),404))
        }else {
            RequestUtil.requestFollow(mAlltopicsBean)
        }

    }
    /**
     * Saves the position and bean and resets the mode to 0 before asking for confirmation. Only
     * doConfirm shows the loading dialog and sends requestDelete; cancel just closes the dialog.
     */
    override fun onDeleteItem(postion: Int, mAlltopicsBean: TVAllJson.AlltopicsBean) {
        this.postion = postion
        TVUtil.selectTouchModel = 0
        this.mAlltopicsBean = mAlltopicsBean
        LogX.e("-------删除收藏----->$mAlltopicsBean      ,postion:$postion")
        val dialog = TVOperationDialog(activity, activity!!.resources.getString(R.string.title_alert), activity!!.resources.getString(
                R.string.quaneno_delete_favorite), resources.getString(
                R.string.ok), resources.getString(R.string.cancel),0)
        dialog.show(activity)
        dialog.setClicklistener(object : TVOperationDialog.OnTVClickListenerInterface{
            override fun doConfirm() {
                showOrHideDialog(true)
                RequestUtil.requestDelete(mAlltopicsBean!!)
                dialog.dismiss()
            }

            override fun doCancel() {
                dialog.dismiss()
            }

        })
    }

    /**
     * Mode 3 makes the next changeStatus treat the response as a favorite change, using the saved
     * bean's is_collect value.
     */
    override fun onIsFavorite(postion: Int, mAlltopicsBean: TVAllJson.AlltopicsBean) {
        this.postion = postion
        TVUtil.selectTouchModel = 3
        this.mAlltopicsBean = mAlltopicsBean
        RequestUtil.requestFavorite(mAlltopicsBean!!)
    }
    /**
     * Mode 2 sends changeStatus straight to RequestUtil.changeStatus; the position is not saved
     * here.
     */
    override fun onIsLike(postion: Int, mAlltopicsBean: TVAllJson.AlltopicsBean) {
        TVUtil.selectTouchModel = 2
        this.mAlltopicsBean = mAlltopicsBean
        RequestUtil.requestLike(mAlltopicsBean)
    }
    override fun onEditMessage(mAlltopicsBean: TVAllJson.AlltopicsBean) {
        if (!ExampleUtil.isConnected(app)){
            EventBus.getDefault().post(OSSMessageEvent(EventType.NETWORK_EXCEPTION.toString(),404))
        }else {
            RequestUtil.startComment(activity!!)
        }
    }
    /**
     * The share tag and position are set before the connectivity check, so they change even when
     * the device is offline.
     */
    override fun onShare(postion: Int, mAlltopicsBean: TVAllJson.AlltopicsBean) {
        TVUtil.shareViewTag = 2
        this.postion = postion
        if (!ExampleUtil.isConnected(app)){
            EventBus.getDefault().post(OSSMessageEvent(EventType.NETWORK_EXCEPTION.toString(),404))
        }
        else{
            RequestUtil.startShowShareDialog(mAlltopicsBean)
        }

    }
    override fun onShowPhoto(position: Int, mAlltopicsBean: TVAllJson.AlltopicsBean) {
        postion = postion
        if (!ExampleUtil.isConnected(app)){
            EventBus.getDefault().post(OSSMessageEvent(EventType.NETWORK_EXCEPTION.toString(),404))
        }else {
            RequestUtil.startShowPhoto(activity!!, position)
        }
    }
    /**
     * Playback opens only when connected; otherwise the same NETWORK_EXCEPTION event is posted.
     */
    override fun onGridViewPlayUrlItem(playUrl: String) {
        if (!ExampleUtil.isConnected(app)){
            EventBus.getDefault().post(OSSMessageEvent(EventType.NETWORK_EXCEPTION.toString(),404))
        }else {
            RequestUtil.onPlayVideo(activity!!, playUrl)
        }
    }
    override fun onPlayVideo(videoPath: String) {
        if (!ExampleUtil.isConnected(app)){
            EventBus.getDefault().post(OSSMessageEvent(EventType.NETWORK_EXCEPTION.toString(),404))
        }else {
            RequestUtil.onPlayVideo(activity!!, videoPath)
        }
    }

    fun deleteFavorite() {
    }

}
