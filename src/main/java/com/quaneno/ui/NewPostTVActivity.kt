/*
 * Lets the user pick photos, shows them in a grid and uploads them to AWS, Aliyun OSS (images) or
 * Aliyun VOD (video), then syncs the post with the server. Selections arrive from
 * SelectPhotoFragment as SelectPhotoEvent on EventBus and fill imgPathList, the upload queue, and
 * imgPathListTemp, the copy used to restore it. Upload progress and results come back as
 * UploadImageEvent, whose codes are turned into Message codes for uploadHandler. uploadHandler
 * then shows toasts, closes the wait dialog, starts the next step or finishes the screen. EventBus
 * registration happens in initEvents and is undone in onDestroy.
 */
package com.quaneno.ui

import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo
import com.alibaba.sdk.android.vod.upload.model.VodUploadResult
import com.dordalix.hbsdrone.R
import com.quaneno.adapter.AddImageAdapter
import com.quaneno.aws.AWSUplaod
import com.quaneno.base.BaseTVActivity
import com.quaneno.selectpic.SelectPhotoEntity
import com.quaneno.selectpic.SelectPhotoEvent
import com.quaneno.selectpic.SelectPhotoFragment
import com.quaneno.selectpic.UploadImageEvent
import com.quaneno.utils.LogX
import com.quaneno.utils.RequestUtil
import com.quaneno.utils.TVUtil
import com.quaneno.vodupload.bean.EventType
import com.quaneno.vodupload.bean.OSSMessageEvent
import com.quaneno.vodupload.util.UpLoadWaitDialog
import com.quaneno.vodupload.util.VodUtil
import kotlinx.android.synthetic.main.hubsan_tv_new_post.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import org.json.JSONObject

class NewPostTVActivity : BaseTVActivity(), AddImageAdapter.OnAddOrRemovePhoto, View.OnClickListener {


    /**
     * Replaced by a new instance on every notifyAdapter call, so it always wraps the current
     * selectedPhotoList.
     */
    private var addImageAdapter: AddImageAdapter? = null
    var mSelectPhotoFragment: SelectPhotoFragment? = null
    /**
     * Every AddImageAdapter is built on this same list instance, so the grid shows changes made
     * here after notifyAdapter runs.
     */
    private var selectedPhotoList:MutableList<SelectPhotoEntity>? = null
    /**
     * Toggled by the tvNewPostIsOpen button; here it only decides which icon that button shows.
     */
    private var isOpen = false
    /**
     * Paths still waiting to upload. Each OSS success removes its path, so an empty list means
     * every image is done.
     */
    private  var imgPathList=ArrayList<String>()

    /**
     * Uploads never consume this list, so result code 5 can refill imgPathList from it for another
     * attempt.
     */
    private var imgPathListTemp=ArrayList<String>()

    /**
     * Holds "userId/fileName," for each OSS upload that succeeded; the last comma is dropped
     * before the server sync.
     */
    private var  imgName = StringBuffer();

    /**
     * Mirrors imgName so result code 5 can restore the names gathered so far.
     */
    private var  imgNameTemp = StringBuffer();

    private var waitDialog: UpLoadWaitDialog? = null

    /**
     * Status from the last result 1 or 5 event; uploadHandler message 5 passes it to
     * uploadFileStatus.
     */
    private var indexStatus=-1;

    private lateinit var mAWSUplaod: AWSUplaod

    /**
     * Set on VOD_UPLOAD_SUCCESS before message 4 is sent; handler case 4 reads its videoid.
     */
    private var mVodUploadResult: VodUploadResult? =null;


