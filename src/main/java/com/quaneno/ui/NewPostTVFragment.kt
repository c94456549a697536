/*
 * Lets the user pick photos or a video, write a description and publish them, uploading through
 * Alibaba Cloud (app.ossMultiUpload for images, app.mVodMultiUpload for video) or through
 * AWSUplaod, chosen by flags in VodUtil and TVUtil. Picker results and upload progress arrive as
 * EventBus events, which update the path lists and indexStatus and post numbered messages to
 * uploadHandler. The handler shows toasts, closes the wait dialog or calls uploadFileStatus to
 * move the flow on. imgPathList holds the paths still to upload, while imgPathListTemp and
 * imgNameTemp keep copies that are restored before a retry. initEvents needs the inflated view,
 * and onDestroy unregisters from the bus.
 */
package com.quaneno.ui

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo
import com.alibaba.sdk.android.vod.upload.model.VodUploadResult
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.quaneno.adapter.AddImageAdapter
import com.quaneno.aws.AWSUplaod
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

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import org.json.JSONObject

@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
class NewPostTVFragment : Fragment(), AddImageAdapter.OnAddOrRemovePhoto, View.OnClickListener {

    private var mView: View? = null
    var mSelectPhotoFragment: SelectPhotoFragment? = null
    /**
     * Backing list shared with AddImageAdapter; picker results and deletions change it in place
     * before notifyAdapter redraws the grid.
     */
    private var selectedPhotoList: MutableList<SelectPhotoEntity>? = null
    private var addImageAdapter: AddImageAdapter? = null
    private var waitDialog: UpLoadWaitDialog? = null
    private var mVodUploadResult: VodUploadResult? = null

    /**
     * Paths still waiting to upload; the Alibaba image path shrinks it one entry per finished
     * file, so an empty list means every file is done.
     */
    private var imgPathList = ArrayList<String>()
    private var imgPathListTemp = ArrayList<String>()
    /**
     * Comma-separated "userId/fileName," entries built during Alibaba image uploads; the trailing
     * comma is removed only once the last file finishes.
     */
    private var imgName = StringBuffer()
    private var imgNameTemp = StringBuffer()
    /**
     * Step code copied from upload events and read by uploadFileStatus; the starting -1 matches
     * none of its branches.
     */
    private var indexStatus = -1

    private var isOpen = false//是否公开,默认不公开

    private lateinit var mAWSUplaod : AWSUplaod

    /**
     * Resolved when the fragment is constructed; the !! throws there if the application instance
     * is not yet available.
     */
    var app : AlretraDroneApplication = AlretraDroneApplication.getInstance()!!

