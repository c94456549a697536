/*
 * Shows one post's photos in a swipeable pager, with its date, a scrollable description and like
 * and favorite icons, and lets the user share, comment on, like, favorite or delete it. The post
 * is always the first entry of the shared TVUtil.gridViewNumberList, which initView copies before
 * binding the views. The activity listens on EventBus from initView until onDestroy.
 * onMessageEvent redraws the icons after a status change, finishes after a delete is confirmed,
 * and passes share-link results to TVUtil. Page changes update mCurrentPosition, which sharing
 * uses to pick the image URL.
 */
package com.quaneno.ui

import android.content.Intent
import android.support.v4.view.ViewPager
import android.text.method.ScrollingMovementMethod
import android.view.View

import com.dordalix.hbsdrone.R
import com.quaneno.base.BaseTVActivity
import com.quaneno.bean.TVAllJson
import com.quaneno.dialog.ConfirmDialog
import com.quaneno.utils.LogX
import com.quaneno.utils.RequestUtil
import com.quaneno.utils.TVUtil
import com.quaneno.vodupload.bean.EventType
import com.quaneno.vodupload.bean.OSSMessageEvent
import com.quaneno.vodupload.util.VodUtil
import com.quaneno.widgets.imagezoom.ImageViewPagerAdapter
import kotlinx.android.synthetic.main.hubsan_tv_show_photo.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ShowPhotoTVActivity : BaseTVActivity() {

    /**
     * Copy of the shared list. Only index 0 is read, so an empty list throws there.
     */
    private val imgBitmap: ArrayList<TVAllJson.AlltopicsBean> = arrayListOf()




    /**
     * Index of the photo on screen, kept current by the pager listener. It starts at 0 to match
     * the pager's first item.
     */
    private var mCurrentPosition = 0
    /**
     * Image URLs of the post. The pager adapter is built from this same list, so page indexes and
     * share indexes point at the same entries.
     */
    private var picSize: MutableList<String> = mutableListOf()
    /**
     * The post being shown. It is replaced on each status refresh, so later like and favorite
     * requests send the latest object.
     */
    var mAlltopicsBean: TVAllJson.AlltopicsBean = TVAllJson.AlltopicsBean()
    override fun getContentViewId(): Int = R.layout.quaneno_show_photo

    override fun initEvents() {
        initView()
    }

    lateinit var  resultJson:String
    private fun initView() {
        // Registration here and the unregister call in onDestroy bound the window in which
        // onMessageEvent is called.
        EventBus.getDefault().register(this)
        val intent = intent
        // Parsed only for validation; the result is not used
        Integer.parseInt(intent.extras!!["position"].toString())
        // addAll appends, so the list holds only the shared entries because it is empty on this
        // first call.
        imgBitmap.addAll(TVUtil.gridViewNumberList)
        mAlltopicsBean = imgBitmap[0]
        picSize = mAlltopicsBean.img_address as MutableList<String>

        tvShowPhotoDate!!.text = mAlltopicsBean.createtime
        tvShowPhotoDes!!.text = mAlltopicsBean.content
        likeStatus(mAlltopicsBean.is_nice)
        favoriteStatus(mAlltopicsBean.is_collect)
        //描述信息
        tvShowPhotoDes!!.movementMethod = ScrollingMovementMethod.getInstance()

        val adapter = ImageViewPagerAdapter(supportFragmentManager, picSize)
        mHackyViewPager!!.adapter = adapter
        mHackyViewPager!!.currentItem =0

        tvShowBackLay?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        tvShowShareItem?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                LogX.e("---------------分享---------------->")
                // Marks this screen as the share origin. onMessageEvent handles a SHARE_LINE
                // result only while this tag is still 1.
                TVUtil.shareViewTag = 1
                app.synDataToService?.let {
                    // The share request is sent only when synDataToService is not null. The URL
                    // below is set either way.
                    it.synUploadInfo(VodUtil.shareTopic(),VodUtil.shareFormBody(app,mAlltopicsBean.id),VodUtil.shareLine)
                }
                TVUtil.mAlltopicsBean = mAlltopicsBean
                if (picSize.size>1){
                    // After swiping to the second photo, mCurrentPosition is 1, so picSize[1]
                    // becomes the shared URL.
                    TVUtil.shareImageUrl = picSize[mCurrentPosition]
                    LogX.e("TVUtil.shareImageUr000  --->  ${picSize[mCurrentPosition]}")
                }else{
                    TVUtil.shareImageUrl = picSize[mCurrentPosition]
                }
            }
        })
        tvShowMessageItem?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                LogX.e("---------------回复消息---------------->")
                // The comment screen opens only when TVUtil.isFastClick(1000) returns true. The
                // post reaches it through TVUtil.selectItemData rather than the Intent.
                if(TVUtil.isFastClick(1000)){
                    TVUtil.selectItemData(mAlltopicsBean)
                    startActivity(Intent(this@ShowPhotoTVActivity, CommentTVActivity::class.java))
                }
            }
        })
        tvShowLikeItemLay?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                LogX.e("mAlltopicsBean --点赞---》 ${mAlltopicsBean.is_nice}")
                // This click does not redraw the icon. The icons change only when onMessageEvent
                // gets SHOW_PHOTO_STATUE.
                RequestUtil.requestLike(mAlltopicsBean)
            }
        })
        tvShowFavoriteItemLay?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                RequestUtil.requestFavorite(mAlltopicsBean)
            }
        })
        tvShowDeleteItem?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                LogX.e("======删除作品========")
                // Nothing is deleted here. onMessageEvent handles DIALOG_OK_BUTTON by posting the
                // delete event and finishing.
                ConfirmDialog.newInstance(resources.getString(R.string.title_alert),resources.getString(R.string.quaneno_delete_favorite),"0")
                    .setMargin(60)
                    .setOutCancel(false)
                    .show(supportFragmentManager)
            }
        })
        mHackyViewPager!!.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // Only the selected index is stored. Scroll callbacks are left empty.
                mCurrentPosition=position

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }
    @Subscribe
    fun onMessageEvent(msg: OSSMessageEvent){
        // Events arrive on whatever thread posted them, so the refresh is pushed onto the UI
        // thread before it touches views. imgBitmap is refilled from the latest list, so imgBitmap[0]
        // is the current item and the icons show its updated is_nice and is_collect.
        if(msg.message==EventType.SHOW_PHOTO_STATUE.toString()){
            runOnUiThread(object : Runnable {
                override fun run() {
                    imgBitmap.clear()
                    imgBitmap.addAll(TVUtil.gridViewNumberList)
                    mAlltopicsBean = imgBitmap[0]
                    likeStatus(mAlltopicsBean.is_nice)
                    favoriteStatus(mAlltopicsBean.is_collect)
                }
            })
        }else if(msg.message==EventType.DIALOG_OK_BUTTON.toString()){
            // The delete request is posted with "1" before finish, so other subscribers get it
            // even though this screen closes.
            EventBus.getDefault().post(OSSMessageEvent(EventType.SHOW_PHOTO_DELETE_USER_WORKS.toString(),"1"))
            finish()
        }else if(msg.message==EventType.SHARE_LINE.toString()){
            // The cast throws if mObject is not a String.
            val  result = msg.mObject as String
            if(TVUtil.shareViewTag==1){
                val shareResult =    TVUtil.resuleShareJson(result,this@ShowPhotoTVActivity)
                LogX.e("返回分享链接："+shareResult)
            }

        }
    }
    private fun likeStatus(status:Int){
        LogX.e("****************>点赞状态  ${status} ")
        // Only a status of 1 counts as liked. Any other value shows the normal icon.
        if (status==1){
            tvShowLikeItem?.setImageResource(R.drawable.quaneno_link_pressed)
        }else{
            tvShowLikeItem?.setImageResource(R.drawable.quaneno_link_show_normal)
        }
    }
    private fun favoriteStatus(status:Int){
        LogX.e("****************>收藏状态  ${status} ")
        // Same rule as likeStatus: 1 means collected, anything else is normal.
        if (status==1){
            tvShowFavoriteItem?.setImageResource(R.drawable.quaneno_favorite_pressed)
        }else{
            tvShowFavoriteItem?.setImageResource(R.drawable.quaneno_favorite_show_normal)
        }
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching views that are being
        // torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

}