    /**
     * With STS ready, switchService true sends the list to AWS, otherwise LODING_RESOUR_TYPE picks
     * OSS images (false) or VOD video (true). Without STS only the AWS branch can run, so with
     * switchService false the call does nothing. The wait dialog appears only for a non-empty
     * list, but AWS receives the list either way.
     */
    fun startUplaod() {
        LogX.e("startUplaod:  " + VodUtil.stsIsRequestSuccess + "     , switchService:" + TVUtil.switchService + " ");
        if (VodUtil.stsIsRequestSuccess)
        {  if (TVUtil.switchService) {//=true  上传亚马逊；=false  上传阿里云
            LogX.e("imgPathList:" + imgPathList.size);
            if (imgPathList.size > 0) {
                showWait(true, getString(R.string.quaneno_uploading));
            }
           mAWSUplaod.setAWSUploadList(imgPathList);
        } else {
            if (!TVUtil.LODING_RESOUR_TYPE) {
                app.ossMultiUpload?.initUpload();
                LogX.e("===>阿里云分享上传图片");
                forAliYunIamgePath();
            } else {
                LogX.e("===>阿里云分享上传视频");
                app.mVodMultiUpload.initUpload();
                forAliYunVideoPath();
            }
        }}
        else
        {
            if (TVUtil.switchService){
                LogX.e("imgPathList:" + imgPathList.size);
                if (imgPathList.size > 0) {
                    showWait(true, getString(R.string.quaneno_uploading));
                }
                mAWSUplaod.setAWSUploadList(imgPathList);
            }

        }
    }

    /**
     * Sends the description text with the AWS sync; reached through upload status 2.
     */
    fun startUploadAWSFile(){
        var mSellName=desEditText.text.toString();
        mAWSUplaod.synUploadFile(mSellName);
    }

    fun uploadVideoPic()
    {
        mAWSUplaod.uploadVideoPicToAWS()
    }


    /**
     * Closes the dialog before telling AWS the upload failed and showing the failure toast.
     */
    fun uploadFailed() {
        showWait(false, "");
        mAWSUplaod.uploadFailed();
        app.toastUtil.showLongToast( resources?.getString(R.string.quaneno_upload_failure));
    }

    /**
     * The break means only the first queued path is added per call. ossUploadFile removes that
     * path on success and calls this again, so three paths upload one after another over three
     * calls.
     */
    private fun forAliYunIamgePath() {
        LogX.e("循环遍历上传的图片路径:" +  imgPathList.size);
        if (imgPathList.size > 0) {
            showWait(true, getString(R.string.quaneno_uploading));
            for (path in  imgPathList) {
                LogX.e("遍历并开始上传图片---->  "+path);
                app.ossMultiUpload?.addPath(path);
                app.ossMultiUpload?.startUpload()
                break;
            }
        }

    }

    /**
     * Same one-at-a-time pattern as the image path, using the VOD uploader instead.
     */
    private fun forAliYunVideoPath() {
        if (imgPathList.size > 0) {
            showWait(true, getString(R.string.quaneno_uploading));
            for (path in  imgPathList) {
                LogX.e("遍历并开始上传视频---->  "+path);
                app.mVodMultiUpload?.addPath(path);
                app.mVodMultiUpload?.startUpload()
                break;
            }
        }
    }

    /**
     * Example: user 7 uploads a.jpg then b.jpg, so imgName becomes "7/a.jpg,7/b.jpg,". After the
     * second removal the queue is empty, the comma is trimmed and "7/a.jpg,7/b.jpg" is synced as
     * type "1".
     */
    fun ossUploadFile(msg: UploadFileInfo) {
        var fileName = app.ossMultiUpload?.fileName;
        LogX.e("ApiResponse.mUserInfo.id : " + VodUtil.getUserId() + fileName + "   -->  " + fileName);
        imgName.append(VodUtil.getUserId() + "/" + fileName + ",")
        imgNameTemp.append(VodUtil.getUserId() + "/" + fileName + ",")
        // Removal only works when msg.filePath equals a queued path string exactly.
        imgPathList.remove(msg.filePath)
        LogX.e("上传成功----> " + msg.filePath+"    "+imgName.toString());
        if (imgPathList.size <= 0) {
            // The append above guarantees at least one character, so a trailing comma is always
            // there to drop.
            imgName.deleteCharAt(imgName.length - 1);
            var mains = desEditText.text.toString();
            RequestUtil.synDataToServer("1", mains, "", imgName.toString(), 1);
        } else {
            forAliYunIamgePath();
        }
    }