    /**
     * Must run after mView is inflated, because every findViewById below dereferences it with !!.
     */
    fun initEvents() {
        LogX.e("------------------------> 上传图片")
        mAWSUplaod = AWSUplaod()
        imgPathListTemp.clear()
        imgNameTemp.append("")
        // EventBus throws if the same subscriber registers twice, so registration is guarded for
        // repeated calls.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        selectedPhotoList = ArrayList()
        addImageAdapter = AddImageAdapter(activity, selectedPhotoList).also { it.setOnAddOrRemovePhoto(this) }
        if (addImageAdapter != null) {
            addImageAdapter!!.setmGridView(mView!!.findViewById<GridView>(R.id.tvNewPostGridView)!!)
        }

        mView!!.findViewById<GridView>(R.id.tvNewPostGridView)!!.adapter = addImageAdapter
        mView!!.findViewById<LinearLayout>(R.id.tvNewPostMainLay)?.setOnClickListener(this)
        mView!!.findViewById<LinearLayout>(R.id.newPostTitle)!!.findViewById<LinearLayout>(R.id.tvNewPostBackLay)?.setOnClickListener(this)
        mView!!.findViewById<ImageView>(R.id.tvNewPostDelete)?.setOnClickListener(this)
        mView!!.findViewById<LinearLayout>(R.id.newPostTitle)!!.findViewById<LinearLayout>(R.id.tvNewPostShareLay)?.setOnClickListener(this)
        mView!!.findViewById<ImageView>(R.id.tvNewPostIsOpen)?.setOnClickListener(this)

        mView!!.findViewById<GridView>(R.id.tvNewPostGridView)?.setOnItemClickListener { _, _, position, _ ->
            LogX.e("item position:$position")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so layout params from a container are not applied to the
        // root.
        mView = inflater.inflate(R.layout.quaneno_new_post, null)
        initEvents()
        return mView
    }

    override fun onClick(v: View?) {
        val index = v?.id
        if (index == R.id.tvNewPostBackLay) {
            // Posts the same SYN_UPLOAD_OVER event as a successful publish, so closing and
            // finishing are handled identically by the listener.
            EventBus.getDefault().post(OSSMessageEvent(EventType.SYN_UPLOAD_OVER.toString(), 1))
        } else if (index == R.id.tvNewPostDelete) {
            // Each photo the adapter marks for deletion is removed from the shared selection set,
            // the backing list and both path lists by its url, then the grid is rebuilt once.
            val datas = addImageAdapter?.deleteImgList
            LogX.e("选中--->  ${datas!!.size} ")
            for (url in datas) {
                LogX.e("删除--->  ${selectedPhotoList!!.size}   ,${url.url}")
                TVUtil.selectedPhotosSet.remove(url)//每次点击删除后移除调访问本地相册中的标识

                if (selectedPhotoList != null) {
                    selectedPhotoList!!.remove(url)
                }

                LogX.e("删除选择的图片----> ${url.url}" )
                imgPathList.remove(url.url)
                imgPathListTemp.remove(url.url)
            }
            notifyAdapter()
        } else if (index == R.id.tvNewPostShareLay) {
            // isFastClick(1000) lets a tap through only when enough time has passed since the
            // previous one, so rapid taps start at most one upload.
            if (TVUtil.isFastClick(1000)) {
                startUplaod()//上传资源
            }
        } else if (index == R.id.tvNewPostIsOpen) {
            // Only the icon reflects this flag; it is not passed to any upload or sync call here.
            if (isOpen) {
                isOpen = false
                view!!.findViewById<ImageView>(R.id.tvNewPostIsOpen)!!.setImageResource(R.drawable.quaneno_works_close)
            } else {
                isOpen = true
                view!!.findViewById<ImageView>(R.id.tvNewPostIsOpen)!!.setImageResource(R.drawable.quaneno_works_open)
            }
        } else if (index == R.id.tvNewPostMainLay) {
            LogX.e("=====>tvNewPostMainLay")
        }
    }

    /**
     * 上传资源：1.看看sts请求是否成功
     * 2.看看开关是否开启
     */
    public fun startUplaod() {
        LogX.e("startUplaod:  ${VodUtil.stsIsRequestSuccess}     , switchService:${TVUtil.switchService} ")
        // Routing: a successful STS request with switchService off goes to Alibaba (video when
        // LODING_RESOUR_TYPE is true, otherwise images); switchService on goes to AWS whether or
        // not STS succeeded; STS failed with switchService off starts nothing.
        if (VodUtil.stsIsRequestSuccess) {
            if (!TVUtil.switchService) {//切换到阿里云分享
                if (TVUtil.LODING_RESOUR_TYPE) {//false上传图片，true上传视频
                    LogX.e("===>阿里云分享上传视频")
                    app.mVodMultiUpload.initUpload()
                    forAliYunVideoPath()
                } else {
                    app.ossMultiUpload?.initUpload()
                    LogX.e("===>阿里云分享上传图片")
                    forAliYunIamgePath()
                }
            } else {//使用awa
                LogX.e("imgPathList:${imgPathList.size}")
                if (imgPathList.size > 0) {
                    showWait(true, getString(R.string.quaneno_uploading))
                }
                // The list is handed to AWSUplaod even when empty; the wait dialog appears only
                // when there is at least one path.
                mAWSUplaod.setAWSUploadList(imgPathList)
            }
        } else {//如果请求fasle，就直接用awa
            if (TVUtil.switchService) {
                LogX.e("imgPathList:${imgPathList.size}")
                if (imgPathList.size > 0) {
                    showWait(true, getString(R.string.quaneno_uploading))
                }
                mAWSUplaod.setAWSUploadList(imgPathList)
            }
        }
    }

    /**
     * 开始上传AWS的资源文件
     */
    public fun startUploadAWSFile() {
        // Reads the description typed by the user at the moment of the call and passes it with the
        // AWS file sync.
        val str = view!!.findViewById<EditText>(R.id.desEditText)!!.text.toString()
        mAWSUplaod.synUploadFile(str)
    }

    fun uploadVideoPic(){
        mAWSUplaod.uploadVideoPicToAWS()
    }

    /**
     * 上传失败处理
     */
    fun uploadFailed() {
        // Closes the dialog before the toast so the failure message is not hidden behind it.
        showWait(false, "")
        mAWSUplaod.uploadFailed()
        app.toastUtil.showLongToast(resources?.getString(R.string.quaneno_upload_failure))
    }

    /**
     * 取出列表中的下一张图片上传到阿里云，上传成功后再继续下一张
     */
    private fun forAliYunIamgePath() {
        LogX.e("循环遍历上传的图片路径:${imgPathList.size}")
        if (imgPathList.size > 0) {//检查参数
            showWait(true, getString(R.string.quaneno_uploading))
            // Only the first remaining path is queued per call; ossUploadFile calls back here
            // after each success. With paths [a, b]: a uploads, is removed, b is queued, b
            // uploads, is removed, and the empty list triggers the server sync.
            val iterator = imgPathList.iterator()
            if (iterator.hasNext()) {
                val path = iterator.next()
                LogX.e("遍历并开始上传图片---->  $path")
                app.ossMultiUpload?.addPath(path)
                app.ossMultiUpload?.startUpload()
            }
        }
    }

    /**
     * Same one-at-a-time scheme as the image path, but through the VOD uploader; a finished video
     * is reported by VOD_UPLOAD_SUCCESS rather than by removal from the list.
     */
    private fun forAliYunVideoPath() {
        if (imgPathList.size > 0) {
            showWait(true, getString(R.string.quaneno_uploading))
            val iterator = imgPathList.iterator()
            if (iterator.hasNext()) {
                val path = iterator.next()
                LogX.e("遍历并开始上传视频---->  $path")
                app.mVodMultiUpload?.addPath(path)
                app.mVodMultiUpload?.startUpload()
            }
        }
    }

    /**
     * 阿里云分享上传结果
     */
    fun ossUploadFile(msg: UploadFileInfo) {
        //先获取文件名
        val fileName = app.ossMultiUpload?.fileName
        // The file name is taken from the uploader, not from msg, and prefixed with the user id to
        // form the stored key.
        LogX.e("ApiResponse.mUserInfo.id : ${VodUtil.getUserId()}$fileName   -->  $fileName")
        imgName.append(VodUtil.getUserId()+"/"+fileName + ",")
        imgNameTemp.append(VodUtil.getUserId()+"/"+fileName + ",")

        // Removal goes by the reported local path, which must match the string stored in
        // imgPathList for the loop to end.
        imgPathList.remove(msg.getFilePath())
        LogX.e("上传成功----> ${msg.getFilePath()}    $imgName")
        if (imgPathList.size <= 0) {//说明上传完毕
            // Strips the trailing comma, e.g. "7/a.jpg,7/b.jpg," becomes "7/a.jpg,7/b.jpg"; this
            // runs only after at least one file name was appended.
            imgName.deleteCharAt(imgName.length - 1)
            val str = view!!.findViewById<EditText>(R.id.desEditText)!!.text.toString()
            //将信息同步到服务端
            RequestUtil.synDataToServer("1", str, "", imgName.toString(), 1)

        } else  {
            forAliYunIamgePath()
        }
    }

    /**
     * 显示对话框
     */
    public fun showWait(isShow: Boolean, msg: String) {
        if (isShow) { //显示
            // The dialog is created lazily on first use and then reused.
            if (null == waitDialog) {
                waitDialog = UpLoadWaitDialog(activity!!)
            }
            // The message is set only when the dialog is first shown; later progress text goes
            // through setUploadSize instead.
            if (!waitDialog!!.isShowing) {
                waitDialog!!.setCancelable(false)
                waitDialog!!.setCanceledOnTouchOutside(false)
                waitDialog!!.show()
                waitDialog!!.setMessageInfo(msg)
            }
        } else {  //关闭
            waitDialog?.dismiss()
        }
    }

    /**
     * 设置图片上传进度
     */
    fun setUploadSize(index: Int) {
        // Turns a progress value into text, e.g. 40 becomes the uploading string followed by "
        // 40%".
        waitDialog?.setMessageInfo(getString(R.string.quaneno_uploading)+" ${index}%")
    }

    fun resuleJson(s: String) {
        try {
            val jsonObject = JSONObject(s)
            // getString throws JSONException when "code" or "message" is missing, which falls into
            // the unknown-result branch below.
            val code = jsonObject.getString("code")
            val message = jsonObject.getString("message")
            val msg = Message()
            if (code == "200") {
                msg.what = 1
            } else {
                msg.what = 2
            }
            // Code "200" maps to handler message 1 (success); any other code maps to 2 (failure).
            // A reply that cannot be parsed maps to 3 (unknown).
            uploadHandler.sendMessage(msg)
            LogX.e("--->message    $message")
        } catch (e: JSONException) {
            e.printStackTrace()
            LogX.e("--->messageJSONException    ${e.message}")
            uploadHandler.sendEmptyMessage(3)
        }
    }

    override fun addPhoto() {
        addFragment()
    }

    fun addFragment() {
        // Adds the picker only once; removeFragment resets the reference so a later addPhoto can
        // open it again.
        if (mSelectPhotoFragment == null) {
            mSelectPhotoFragment = SelectPhotoFragment()
            fragmentManager!!.beginTransaction().add(R.id.selectPhotoFrameLayout, mSelectPhotoFragment!!).commit()
        }
    }

    fun removeFragment() {
        if (mSelectPhotoFragment != null) {
            fragmentManager!!.beginTransaction().remove(mSelectPhotoFragment!!).commit()
            mSelectPhotoFragment = null
        }
    }

    @Subscribe
    fun onPhotoEvent(event: SelectPhotoEvent) {
        val select = event.select
        // select 0 carries a finished selection that replaces the current one; select 1 closes the
        // picker without changing anything.
        if (select == 0) {
            val selectList = event.photoList as List<SelectPhotoEntity>
            if (selectedPhotoList!!.size > 0) {
                selectedPhotoList!!.clear()
            }
            selectedPhotoList!!.addAll(selectList)
            if (imgPathList.size > 0) {
                imgPathList.clear()
            }
            for (entity in selectedPhotoList!!) {
                LogX.e("选择的图片----> ${entity.url}")
                imgPathList.add(entity.url)

                // The backup list is appended to here and cleared only after a successful publish,
                // and it is what gets restored into imgPathList before a retry.
                imgPathListTemp.add(entity.url)
            }
            if (addImageAdapter != null) {
                LogX.e("选择的图片集合大小----> ${imgPathList.size}")
                notifyAdapter()
            }
            removeFragment()
        } else if (select == 1) {
            removeFragment()
        }
    }

    @Subscribe
    fun onUploadMessageEvent(event: UploadImageEvent) {
        val index = event.index
        if (index == EventType.UPLOAD_IMAGE_OR_VIDEO.toString()) { //上传图片或者视频的结果,包括aws和阿里云
            // mObject1 chooses the action and mObject2 carries its data: an Int status for 1 and
            // 5, a JSON reply for 2, an UploadFileInfo for 3.
            when  (event.getmObject1() as Int) {
                1 -> {//上传图片成功
                    indexStatus = event.getmObject2() as Int
                    // Status handling goes through the handler so uploadFileStatus runs on the
                    // handler's thread rather than the thread that posted the event.
                    uploadHandler.sendEmptyMessage(5)
                }
                2 -> { //请求发布接口结果
                    resuleJson(event.getmObject2() as String)
                }
                3 -> { //阿里云分享上传成功
                    ossUploadFile(event.getmObject2() as UploadFileInfo)
                }
                4 -> {//同步给服务器后删除对话框
                    showWait(false, "")
                }
                5 -> { //同步上传接口，是否都上传成功
                    indexStatus = event.getmObject2() as Int
                    imgPathList.clear()
                    // imgPathList is refilled with the paths kept in imgPathListTemp; the two
                    // lists stay separate.
                    imgPathList.addAll(imgPathListTemp)

                    // Resets the built name list to the saved copy so names from a failed pass are
                    // not kept twice.
                    imgName.setLength(0)
                    imgName.append(imgNameTemp.toString())

                    uploadHandler.sendEmptyMessage(5)
                }
            }
        } else if (index == EventType.VOD_UPLOAD_TOKEN_EXPIRED.toString()) {
            app.mVodMultiUpload.resumeWithToken()
            val msg = event.getmObject2() as String
        } else if (index == EventType.VOD_UPLOAD_FAILURE.toString()) { //视频上传失败
            showWait(false, "")
            app.mVodMultiUpload.cancelUpload()
        } else if (index == EventType.VOD_UPLOAD_UPLOAD_SIZE.toString()) {
            LogX.e("上传进度视频----> ${event.getmObject2() as String}")
        } else if (index == EventType.VOD_UPLOAD_SUCCESS.toString()) { //视频上传成功
            mVodUploadResult = event.getmObject2() as VodUploadResult
            uploadHandler.sendEmptyMessage(4)
        } else if (index == EventType.SYN_UPLOAD_VOD_SUCCESS.toString()) { //视频信息同步到服务端成功
            resuleJson(event.getmObject2().toString())
        } else if (index == EventType.OSS_UPLOAD_UPLOAD_SIZE.toString()) { //阿里云上传图片进度
            val size = event.getmObject2() as Int
            // The progress event may arrive off the main thread, and the dialog must be updated on
            // it.
            ThreadUtils.runOnUiThread {
                setUploadSize(size)
            }
            LogX.e("上传进度----> $size")
        } else if (index == EventType.VOD_UPLOAD_TOKEN_EXPIRED.toString()) { //视频上传token过期
            app.mVodMultiUpload.resumeWithToken()
        }
    }

    /**
     * Created with no Looper argument, so it takes the looper of the thread that constructs the
     * fragment. Codes: 1 success, 2 failure, 3 unknown reply, 4 sync a finished video, 5 continue
     * with indexStatus.
     */
    private val uploadHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> { //上传成功
                    app.toastUtil.showLongToast(resources?.getString(R.string.quaneno_upload_success))
                    showWait(false, "")
                    // On success the backup path list is cleared so a later retry cannot resend
                    // these files.
                    imgNameTemp.append("")
                    imgPathListTemp.clear()
                    EventBus.getDefault().post(OSSMessageEvent(EventType.SYN_UPLOAD_OVER.toString(), 1))
                }
                2 -> { //上传失败
                    app.toastUtil.showLongToast(resources?.getString(R.string.quaneno_upload_failure))
                    showWait(false, "")
                }
                3 -> { //上传结果未知
                    app.toastUtil.showLongToast(resources?.getString(R.string.quaneno_upload_result_unknown))
                    showWait(false, "")
                }
                5 -> { //同步上传是否都上传成功
                    uploadFileStatus(indexStatus)
                }
                4 -> { //视频上传成功后，同步到服务器
                    LogX.e("视频同步到服务器synUploadInfo")
                    // The video id comes from the last VOD_UPLOAD_SUCCESS event, which must have
                    // set mVodUploadResult before this message is sent.
                    RequestUtil.synDataToServer("2", "视频", mVodUploadResult!!.videoid, "", VodUtil.synUploadVodSuccess)
                }
            }
            super.handleMessage(msg)
        }
    }

    /**
     * 同步上传接口
     */
    fun uploadFileStatus(status: Int) {//这里上传有标示
        // 1 restarts the routed upload, 2 syncs the AWS files with the description, 3 reports
        // failure, 4 uploads the video picture to AWS; any other value does nothing.
        if (status == 1) {//AWA阿里云分享
            startUplaod()
        } else if (status == 2) {//上传AWS文件
            startUploadAWSFile()
        } else if (status == 3) {//同步接口返回错误的时候
            uploadFailed()
        } else if (status == 4){//视频上传AWS成功后的处理
            uploadVideoPic()
        }
    }

    fun notifyAdapter() {
        LogX.e("========.notifyAdapter")
        if (addImageAdapter != null) {
            addImageAdapter!!.updataDate()
        }
        // A new adapter is built on the current list each time and reattached to the grid, so any
        // state the previous adapter held is discarded.
        addImageAdapter = AddImageAdapter(activity, selectedPhotoList).also { it.setOnAddOrRemovePhoto(this) }
        if (addImageAdapter != null) {
            addImageAdapter!!.setmGridView(mView!!.findViewById<GridView>(R.id.tvNewPostGridView)!!)
        }
        mView!!.findViewById<GridView>(R.id.tvNewPostGridView)!!.adapter = addImageAdapter

        //数据改变重新绘制表格
        if (addImageAdapter != null) {
            addImageAdapter!!.notifyDataSetChanged()
        }
        // Shows the selected count against a fixed nine, e.g. three photos give "3 / 9"; the
        // delete icon is visible only while at least one photo is selected.
        val strNum = "${selectedPhotoList?.size} / 9"//这里写死
        mView!!.findViewById<TextView>(R.id.tvNewPostNumber)?.text = strNum
        if (selectedPhotoList?.size!! > 0) {
            mView!!.findViewById<ImageView>(R.id.tvNewPostDelete)!!.visibility = View.VISIBLE
        } else {
            mView!!.findViewById<ImageView>(R.id.tvNewPostDelete)!!.visibility = View.GONE
        }
    }

    override fun notifyUpdataView(position: Int) {
        if (addImageAdapter != null) {
            addImageAdapter!!.updateItem(position)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        // The selection set is held in TVUtil outside this fragment, so it is emptied here to keep
        // a later picker from showing stale checks.
        TVUtil.selectedPhotosSet.clear()//每次点击关闭fragment时，移除点击的图片
        mAWSUplaod.cleanObserver()
        EventBus.getDefault().unregister(this)
        LogX.e("=========>onDestroy")
        super.onDestroy()
    }
}
