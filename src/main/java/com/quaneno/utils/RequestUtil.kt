/*
 * Turns user actions on a topic item into server requests or screen launches, and later applies
 * the result to the list adapter. Each action method records which action ran in
 * TVUtil.functionTag before its repeat-tap check. changeStatus reads that tag together with
 * TVUtil.touchItemPosition to pick which item flag to flip. Server calls go through the
 * application's synDataToService, with a URL and form body from VodUtil and a numeric request
 * type. When that service is null, the action is skipped without any notice.
 */
package com.quaneno.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ListView

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.share.newManager.VideoViewPlayer
import com.quaneno.adapter.TVAdapter
import com.quaneno.bean.TVAllJson
import com.quaneno.ui.CommentTVActivity
import com.quaneno.ui.ShowPhotoTVActivity
import com.quaneno.vodupload.bean.EventType
import com.quaneno.vodupload.bean.OSSMessageEvent
import com.quaneno.vodupload.util.VodUtil

import org.greenrobot.eventbus.EventBus

object RequestUtil{
    private var app: AlretraDroneApplication
    /**
     * Resolved once, on first use of the object; the !! throws if the application instance is not
     * yet available.
     */
    init {
        app = AlretraDroneApplication.getInstance()!!
    }

    fun requestFollow(mAlltopicsBean: TVAllJson.AlltopicsBean){
        // Tag 0 makes changeStatus flip the follow flag; it is set even when isFastClick returns
        // false.
        TVUtil.functionTag = 0
        if (TVUtil.isFastClick(600)) {
            // Requests the opposite of the current state: is_follow 0 sends 1, and any other value
            // sends 0.
            var isCollect = 0 // 0: unfollow  1: follow
            if (mAlltopicsBean.is_follow == 0) {
                isCollect = 1
            }
            LogX.e("-------->关注 : $isCollect   , ${mAlltopicsBean.id}")
            LogX.e("synUploadInfo  3")
            if (app.synDataToService != null) {
                // Follow is keyed by publish_id, while the other actions send the item id; 3 is
                // the request type passed on.
                app.synDataToService!!.synUploadInfo(VodUtil.followUrl(), VodUtil.followFormBody(app,  mAlltopicsBean.publish_id,isCollect.toString()), 3)
            }
        }
    }

    fun requestDelete(mAlltopicsBean: TVAllJson.AlltopicsBean){
        // Tag 1 has no branch in changeStatus, so after a delete only the adapter refresh and the
        // event post happen.
        TVUtil.functionTag = 1
        if (TVUtil.isFastClick(600)) {
            LogX.e("synUploadInfo  8")
            if (app.synDataToService != null) {
               app.synDataToService!!.synUploadInfo(VodUtil.deleteWorksUrl(), VodUtil.deleteWorksFormBody(app, mAlltopicsBean.id), 8)
            }
        }
    }

    fun requestFavorite(mAlltopicsBean: TVAllJson.AlltopicsBean){
        TVUtil.functionTag = 2
        if (TVUtil.isFastClick(600)) {
            val isCollect = mAlltopicsBean.is_collect
            LogX.e("======>111isCollect：   $isCollect")
            // Same toggle as follow: is_collect 0 becomes action 1, and anything else becomes 0.
            var actionTag = if (isCollect == 0) 1 else 0
            LogX.e("======>222isCollect：   $actionTag")
            LogX.e("synUploadInfo  3")
            if (app.synDataToService != null) {
                app.synDataToService!!.synUploadInfo(VodUtil.collectionUrl(), VodUtil.favoriteFormBody(app, mAlltopicsBean.id, actionTag.toString()), 3)
            }
        }
    }

    fun requestLike(mAlltopicsBean: TVAllJson.AlltopicsBean){
        TVUtil.functionTag = 3
        if (TVUtil.isFastClick(600)) {
            var actionTag = if (mAlltopicsBean.is_nice == 0) 1 else 0
            LogX.e("======>点赞：   $actionTag")
            LogX.e("synUploadInfo  3")
            if (app.synDataToService != null) {
                app.synDataToService!!.synUploadInfo(VodUtil.linkUrl(), VodUtil.likeFormBody(app, mAlltopicsBean.id, actionTag.toString()), 3)
            }
        }
    }

    fun startComment(activity: Activity){
        TVUtil.functionTag = 4
        if (TVUtil.isFastClick(1000)) {
            val intent = Intent(activity, CommentTVActivity::class.java)
            activity.startActivity(intent)
        }
    }