    /**
     * The dialog is created once and reused. The hint is set only when the dialog goes from hidden
     * to shown, so later progress text comes from setUploadSize.
     */
    fun showWait(isShow: Boolean, hint: String) {
        if (isShow) {
            if (waitDialog == null) {
                waitDialog = UpLoadWaitDialog(this);
            }
            if (!waitDialog!!.isShowing) {
                waitDialog?.setCancelable(false);
                waitDialog?.setCanceledOnTouchOutside(false);
                waitDialog?.show();
                waitDialog?.setMessageInfo(hint);
            }
        } else {
            waitDialog?.dismiss();
        }
    }

    fun setUploadSize(size: Int) {
        // A size of 42 shows the uploading text followed by " 42%".
        waitDialog?.setMessageInfo(getString(R.string.quaneno_uploading) +" "+ size + "%");
    }

    /**
     * EventBus is registered here, so the unregister in onDestroy must stay paired with it.
     */
    override fun initEvents() {
        LogX.e("------------------------> 上传图片");
        mAWSUplaod= AWSUplaod()
        imgPathListTemp.clear();
        imgNameTemp.append("");
        EventBus.getDefault().register(this)
        selectedPhotoList = ArrayList()
        addImageAdapter = AddImageAdapter(this, selectedPhotoList)
        addImageAdapter?.setOnAddOrRemovePhoto(this)
        addImageAdapter?.setmGridView(tvNewPostGridView!!)
        tvNewPostGridView!!.adapter=addImageAdapter
        tvNewPostMainLay?.setOnClickListener(this);
        newPostTitle.findViewById<LinearLayout>(R.id.tvNewPostBackLay)?.setOnClickListener(this);
        tvNewPostDelete?.setOnClickListener(this);
        tvNewPostIsOpen?.setOnClickListener(this);
        newPostTitle.findViewById<LinearLayout>(R.id.tvNewPostShareLay)?.setOnClickListener(this);
        tvNewPostGridView?.onItemClickListener=AdapterView.OnItemClickListener{ _, _, position, _ ->
            LogX.e("item position:" + position);
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvNewPostBackLay -> {
                finish();
            }
            R.id.tvNewPostMainLay ->
            {
                LogX.e("=====>tvNewPostMainLay");
            }
            R.id.tvNewPostIsOpen -> {
                if (isOpen) {
                    isOpen = false;
                    tvNewPostIsOpen.setImageResource(R.drawable.quaneno_works_close);
                } else {
                    isOpen = true;
                    tvNewPostIsOpen.setImageResource(R.drawable.quaneno_works_open);
                }
            }
            R.id.tvNewPostShareLay -> {
                // startUplaod runs only when TVUtil.isFastClick(1000) returns true.
                if(TVUtil.isFastClick(1000)) {
                    startUplaod();
                }

            }
            R.id.tvNewPostDelete -> {
                // Each entity in the adapter's delete list is removed by url from the shared set,
                // the selection and both path lists, so later uploads skip it. The !! throws if
                // the adapter is null.
                for (entity in addImageAdapter?.deleteImgList!!) {
                    LogX.e("删除--->  " + selectedPhotoList!!.size + "   ,"+entity.url)
                    TVUtil.selectedPhotosSet.remove(entity)
                    selectedPhotoList?.remove(entity)
                    LogX.e("删除选择的图片----> " + entity.url);
                    imgPathList.remove(entity.url);
                    imgPathListTemp.remove(entity.url);
                }

                notifyAdapter()
            }
        }
    }

    override fun addPhoto() {
        addFragment()
    }

    /**
     * The null check prevents a second fragment from being stacked. removeFragment clears the
     * field, so the next addPhoto creates a fresh one.
     */
    fun addFragment() {
        if (mSelectPhotoFragment == null) {
            mSelectPhotoFragment = SelectPhotoFragment()
            val fragmentManager = supportFragmentManager
            fragmentManager.beginTransaction().add(R.id.selectPhotoFrameLayout, mSelectPhotoFragment!!).commit()
        }
    }

    fun removeFragment() {
        if (null != mSelectPhotoFragment) {
            val fragmentManager = supportFragmentManager
            fragmentManager.beginTransaction().remove(mSelectPhotoFragment!!).commit()
            mSelectPhotoFragment = null
        }
    }

