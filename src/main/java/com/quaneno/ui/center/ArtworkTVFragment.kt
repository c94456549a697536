/*
 * Shows the signed-in user's artworks in a list view and a grid view that share one backing list,
 * and toggles which of the two is visible. Server responses are parsed by updateAdapterData and
 * merged into that list, and both adapters are then notified. Adapter callbacks record
 * selectPosition, check connectivity and open photos, play videos or confirm deletions.
 * updateAdapter and changeStatus later act on the row at that recorded position, and results go
 * out to other listeners as OSSMessageEvent posts on the default EventBus. initEvents must run
 * before the data methods, because the shared list is created there.
 */
package com.quaneno.ui.center

import android.view.View
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.dialogs.TVOperationDialog
import com.quaneno.adapter.CenterGridViewAdapter
import com.quaneno.adapter.CenterListViewAdapter
import com.quaneno.base.BaseTVFragment
import com.quaneno.bean.AWS_AliyunJson
import com.quaneno.bean.TVAllJson
import com.quaneno.utils.LogX
import com.quaneno.utils.RequestUtil
import com.quaneno.utils.TVUtil
import com.quaneno.vodupload.bean.EventType
import com.quaneno.vodupload.bean.OSSMessageEvent
import com.quaneno.vodupload.util.VodUtil
import com.quaneno.widgets.NoScrollGridView
import com.quaneno.widgets.NoScrollListView
import com.jpush.ExampleUtil
import org.greenrobot.eventbus.EventBus

class ArtworkTVFragment : BaseTVFragment(), CenterListViewAdapter.OnCenterListviewListener, CenterGridViewAdapter.OnCenterGridviewListener {
    private var mCenterListViewAdapter: CenterListViewAdapter? = null
    private var mCenterGridViewAdapter: CenterGridViewAdapter? = null

    /**
     * Created in initEvents and handed to both adapters as the same instance, so one add or remove
     * followed by two notifications keeps both views in step.
     */
    var centerDataList: ArrayList<TVAllJson.AlltopicsBean>? = null

    /**
     * Index of the row last touched through an adapter callback; updateAdapter and changeStatus
     * read it to know which row to act on.
     */
    private var selectPosition = 0

    private var mAlltopicsBean: TVAllJson.AlltopicsBean? = null

    override fun getContentViewId(): Int {
        return R.layout.quaneno_center_artwork_fragment
    }

    override fun initEvents() {
        // The list view is visible by default, which changeStatus relies on when it chooses an
        // adapter.
        centerDataList = ArrayList()

        mView?.findViewById<NoScrollGridView>(R.id.tvCenterArtworkGridView)?.visibility = View.GONE
        mView?.findViewById<NoScrollListView>(R.id.tvCenterArtworkListview)?.visibility = View.VISIBLE
        mCenterListViewAdapter = CenterListViewAdapter(activity!!, centerDataList!!)
        mCenterListViewAdapter?.setOnCenterListviewListener(this)

        mCenterGridViewAdapter = CenterGridViewAdapter(activity!!, centerDataList!!)
        mCenterGridViewAdapter?.setOnCenterGridViewListener(this)

        mView?.findViewById<NoScrollListView>(R.id.tvCenterArtworkListview)?.adapter = mCenterListViewAdapter

        mView?.findViewById<NoScrollGridView>(R.id.tvCenterArtworkGridView)?.adapter = mCenterGridViewAdapter

    }