    /**
     * Sets no functionTag, so a later changeStatus acts on whichever action ran before.
     */
    fun startShowPhoto(activity: Activity, position: Int){
        if (TVUtil.isFastClick(1000)) {
            val intent = Intent(activity, ShowPhotoTVActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("position", position)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    /**
     * Launches VideoViewPlayer with tag 0 and the path in the extras; playTVVideo builds the
     * identical intent.
     */
    fun onPlayVideo(activity: Activity, videoPath:String) {
        val openFile = Intent()
        val bundle = Bundle()
        bundle.putInt("tag", 0)
        LogX.e("--播放路径---> $videoPath")
        bundle.putString("path", videoPath)
        openFile.putExtras(bundle)
        openFile.setClass(activity, VideoViewPlayer::class.java)
        activity.startActivity(openFile)
    }

    fun playTVVideo(activity:Activity,videoPath:String){
        val openFile = Intent()
        val bundle = Bundle()
        bundle.putInt("tag", 0)
        LogX.e("--播放路径---> $videoPath")
        bundle.putString("path", videoPath)
        openFile.putExtras(bundle)
        openFile.setClass(activity, VideoViewPlayer::class.java)
        activity.startActivity(openFile)
    }

    fun startShowShareDialog(mAlltopicsBean: TVAllJson.AlltopicsBean){
        if (TVUtil.isFastClick(600)) {
            if (app.synDataToService != null) {
                app.synDataToService!!.synUploadInfo(VodUtil.shareTopic(), VodUtil.shareFormBody(app, mAlltopicsBean.id), VodUtil.shareLine)
            }
            // Stored even when the service is null, so TVUtil keeps the last item passed here.
            TVUtil.mAlltopicsBean = mAlltopicsBean
        }

    }

    fun changeStatus(mTVAdapter: TVAdapter, mListView: ListView, selectTag: Int){
        val functionTag = TVUtil.functionTag
        LogX.e("=====更新适配器的状态====>$functionTag ,:"+ TVUtil.touchItemPosition)
        // Only tags 3, 2 and 0 flip a flag on the touched item; tags 1 and 4 fall through to the
        // refresh below.
        when(functionTag){
            3 -> {
                mTVAdapter.changeLikeStatus(TVUtil.touchItemPosition)
            }
            2 -> {
                mTVAdapter.changeFavoriteStatus(TVUtil.touchItemPosition)
            }
            0 -> {
                mTVAdapter.changeFollowStatus(TVUtil.touchItemPosition)
            }
        }
        LogX.e("=========>$mListView")
        mTVAdapter.notifyDataSetChanged(mListView, TVUtil.touchItemPosition, selectTag)
        // Posted after every call, whatever the tag, carrying the SHOW_PHOTO_STATUE type and 0.
        EventBus.getDefault().post(OSSMessageEvent(EventType.SHOW_PHOTO_STATUE.toString(), 0))
    }

    fun changeLikeStatus(datalist:List<TVAllJson.AlltopicsBean?>, position: Int){
        LogX.e("datalist size:${datalist} " +" ," +
                "position:${position}")
        // An empty list is left alone. Otherwise the ?. calls skip a null entry, a 1 becomes 0,
        // and any other value becomes 1.
        if (datalist.size > 0) {
            if (datalist[position]?.is_nice == 1) {
                datalist[position]?.is_nice = 0
            } else {
                datalist[position]?.is_nice = 1
            }
            LogX.e(" 是否点赞 ---> ${datalist[position]?.is_nice}")
        }
    }

    fun changeFavoriteStatus(datalist:List<TVAllJson.AlltopicsBean?>,  position: Int){
        if (datalist.size > 0) {
            // Same toggle as changeLikeStatus, applied to is_collect.
            if (datalist[position]?.is_collect == 1) {
                datalist[position]?.is_collect = 0
            } else {
                datalist[position]?.is_collect = 1
            }
            LogX.e(" 是否收藏 ---> ${datalist[position]?.is_collect}")
        }
    }

    fun getUserInfoMessage(){
        if (app.synDataToService != null) {
            // Uses getApplication() cast to the application class instead of the stored app, with
            // VodUtil.requestUserInfoTag as the request type.
            app.synDataToService!!.synUploadInfo(VodUtil.userInfoUrl(),
                    VodUtil.userInfoFormBody(AlretraDroneApplication.getApplication() as AlretraDroneApplication),
                    VodUtil.requestUserInfoTag)
        }
    }

    fun synDataToServer(
            type: String,
            des: String,
            videoid: String,
            imgName: String,
            requestType: Int
    ) {
        if (app.synDataToService != null) {
            // Forwards the upload details to the VOD sync URL with the caller's request type.
            app.synDataToService!!.synUploadInfo(VodUtil.vodSynUploadUrl(), VodUtil.synFormBody(app, type, des, videoid, imgName), requestType)
        }
    }
}