    @Subscribe
    fun onPhotoEvent(selectPhotoEvent: SelectPhotoEvent) {
        //选择后
        val select = selectPhotoEvent.select
        // Select 0 means the user confirmed a choice, which replaces the current selection; select
        // 1 only closes the picker.
        if (select == 0) {
            val photoList = selectPhotoEvent.photoList
            // Unchecked cast; the event must carry SelectPhotoEntity items.
            val list = photoList as List<SelectPhotoEntity>
            if (selectedPhotoList!!.size > 0) {
                selectedPhotoList?.clear()
            }
            selectedPhotoList?.addAll(list)

            if (imgPathList.size > 0) {
                imgPathList.clear();
            }
            for (data in selectedPhotoList!!) {
                var url=data.url
                LogX.e("选择的图片----> " + url)
                imgPathList.add(url)
                imgPathListTemp.add(url)
            }
            if (addImageAdapter != null) {
                LogX.e("选择的图片集合大小----> " + imgPathList.size)
                notifyAdapter()
            }
            removeFragment()
        } else if (select == 1) {
            removeFragment()
        }
    }


    @Subscribe
    fun onUploadMessageEvent(mEvent: UploadImageEvent) { //上传开始、结果
        var index = mEvent.index
        if (index == EventType.UPLOAD_IMAGE_OR_VIDEO.toString())
        {   var result = mEvent?.mObject1 as Int;
            var msg = Message();
            when (result) {
                1->{
                    indexStatus = mEvent?.mObject2 as Int;
                    msg.what = 5;
                    uploadHandler.sendMessage(msg);
                }
                2->{
                    resuleJson(mEvent?.mObject2 as String);
                }
                3->{
                    ossUploadFile(mEvent?.mObject2 as UploadFileInfo);
                }
                4->{
                    showWait(false, "");
                }
                5->{
                    indexStatus = mEvent?.mObject2 as Int;
                    imgPathList.clear();
                    // imgPathList is refilled with the paths kept in imgPathListTemp; the two
                    // lists stay separate.
                    imgPathList.addAll(imgPathListTemp);
                    // Clearing first stops restored names from being added on top of what is
                    // already there.
                    imgName.setLength(0);
                    imgName.append(imgNameTemp.toString());
                    msg.what = 5;
                    uploadHandler.sendMessage(msg);
                }
            }
        }
        if (index == EventType.VOD_UPLOAD_TOKEN_EXPIRED.toString()) {// 错误回调,获取上传或刷新凭证需重新发送请求
            // Resumes the VOD upload with a token when the event reports it has expired.
            app.mVodMultiUpload.resumeWithToken();
            var message = mEvent?.mObject2 as String;
        }
        else if (index == EventType.VOD_UPLOAD_FAILURE.toString()){
            showWait(false, "");
            // Cancels the VOD upload after closing the dialog.
            app.mVodMultiUpload.cancelUpload();

        }
        else if (index == EventType.VOD_UPLOAD_UPLOAD_SIZE.toString()){
            var size = mEvent?.mObject2 as String;
            LogX.e("上传进度视频----> " + size);
        }
        else if (index == EventType.VOD_UPLOAD_SUCCESS.toString()){
            // The result must be stored before message 4 is sent, because handler case 4 reads
            // videoid from it.
            mVodUploadResult = mEvent?.mObject2 as VodUploadResult;
            var msg = Message();
            msg.what = 4;
            uploadHandler .sendMessage(msg);
        }
        else if (index == EventType.VOD_UPLOAD_TOKEN_EXPIRED.toString()){
            app.mVodMultiUpload.resumeWithToken();
        }
        else if(index == EventType.SYN_UPLOAD_VOD_SUCCESS.toString()){//视频同步接口到服务器成功或失败
            resuleJson(mEvent.mObject2.toString());
        }
        else if (index == EventType.OSS_UPLOAD_UPLOAD_SIZE.toString()){
            var size = mEvent?.mObject2 as Int;
            // runOnUiThread makes the dialog update run on the main thread, whichever thread
            // posted the event.
            runOnUiThread {
                setUploadSize(size)
            }
            LogX.e("上传进度----> " + size);
        }
    }