    /**
     * Adds the current user's works from the response, skipping ones already in the list
     */
    fun updateAdapterData(mCenterData: String){
        val mAliyunJsonList = AWS_AliyunJson.fromJson(mCenterData)
        // The loading dialog is hidden before the response is checked, so it also closes on an
        // empty or failed response.
        showOrHideDialog(false)

        // An empty response returns without notifying the adapters.
        if (mAliyunJsonList.size < 1){
            return
        }

        // Only the first element's code is checked, and it serves as the status for the whole
        // batch. Example: code 200 with three items, two owned by the user and one of them already
        // listed, adds exactly one item.
        if (mAliyunJsonList[0].code == 200) {
            for (i in mAliyunJsonList.indices) {
                // Keeps only works whose publish_id equals VodUtil.getUserId(), so other users' works
                // in the same response are dropped.
                if (mAliyunJsonList.get(i).publish_id.equals(VodUtil.getUserId())) {
                    var array = mAliyunJsonList.get(i)
                    // The TVUtil.isContains duplicate check is skipped while the list is still
                    // empty, so an empty list takes every matching item.
                    if (centerDataList!!.size > 0) {
                        if (!TVUtil.isContains(centerDataList!!, array)) {
                            LogX.e("-------不包含---------->")
                            centerDataList?.add(array)

                        }
                    } else {
                        centerDataList?.add(array)
                    }
                }
            }
            LogX.e("----结果---->  " + centerDataList?.size)
            // Both adapters are notified even though one view is hidden, since they share the
            // list.
            mCenterListViewAdapter?.notifyDataSetChanged()
            mCenterGridViewAdapter?.notifyDataSetChanged()

        }
    }

    fun updateAdapter(){
        // selectPosition must be a valid index here. The bean at that index is taken out, and
        // remove then drops the first element equal to it.
        var mArtwork = centerDataList?.get(selectPosition)
        centerDataList?.remove(mArtwork)
        mCenterListViewAdapter?.notifyDataSetChanged()
        mCenterGridViewAdapter?.notifyDataSetChanged()
        // The removed bean travels with DELETE_CENTER_USER_WORKS, so listeners receive the exact
        // item that left the list.
        EventBus.getDefault().post(OSSMessageEvent(EventType.DELETE_CENTER_USER_WORKS.toString(), mArtwork))
    }

    /**
     * 刷新新数据
     */
    fun refreshNewData(){
        LogX.e("----->111  "+centerDataList?.size)
        // Clears without notifying the adapters, so the views keep showing old rows until a later
        // updateAdapterData call notifies them.
        centerDataList?.clear()
        LogX.e("----->222  "+centerDataList?.size)
    }

    /**
     * 加载更多数据
     */
    fun loadMoreData(): String {
        // The list must be non-empty: with zero items the index is -1 and get throws. A null id
        // comes back as the text "null".
        var mATB = centerDataList?.get(centerDataList?.size!! -1)
        return mATB?.id.toString()
    }

    /**
     * 切换listview 或 gridview
     */
    fun changeToListOrGrid(showListView : Boolean){
        // The visibility set here decides which adapter changeStatus updates.
        if (showListView){
            LogX.e("=====>切换成listview")
            mView?.findViewById<NoScrollGridView>(R.id.tvCenterArtworkGridView)?.visibility = View.GONE
            mView?.findViewById<NoScrollListView>(R.id.tvCenterArtworkListview)?.visibility = View.VISIBLE
        }else{
            LogX.e("=====>切换成gridview")
            mView?.findViewById<NoScrollGridView>(R.id.tvCenterArtworkGridView)?.visibility = View.VISIBLE
            mView?.findViewById<NoScrollListView>(R.id.tvCenterArtworkListview)?.visibility = View.GONE
        }
    }

    fun changeStatus(){
        // A tag of 3 toggles like, 2 toggles favorite, and any other value changes no adapter.
        // Example: list visible, tag 2, selectPosition 4 calls changeFavoriteStatus(4) on the list
        // adapter.
        val tag = TVUtil.functionTag
        if (mView?.findViewById<NoScrollListView>(R.id.tvCenterArtworkListview)?.visibility == View.VISIBLE){
            LogX.e("-->1111tag:"+tag+"   ,selectPosition:"+selectPosition)
            if (tag == 3){
                mCenterListViewAdapter?.changeLikeStatus(selectPosition)
            }else if (tag == 2){
                mCenterListViewAdapter?.changeFavoriteStatus(selectPosition)
            }
        }else{
            LogX.e("-->2222tag:"+tag+"   ,selectPosition:"+selectPosition)
            if (tag == 3){
                mCenterGridViewAdapter?.changeLikeStatus(selectPosition)
            }else if (tag == 2){
                mCenterGridViewAdapter?.changeFavoriteStatus(selectPosition)
            }
        }
        // SHOW_PHOTO_STATUE is posted whatever the tag was.
        EventBus.getDefault().post(OSSMessageEvent(EventType.SHOW_PHOTO_STATUE.toString(), 0))
    }