    /**
     * Message codes: 1 success, 2 server error, 3 unreadable reply, 4 VOD sync, 5 dispatch
     * indexStatus.
     */
    private val uploadHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // On success the retry copy is cleared, the screen closes and SYN_UPLOAD_OVER is
                // posted on EventBus.
                1 -> {
                    app.toastUtil.showLongToast(resources?.getString(R.string.quaneno_upload_success));
                    showWait(false, "");
                    imgNameTemp.append("");
                    imgPathListTemp.clear();
                    finish();
                    var mGoMain = OSSMessageEvent(EventType.SYN_UPLOAD_OVER.toString(), "");
                    EventBus.getDefault().post(mGoMain);
                }
                2 -> {
                    app.toastUtil.showLongToast( resources?.getString(R.string.quaneno_upload_failure));
                    showWait(false, "");
                }
                3 -> {
                    app.toastUtil.showLongToast( resources?.getString(R.string.quaneno_upload_result_unknown));
                    showWait(false, "");
                }
                4 -> {
                    LogX.e("视频同步到服务器synUploadInfo");
                    // Video posts sync as type "2" with the VOD video id and no image names.
                    RequestUtil.synDataToServer("2", "视频", mVodUploadResult!!.videoid, "", VodUtil.synUploadVodSuccess);
                }
                5 -> {
                    uploadFileStatus(indexStatus);
                }
            }
            super.handleMessage(msg)
        }
    }

    /**
     * Status 1 restarts the upload, 2 syncs to AWS, 3 reports failure, 4 uploads the video
     * picture; any other value is ignored.
     */
    fun uploadFileStatus(status: Int) {
        if (status==1){
            startUplaod();
        }
        else if (status==2){
            startUploadAWSFile();
        }
        else if (status==3)
        {
            uploadFailed();
        }
        else if (status==4)
        {
            uploadVideoPic();
        }
    }

    //{"code":"200",message":"请求成功"}  {"code":"205",message":"自定义错误"}
    fun resuleJson(jsonMsg: String)
    {
        try {
            // A reply such as {"code":"200","message":"..."} maps to success and any other code
            // maps to failure. A missing key or non-object reply maps to 3 (unknown).
            var jsonArray = JSONObject(jsonMsg);
            var code = jsonArray.getString("code");
            var message = jsonArray.getString("message");
            var msg=Message();
            // Android's JSONObject.getString turns a numeric code into text, so both 200 and "200"
            // count as success.
            if (code == "200"){
                msg.what = 1;
            }
            else
            {
                msg.what = 2;
            }
            uploadHandler .sendMessage(msg);
            LogX.e("--->message    " + message);
        }
        catch (e: JSONException) {
            e.printStackTrace();
            LogX.e("--->messageJSONException    " + e.message);
            uploadHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Calls updataDate on the old adapter, then binds a new adapter on the same list. The counter
     * reads like "3 / 9", and the delete button is visible only when something is selected.
     */
    fun notifyAdapter(){
        LogX.e("========.notifyAdapter");
        addImageAdapter?.updataDate();
        addImageAdapter = AddImageAdapter(this, selectedPhotoList)
        addImageAdapter?.setOnAddOrRemovePhoto(this)
        addImageAdapter?.setmGridView(tvNewPostGridView!!)
        tvNewPostGridView!!.adapter=addImageAdapter
        addImageAdapter?.notifyDataSetChanged()
        val number = selectedPhotoList?.size.toString() + " / 9"
        tvNewPostNumber?.text=number
        if (selectedPhotoList?.size!! > 0) {
            tvNewPostDelete.visibility = View.VISIBLE
        } else {
            tvNewPostDelete.visibility = View.GONE
        }
    }


    override fun notifyUpdataView(position: Int) {
        // Refreshes a single grid cell rather than rebuilding the adapter.
        addImageAdapter?.updateItem(position)
    }
    override fun onResume() {
        super.onResume()
    }
    override fun onDestroy() {
        // Clears the shared selection set so the next picker starts empty, then stops the AWS
        // observer and EventBus delivery.
        TVUtil.selectedPhotosSet.clear()
        mAWSUplaod.cleanObserver();
        EventBus.getDefault().unregister(this)
        LogX.e("=========>onDestroy")
        super.onDestroy()
    }
    override fun getContentViewId() = R.layout.quaneno_new_post
}