    /** 点击 listview item 监听事件*/
    override fun onDeleteListViewItem(position: Int, mAlltopicsBean : TVAllJson.AlltopicsBean) {

        // When offline, no dialog opens; only a NETWORK_EXCEPTION event carrying 404 is posted.
        if (!ExampleUtil.isConnected(app)){
            EventBus.getDefault().post(OSSMessageEvent(EventType.NETWORK_EXCEPTION.toString(), 404))
        } else {
            LogX.e("删除作品-->" + mAlltopicsBean+"    ,selectPosition:"+selectPosition )
            // Recording the position here lets updateAdapter remove this same row once the
            // deletion has gone through.
            selectPosition = position
            this.mAlltopicsBean = mAlltopicsBean
            val title = activity!!.resources.getString(R.string.title_alert)
            val message = activity!!.resources.getString(R.string.quaneno_delete_favorite)
            val confirm = resources.getString(R.string.ok)
            val cancel = resources.getString(R.string.cancel)
            val tvOperationDialog = TVOperationDialog(activity, title, message, confirm, cancel, 0)
            tvOperationDialog.show(activity)

            tvOperationDialog.setClicklistener(object : TVOperationDialog.OnTVClickListenerInterface {
                override fun doConfirm() {
                    // The loading dialog appears before the delete request starts;
                    // updateAdapterData is one place that hides it again.
                    showOrHideDialog(true)
                    RequestUtil.requestDelete(mAlltopicsBean)
                    tvOperationDialog.dismiss()
                }

                override fun doCancel() {
                    tvOperationDialog.dismiss()
                }
            })
        }

    }

    override fun onSelectListViewItem(position: Int) {
        // The position is stored before the connectivity check, so it changes even when offline.
        selectPosition = position
        if (!ExampleUtil.isConnected(app)){
            EventBus.getDefault().post(OSSMessageEvent(EventType.NETWORK_EXCEPTION.toString(), 404))
        }else{
            RequestUtil.startShowPhoto(activity!!, position)
        }
    }


    /**
     * Unlike the override callbacks, this method opens the photo without a connectivity check.
     */
    fun onSelectGridViewItem(position: Int){
        selectPosition = position
        RequestUtil.startShowPhoto(activity!!, position)
    }

    override fun onSelectGridViewPosition(position: Int) {
        selectPosition = position
        LogX.e("onSelectGridViewPosition position-->"+position)
        if (!ExampleUtil.isConnected(app)){
            EventBus.getDefault().post(OSSMessageEvent(EventType.NETWORK_EXCEPTION.toString(), 404))
        }else{
            RequestUtil.startShowPhoto(activity!!, position)
        }
    }

    /**
     * List and grid play callbacks share the same offline event and the same
     * RequestUtil.onPlayVideo call.
     */
    override fun onListViewPlayUrlItem(playUrl: String) {
        if (!ExampleUtil.isConnected(app)){
            EventBus.getDefault().post(OSSMessageEvent(EventType.NETWORK_EXCEPTION.toString(), 404))
        }else{
            RequestUtil.onPlayVideo(activity!!, playUrl)
        }
    }


    override fun onGridViewPlayUrlItem(playUrl: String) {
        if (!ExampleUtil.isConnected(app)){
            EventBus.getDefault().post(OSSMessageEvent(EventType.NETWORK_EXCEPTION.toString(), 404))
        }else{
            RequestUtil.onPlayVideo(activity!!, playUrl)
        }
    }

    fun deleteFavorite(){

    }
}
