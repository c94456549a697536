/*
 * Shows a drone app's media library screen with three tabs (videos, photos, favorites) in a grid,
 * plus a second grid of the user's own creations. Each tab switch, creation event or refresh event
 * runs addResourceData, which first syncs the database with three album folders through
 * addAirPicVid, then rebuilds both lists from DBDao rows. Selection mode is a shared flag in
 * CutUtil: the select button enters it, cancelSelectStatus leaves it, and each change is also sent
 * as a drone event. The item the user opens is handed to ShowPictureActivity through
 * CutUtil.mVideoPhoto, and later EventBus messages act on that same object.
 */
package com.peltalin.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.cut.uitls.CutConstants
import com.dordalix.hbsdrone.cut.uitls.CutUtils
import com.dordalix.hbsdrone.permission.PermissionReq
import com.dordalix.hbsdrone.permission.PermissionUtil
import com.dordalix.hbsdrone.permission.ResultListener
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.LogX
import com.peltalin.adapter.GridRecyclerViewAdapter
import com.peltalin.adapter.GrideResourcesMainAdapter
import com.peltalin.bean.MainResoursEventBus
import com.peltalin.db.DBDao
import com.peltalin.db.VideoPhoto
import com.peltalin.db.VideoPhotos
import com.peltalin.util.CutUtil
import com.peltalin.widgets.GridSpacingItemDecoration
import com.peltalin.widgets.slidebottom.ShortSlideListener
import com.peltalin.widgets.slidebottom.SlideBottomLayout
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces

import java.io.File
import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EditVideoMainFragment : Fragment(), GrideResourcesMainAdapter.OnItemClickListener, GridRecyclerViewAdapter.OnItemClickListener {

    /**
     * Root view from onCreateView; every later lookup goes through it with ?., so calls made
     * before inflation quietly do nothing.
     */
    private var mView: View? = null
    /**
     * Adapter of the main resource grid; addResourceData replaces it on every reload, so any state
     * kept in it is lost when the tab changes.
     */
    private var mGrideResourcesMainAdapter: GrideResourcesMainAdapter? = null
    /**
     * True after selectOrCancelData last selected every item; it makes repeated select-all taps
     * switch between selecting all and clearing all.
     */
    private var isSelectAllStatus: Boolean = false
    private var mCreatShowFragment: CreatShowFragment? = null
    /**
     * Adapter of the creations grid; it is built once by addCreatVideo and refreshed on later
     * calls.
     */
    private var adapter: GridRecyclerViewAdapter? = null
    protected var storagePermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * The !! means AlretraDroneApplication.instance must already be set when this fragment is
     * constructed, or construction throws.
     */
    private var app: AlretraDroneApplication = AlretraDroneApplication.instance!!
    private var drone: AlretraDrone = app.drone
    /**
     * Holds the list most recently shown in the main grid; addResourceData sets it.
     */
    private var photoList: ArrayList<VideoPhoto> = ArrayList()
    /**
     * Tab position 0, 1 or 2 from setTabIndex; refresh event 1 turns it into the type code to
     * reload.
     */
    private var currentIndex: Int = 0
    /**
     * Type code last passed to addResourceData from a tab click; refresh event 3 reloads with it.
     */
    private var currentSelectIndex = CutUtil.VIDEO
    /**
     * User-created videos; addResourceData clears and refills this same list object, so the
     * creations adapter holding it sees the new contents when notified.
     */
    private var createList: ArrayList<VideoPhoto> = ArrayList()

    /**
     * Click from the creations grid: the item goes into CutUtil.mVideoPhoto, where
     * ShowPictureActivity and later events find it.
     */
    override fun onItemClickListener(videoPhoto: VideoPhoto) {
        CutUtil.mVideoPhoto = videoPhoto
        activity!!.startActivity(Intent(activity, ShowPictureActivity::class.java))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.alretra_new_cut_video_corp_main, container, false)
        initView()
        return mView
    }

    /**
     * Writing null under the support FragmentManager's state key drops saved child fragment state,
     * so a recreated activity does not restore fragments from this bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("android:support:fragments", null)
    }

    /**
     * Masks out the screen-size bits; LARGE (3) and XLARGE (4) count as tablet, while SMALL (1)
     * and NORMAL (2) do not. Kotlin evaluates the infix and before >=.
     */
    private fun isTablet(): Boolean {
        return activity!!.resources!!.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    fun jumpGoSetDialog() {
        PermissionUtil.showGoSetDialog(activity as Activity?, 2)
    }

    /**
     * Forwarding is needed so the ResultListener passed to PermissionReq in initView gets
     * onGranted or onDenied.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionReq.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Wires every button and slide listener, then fills the creations grid and loads the video
     * tab; onCreateView calls it once mView exists.
     */
    private fun initView() {
        isShowTitleButton(true)
        // The guard keeps a second call from registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        mView?.findViewById<ImageView>(R.id.cutImportRes)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Import asks for both storage permissions first; on denial the user is sent to
                // the settings dialog, on grant SelectResourceActivity opens with
                // selectPhotoManagerTag set to 1.
                PermissionReq.with(this@EditVideoMainFragment).permissions(*this@EditVideoMainFragment.storagePermissions).result(object : ResultListener() {
                    override fun onDenied() {
                        jumpGoSetDialog()
                    }

                    override fun onGranted() {
                        CutUtil.selectPhotoManagerTag = 1
                        val intent = Intent(activity, SelectResourceActivity::class.java)
                        activity!!.startActivity(intent)
                    }
                }).request()
            }
        })

        mView?.findViewById<ImageView>(R.id.cutCreatVideo)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Tag 2 tells shared code this flow came from the create button, not from import
                // (tag 1).
                CutUtil.selectPhotoManagerTag = 2
                // The list holds every database row, videos and photos alike. It travels in the
                // Intent through the Serializable overload, since ArrayList is Serializable.
                var list = getAllResourceData("")
                val intent = Intent(activity, SyntheticVideoActivity::class.java)
                // Sets a flag on the activity's static instance before launch, so the screen opens
                // in non-insert mode.
                SyntheticVideoActivity.instance.isInsertModel = false
                try {
                    intent.putExtra("videos", list)
                    activity!!.startActivity(intent)
                } catch (e: Exception) {

                }
            }
        })

        mView?.findViewById<TextView>(R.id.cutSelectVideo)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                setTabIndex(0)
                currentSelectIndex =  CutUtil.VIDEO
                addResourceData( CutUtil.VIDEO)
            }
        })

        mView?.findViewById<TextView>(R.id.cutSelectPhoto)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                setTabIndex(1)
                currentSelectIndex = CutUtil.PHOTO
                addResourceData( CutUtil.PHOTO)
            }
        })

        mView?.findViewById<TextView>(R.id.cutSelectFavorites)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                setTabIndex(2)
                currentSelectIndex = CutUtil.COLLECT
                addResourceData( CutUtil.COLLECT)
            }
        })

        // The first tap enters selection mode. Later taps call selectOrCancelData(true), which
        // alternates between selecting all and clearing all through isSelectAllStatus.
        mView?.findViewById<TextView>(R.id.cutSelectOrCancel)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (!CutUtil.isDownSelece) {

                    // Shared flag read on the next tap and reset by cancelSelectStatus.
                    CutUtil.isDownSelece = true

                    // While selecting, the slide-up panel and the import button are hidden and
                    // Cancel is shown; cancelSelectStatus reverses each of these.
                    mView?.findViewById<SlideBottomLayout>(R.id.cutSlideLayout)?.setVisibility(View.GONE)
                    mView?.findViewById<TextView>(R.id.cutCancel)?.setVisibility(View.VISIBLE)
                    mView?.findViewById<ImageView>(R.id.cutImportRes)?.setVisibility(View.GONE)
                    mView?.findViewById<TextView>(R.id.cutSelectOrCancel)?.setText(R.string.alretra_share_select_all)

                    selectOrCancelStatus(true)
                    // Tells drone-side listeners that selection mode began ("1");
                    // cancelSelectStatus sends "0".
                    drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CUT_SHOW_MAIN_TABLE, "1")
                } else {
                    // Reset before the redraw, as on every other refresh of this adapter in this
                    // file.
                    mGrideResourcesMainAdapter!!.startIndex = 1
                    selectOrCancelData(true)
                }

            }
        })

        // Cancel leaves selection mode first, then clears every item's isSelect flag.
        mView?.findViewById<TextView>(R.id.cutCancel)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                cancelSelectStatus()
                selectOrCancelData(false)
            }
        })

        // Tapping the background closes the slide panel, but only when it is fully raised.
        mView?.findViewById<LinearLayout>(R.id.cutMainLay)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (mView?.findViewById<SlideBottomLayout>(R.id.cutSlideLayout)?.arriveTop() == true) {
                    mView?.findViewById<SlideBottomLayout>(R.id.cutSlideLayout)?.hide()
                }
            }
        })

        mView?.findViewById<SlideBottomLayout>(R.id.cutSlideLayout)?.setShortSlideListener(object : ShortSlideListener {
            override fun onShortSlide(eventY: Float) {
                mView?.findViewById<SlideBottomLayout>(R.id.cutSlideLayout)?.switchVisible()
            }

            // Title buttons are hidden while the panel is shown and restored when it closes.
            override fun onShortSlideisShow(isShow: Boolean) {
                if (isShow)
                    isShowTitleButton(false)
                else
                    isShowTitleButton(true)
            }

        })

        mView?.findViewById<TextView>(R.id.cutMainCreatText)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                addOrRemoveFragment(true)
                LogX.e("------------>跳转到你的创作")
            }
        })

        // The creations grid is built before addResourceData refills createList; the shared list
        // object is redrawn on the next addCreatVideo, for example from onResume.
        addCreatVideo()
        currentSelectIndex = CutUtil.VIDEO
        addResourceData(CutUtil.VIDEO)
        LogX.e("数据库中数据的大小：${DBDao.selectALlData().size}")
    }


    /**
     * Runs on the main thread for any File posted to EventBus. The file is recorded as a video:
     * for example, a length of 90500 ms becomes 90 seconds before secToTimeInt formats it. The
     * video tab is then reloaded so the new file appears.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun createSuccess(file: File) {

        var photos = VideoPhotos()
        photos.type = "0"
        photos.photoVideoPath = file.absolutePath
        photos.isCollect = "0"
        photos.select = false
        photos.photoVideoPlayTime = CutUtil.secToTimeInt(CutUtil.getVideoLongTime(file.absolutePath).toInt() / 1000)
        photos.photoVideoDate = CutUtil.getFileDtae(file.absolutePath)
        CutUtil.setCreateDataToDB(photos)

        // Switching tabs here also leaves selection mode if it is active.
        setTabIndex(0)
        currentSelectIndex = CutUtil.VIDEO
        addResourceData(CutUtil.VIDEO)
    }

    /**
     * Column count is 5 on tablets and 2 otherwise, with a 10-unit gap that also covers the outer
     * edges. Later calls only hand the current createList back to the adapter and redraw, which
     * matters after setCreateList swaps the list.
     */
    private fun addCreatVideo() {
        if (adapter == null) {
            val num = if (isTablet()) 5 else 2
            mView?.findViewById<RecyclerView>(R.id.recycler_video)?.layoutManager = GridLayoutManager(activity, num)
            mView?.findViewById<RecyclerView>(R.id.recycler_video)?.addItemDecoration(GridSpacingItemDecoration(num, 10, true))
            var list = ArrayList<VideoPhoto>()
            adapter = GridRecyclerViewAdapter(activity, createList)
            adapter?.setOnItemClickListener(this)
            mView?.findViewById<RecyclerView>(R.id.recycler_video)?.adapter = adapter
        } else {
            adapter?.setVideoPhotos(createList)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Refreshes the creations grid each time the screen returns, picking up changes made while
     * another activity was open.
     */
    override fun onResume() {
        super.onResume()
        addCreatVideo()
    }

    /**
     * Copies every database row into a new VideoPhoto. Videos get their length from
     * CutUtils.getVideoDetial, photos get a fixed 6000, and rows of any other type keep the
     * default durring.
     */
    private fun getAllResourceData(type: String): ArrayList<VideoPhoto> {
        var list = DBDao.selectALlData()
        var videoPhotos = ArrayList<VideoPhoto>()
        // An empty table gives 0..-1, so the loop does not run and an empty list is returned.
        for (index in 0..list.size - 1) {
            var photo: VideoPhoto = VideoPhoto()
            photo.type = list[index].type
            photo.photoVideoPath = list[index].photoVideoPath
            photo.photoVideoPlayTime = list[index].photoVideoPlayTime
            photo.isCollect = list[index].isCollect
            photo.isSelect = list[index].select

            if (list[index].type == "0") {
                photo.durring = CutUtils.getVideoDetial(photo.photoVideoPath)
            } else if (list[index].type == "1") {
                photo.durring = 6000
            }
            videoPhotos.add(photo)
        }
        return videoPhotos
    }

    fun getCreateList(): ArrayList<VideoPhoto> {
        return createList
    }

    /**
     * Replaces the reference only; the creations adapter picks up the new list on the next
     * addCreatVideo.
     */
    fun setCreateList(createList: ArrayList<VideoPhoto>) {
        this.createList = createList
    }

    /**
     * Rebuilds the resource grid for one type code: "0" is videos, "1" is photos and "2" is
     * favorites. It first syncs the database with the album folders, then refills createList with
     * existing files under ALRETRA_CROP_MY_CREATE as a side effect. The row count is 6 on tablets
     * and 3 otherwise.
     */
    private fun addResourceData(type: String) {
        // Syncs the database with disk first: new files in the album folders are added, and rows
        // whose files are gone are deleted before any query below.
        addAirPicVid()
        val num = if (isTablet()) 6 else 3
        var videoPhotos = ArrayList<VideoPhoto>()
        videoPhotos.clear()
        // Favorites are rows with isCollect "1", both videos and photos; rows of any other type
        // are skipped.
        if (type == "2") {
            var list = DBDao.selectCollect("1")
            for (index in 0..list.size - 1) {
                if (list[index].type == "0") {
                    var photo: VideoPhoto = VideoPhoto()
                    photo.type = list[index].type
                    photo.photoVideoPath = list[index].photoVideoPath
                    photo.photoVideoPlayTime = list[index].photoVideoPlayTime
                    photo.isCollect = list[index].isCollect
                    photo.isSelect = list[index].select
                    photo.durring = CutUtils.getVideoDetial(photo.photoVideoPath)
                    videoPhotos.add(photo)
                } else if (list[index].type == "1") {
                    var photo: VideoPhoto = VideoPhoto()
                    photo.type = list[index].type
                    photo.photoVideoPath = list[index].photoVideoPath
                    photo.photoVideoPlayTime = list[index].photoVideoPlayTime
                    photo.isCollect = list[index].isCollect
                    photo.isSelect = list[index].select
                    photo.durring = 6000
                    videoPhotos.add(photo)
                }
            }

            // Every branch rebuilds createList from all video rows, so the creations grid stays
            // current whichever tab is shown.
            createList.clear()
            var listCreate = DBDao.selectData("0")
            var temList = ArrayList<String>()
            for (index in 0..listCreate.size - 1) {

                // temList keeps the first row for each path: if two rows share /x.mp4, only the
                // first is turned into an item.
                if (!temList.contains(listCreate[index].photoVideoPath)) {
                    var photo: VideoPhoto = VideoPhoto()
                    photo.type = listCreate[index].type
                    photo.photoVideoPath = listCreate[index].photoVideoPath
                    photo.photoVideoPlayTime = listCreate[index].photoVideoPlayTime
                    photo.isCollect = listCreate[index].isCollect
                    photo.isSelect = listCreate[index].select
                    photo.durring = CutUtils.getVideoDetial(photo.photoVideoPath)

                    var file = File(listCreate[index].photoVideoPath)
                    // A row only counts as user-created if its path lies under
                    // ALRETRA_CROP_MY_CREATE and the file is still on disk.
                    if (listCreate[index].photoVideoPath.contains(CutConstants.ALRETRA_CROP_MY_CREATE) && file.exists()) {
                        createList.add(photo)
                    }
                    temList.add(listCreate[index].photoVideoPath)
                }
            }

        } else {
            // The video tab shows a row only if its file still exists. The same photo object goes
            // into both lists, so removing it by reference from one list also finds it in the
            // other.
            if (type == "0") {
                createList.clear()
                var listCreate = DBDao.selectData("0")
                var temList = ArrayList<String>()
                for (index in 0..listCreate.size - 1) {
                    if (!temList.contains(listCreate[index].photoVideoPath)) {
                        var photo: VideoPhoto = VideoPhoto()
                        photo.type = listCreate[index].type
                        photo.photoVideoPath = listCreate[index].photoVideoPath
                        photo.photoVideoPlayTime = listCreate[index].photoVideoPlayTime
                        photo.isCollect = listCreate[index].isCollect
                        photo.isSelect = listCreate[index].select
                        photo.durring = CutUtils.getVideoDetial(photo.photoVideoPath)

                        var file = File(listCreate[index].photoVideoPath)
                        if(file.exists()){
                            videoPhotos.add(photo)
                        }
                        if (listCreate[index].photoVideoPath.contains(CutConstants.ALRETRA_CROP_MY_CREATE) && file.exists()) {
                            createList.add(photo)
                        }
                        temList.add(listCreate[index].photoVideoPath)
                    }
                }
            } else if (type == "1") {
                // Photos get no file check here; the pruning in addAirPicVid just before this
                // removes rows with missing files.
                var list = DBDao.selectData("1")
                for (index in 0..list.size - 1) {

                    var photo: VideoPhoto = VideoPhoto()
                    photo.type = list[index].type
                    photo.photoVideoPath = list[index].photoVideoPath
                    photo.photoVideoPlayTime = list[index].photoVideoPlayTime
                    photo.isCollect = list[index].isCollect
                    photo.isSelect = list[index].select
                    photo.durring = 6000
                    videoPhotos.add(photo)
                }

                createList.clear()
                var listCreate = DBDao.selectData("0")
                var temList = ArrayList<String>()
                for (index in 0..listCreate.size - 1) {

                    if (!temList.contains(listCreate[index].photoVideoPath)) {
                        var photo: VideoPhoto = VideoPhoto()
                        photo.type = listCreate[index].type
                        photo.photoVideoPath = listCreate[index].photoVideoPath
                        photo.photoVideoPlayTime = listCreate[index].photoVideoPlayTime
                        photo.isCollect = listCreate[index].isCollect
                        photo.isSelect = listCreate[index].select
                        photo.durring = CutUtils.getVideoDetial(photo.photoVideoPath)


                        var file = File(listCreate[index].photoVideoPath)
                        if (listCreate[index].photoVideoPath.contains(CutConstants.ALRETRA_CROP_MY_CREATE) && file.exists()) {
                            createList.add(photo)
                        }
                        temList.add(listCreate[index].photoVideoPath)
                    }
                }
            }
        }

        // Kept as the list last loaded, whichever tab it came from.
        photoList = videoPhotos

        // An empty result shows a tab-specific message instead of the grid.
        if (videoPhotos.size > 0) {
            mView?.findViewById<TextView>(R.id.alretraNoVideoText)?.visibility = View.GONE
        } else {
            mView?.findViewById<TextView>(R.id.alretraNoVideoText)?.visibility = View.VISIBLE
            if (type == "0") {
                mView?.findViewById<TextView>(R.id.alretraNoVideoText)?.setText(R.string.h_pic_novideo)
            } else if (type == "1") {
                mView?.findViewById<TextView>(R.id.alretraNoVideoText)?.setText(R.string.h_pic_nopic)
            } else if (type == "2") {
                mView?.findViewById<TextView>(R.id.alretraNoVideoText)?.setText(R.string.h_no_favorites)
            }
        }

        // The grid is always the child at index 1 of cutShowVideoLay. It is thrown away and
        // replaced by a fresh RecyclerView, so this layout must have a second child when this
        // runs.
        mView?.findViewById<LinearLayout?>(R.id.cutShowVideoLay)?.removeViewAt(1)
        var recyclerView = RecyclerView(context!!)
        recyclerView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mView?.findViewById<LinearLayout>(R.id.cutShowVideoLay)?.addView(recyclerView, 1)

        // Cleared so the new RecyclerView gets a new adapter with the span count computed above.
        mGrideResourcesMainAdapter = null
        // Grid taps on empty space close a fully raised slide panel, as taps on cutMainLay do.
        recyclerView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (mView?.findViewById<SlideBottomLayout>(R.id.cutSlideLayout)?.arriveTop() == true) {
                    mView?.findViewById<SlideBottomLayout>(R.id.cutSlideLayout)?.hide()
                }
            }
        })

        if (mGrideResourcesMainAdapter == null) {
            mGrideResourcesMainAdapter = GrideResourcesMainAdapter(activity, videoPhotos)
            mGrideResourcesMainAdapter?.setSelectViewModel(false)
            val gridLayoutManager = GridLayoutManager(activity, num)
            recyclerView.layoutManager = gridLayoutManager
            recyclerView.addItemDecoration(GridSpacingItemDecoration(num, 10, true));
            mGrideResourcesMainAdapter?.startIndex = 1
            recyclerView.adapter = mGrideResourcesMainAdapter
        } else {
            mGrideResourcesMainAdapter?.startIndex = 1
            mGrideResourcesMainAdapter?.notifiAdapter(videoPhotos, false)
        }
        // Grid clicks come back to onItemClickListener(position, list, isEditext).
        mGrideResourcesMainAdapter?.setOnItemClickListener(this)
    }

    /**
     * Adds a database row for each new file in three folders, then deletes rows whose files are
     * gone. Existence is checked by path with selectIsExists4j, so repeated runs add nothing
     * twice. For example, ALBUMTEMP_BIG with a.jpg, b.MP4 and c.png adds a and c as photos and
     * skips b.
     */
    private fun addAirPicVid() {
        var albumDir = File(Constants.ALBUMTEMP_BIG)
        if (albumDir.exists()) {
            // listFiles can return null, for instance when the path is not a directory; the empty
            // array turns that into no work.
            for (path in albumDir.listFiles() ?: arrayOf<File>()) {
                if (path.isFile && path.exists()) {
                    // In this folder every file not ending in mp4, case-insensitively, counts as a
                    // photo, whatever its extension.
                    if (!path.name.lowercase().endsWith("mp4")) {
                        if (!DBDao.selectIsExists4j(path.absolutePath)) {
                            var photos = VideoPhotos()
                            photos.type = "1"
                            photos.photoVideoPath = path.absolutePath
                            photos.isCollect = "0"
                            photos.select = false
                            photos.photoVideoPlayTime = ""
                            photos.photoVideoDate = ""
                            DBDao.saveData(photos)
                        }
                    }
                }
            }
        }

        albumDir = File(Constants.ALBUMTEMP_VIDEO)
        if (albumDir.exists()) {
            for (path in albumDir.listFiles() ?: arrayOf<File>()) {
                if (path.isFile && path.exists() && path.name.lowercase().endsWith("mp4")) {
                    if (!DBDao.selectIsExists4j(path.absolutePath)) {
                        var photos = VideoPhotos()
                        photos.type = "0"
                        photos.photoVideoPath = path.absolutePath
                        photos.isCollect = "0"
                        photos.select = false
                        // Length is read in milliseconds and cut to whole seconds before
                        // formatting.
                        photos.photoVideoPlayTime = CutUtil.secToTimeInt(CutUtil.getVideoLongTime(path.absolutePath).toInt() / 1000)
                        photos.photoVideoDate = CutUtil.getFileDtae(path.absolutePath)
                        DBDao.saveData(photos)
                    }
                }
            }
        }
        // The download folder holds both kinds: mp4 files become videos, jpg files become photos,
        // and all others are ignored.
        albumDir = File(Constants.DOWNLAOD_SHARE_IMAGE)
        if (albumDir.exists()) {
            for (path in albumDir.listFiles() ?: arrayOf<File>()) {
                if (path.isFile && path.exists() && path.name.lowercase().endsWith("mp4")) {
                    if (!DBDao.selectIsExists4j(path.absolutePath)) {
                        var photos = VideoPhotos()
                        photos.type = "0"
                        photos.photoVideoPath = path.absolutePath
                        photos.isCollect = "0"
                        photos.select = false
                        photos.photoVideoPlayTime = CutUtil.secToTimeInt(CutUtil.getVideoLongTime(path.absolutePath).toInt() / 1000)
                        photos.photoVideoDate = CutUtil.getFileDtae(path.absolutePath)
                        DBDao.saveData(photos)
                    }
                } else if (path.isFile && path.exists() && path.name.lowercase().endsWith("jpg")) {
                    if (!DBDao.selectIsExists4j(path.absolutePath)) {
                        var photos = VideoPhotos()
                        photos.type = "1"
                        photos.photoVideoPath = path.absolutePath
                        photos.isCollect = "0"
                        photos.select = false
                        photos.photoVideoPlayTime = ""
                        photos.photoVideoDate = ""
                        DBDao.saveData(photos)
                    }
                }
            }
        }

        // Pruning runs after the scans, so a row added above always points to a file that existed
        // during the scan.
        var list = DBDao.selectALlData()
        for (index in 0..list.size - 1) {
            if (!File(list[index].photoVideoPath).exists()) {
                DBDao.deletePathData(list[index].photoVideoPath)
            }
        }
    }

    /**
     * true restores the import and select buttons and resets the select text to its title wording;
     * false hides both buttons.
     */
    private fun isShowTitleButton(boolean: Boolean) {
        if (boolean) {
            mView?.findViewById<ImageView>(R.id.cutImportRes)?.setVisibility(View.VISIBLE)
            mView?.findViewById<TextView>(R.id.cutSelectOrCancel)?.setVisibility(View.VISIBLE)
            mView?.findViewById<TextView>(R.id.cutSelectOrCancel)?.setText(R.string.alretra_share_title_select_all)
        } else {
            mView?.findViewById<ImageView>(R.id.cutImportRes)?.setVisibility(View.GONE)
            mView?.findViewById<TextView>(R.id.cutSelectOrCancel)?.setVisibility(View.GONE)
        }
    }

    /***
     * 切换选择模式
     */
    private fun selectOrCancelStatus(style: Boolean) {
        // Edit mode 1 makes taps toggle selection; mode 0 makes taps open the item.
        if (style) {
            mGrideResourcesMainAdapter?.setEditMode(1)
        } else {
            mGrideResourcesMainAdapter?.setEditMode(0)
        }
    }

    /***
     * 取消选择模式
     */
    private fun cancelSelectStatus() {
        // Resets the shared flag, so the next tap on the select button enters selection mode again
        // instead of selecting all.
        CutUtil.isDownSelece = false
        mView?.findViewById<TextView>(R.id.cutSelectOrCancel)?.setText(R.string.alretra_share_title_select_all)

        drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CUT_SHOW_MAIN_TABLE, "0")
        mView?.findViewById<SlideBottomLayout>(R.id.cutSlideLayout)?.setVisibility(View.VISIBLE)
        mView?.findViewById<TextView>(R.id.cutCancel)?.setVisibility(View.GONE)
        mView?.findViewById<ImageView>(R.id.cutImportRes)?.setVisibility(View.VISIBLE)

        selectOrCancelStatus(false)
    }

    /***
     * 全选或取消全选
     */
    private fun selectOrCancelData(isSelectAll: Boolean) {
        if (mGrideResourcesMainAdapter == null) {
            return
        }
        if (isSelectAll && !isSelectAllStatus) {
            var countSize = mGrideResourcesMainAdapter?.getVideoPhotoList()?.size
            if (countSize!! <= 0) {
                return
            }
            for (index in 0..countSize - 1) {
                mGrideResourcesMainAdapter?.getVideoPhotoList()?.get(index)?.isSelect = true
            }
            isSelectAllStatus = true
        } else {
            var countSize = mGrideResourcesMainAdapter?.getVideoPhotoList()?.size
            if (countSize!! <= 0) {
                return
            }
            for (index in 0..countSize - 1) {
                mGrideResourcesMainAdapter?.getVideoPhotoList()?.get(index)?.isSelect = false
            }
            isSelectAllStatus = false
        }
        mGrideResourcesMainAdapter?.notifyDataSetChanged()
    }

    /**
     * Leaves selection mode by tapping Cancel, but only while Cancel is visible, which happens
     * only in selection mode.
     */
    fun moveCancelSelect() {
        if (mView?.findViewById<TextView>(R.id.cutCancel)?.visibility == View.VISIBLE) {
            mView?.findViewById<TextView>(R.id.cutCancel)?.performClick()
        }
    }


    /***
     * 删除选中的数据
     */
    fun deleteSelectData() {
        var countSize = mGrideResourcesMainAdapter!!.getVideoPhotoList()!!.size
        if (countSize > 0) {
            var countNums = countSize
            // Walking from the end keeps the indices still to visit valid after a removal: in [A*,
            // B, C*], C goes at index 2, B stays, and A goes at index 0.
            while (countNums > 0) {
                var bean: VideoPhoto? = mGrideResourcesMainAdapter!!.getVideoPhotoList()!!.get(countNums - 1)

                if (bean!!.isSelect) {
                    mGrideResourcesMainAdapter!!.getVideoPhotoList()!!.remove(bean)
                    createList.remove(bean)
                    DBDao.deletePathData(bean!!.photoVideoPath)
                    if (File(bean!!.photoVideoPath).exists()) {
                        File(bean!!.photoVideoPath).delete()
                    }
                }
                countNums--
            }
            mGrideResourcesMainAdapter?.notifyDataSetChanged()
            cancelSelectStatus()
            addCreatVideo()
        }
    }

    /***
     * 删除单条数据
     */
    private fun deleteResources(bean: VideoPhoto?) {
        if (mGrideResourcesMainAdapter != null) {
            if (mGrideResourcesMainAdapter!!.getVideoPhotoList() != null) {
                mGrideResourcesMainAdapter!!.getVideoPhotoList()!!.remove(bean)
            }
        }
        DBDao.deletePathData(bean?.photoVideoPath)
    }

    /**
     * A negative position means no item and is ignored. In edit mode the tap flips the item's
     * isSelect flag and redraws; otherwise the item goes into CutUtil.mVideoPhoto and
     * ShowPictureActivity opens.
     */
    override fun onItemClickListener(position: Int, videoPhotoList: List<VideoPhoto>?, isEditext: Boolean) {
        if (position < 0) {
            return
        }
        var bean: VideoPhoto? = videoPhotoList?.get(position)
        if (isEditext) {
            if (!bean!!.isSelect) {
                bean!!.isSelect = true
            } else {
                bean!!.isSelect = false
            }
            mGrideResourcesMainAdapter?.startIndex = 1
            mGrideResourcesMainAdapter?.notifyDataSetChanged()
        } else {
            var path = bean?.photoVideoPath
            CutUtil.mVideoPhoto = bean
            activity!!.startActivity(Intent(activity, ShowPictureActivity::class.java))
        }
    }

    private fun addOrRemoveFragment(state: Boolean) {
    }

    /**
     * Changes only the in-memory item shared through CutUtil.mVideoPhoto; the grid redraws from
     * it. Nothing is written to the database here.
     */
    private fun setCollect(isCollect: String) {
        CutUtil.mVideoPhoto?.isCollect = isCollect
        mGrideResourcesMainAdapter?.notifyDataSetChanged()
    }


    /**
     * Leaves selection mode first, so a tab change never keeps selections from the old list. The
     * chosen tab gets the highlight line and black text; the other two get a transparent line and
     * grey text.
     */
    private fun setTabIndex(index: Int) {
        if (mView?.findViewById<TextView>(R.id.cutCancel)?.visibility == View.VISIBLE) {
            mView?.findViewById<TextView>(R.id.cutCancel)?.performClick()
        }

        var changeColor = ContextCompat.getColor(activity as Context, R.color.grey_white_bc)
        var noChangeColor = ContextCompat.getColor(activity as Context, R.color.black)
        currentIndex = index
        when (index) {
            0 -> {
                mView?.findViewById<TextView>(R.id.cutSelectVideoLine)?.setBackgroundResource(R.color.hubasn_share_title_text_pressed)
                mView?.findViewById<TextView>(R.id.cutSelectPhotoLine)?.setBackgroundResource(R.color.bg_transparent)
                mView?.findViewById<TextView>(R.id.cutSelectFavoritesLine)?.setBackgroundResource(R.color.bg_transparent)


                mView?.findViewById<TextView>(R.id.cutSelectVideo)?.setTextColor(noChangeColor)
                mView?.findViewById<TextView>(R.id.cutSelectPhoto)?.setTextColor(changeColor)
                mView?.findViewById<TextView>(R.id.cutSelectFavorites)?.setTextColor(changeColor)
            }
            1 -> {
                mView?.findViewById<TextView>(R.id.cutSelectVideoLine)?.setBackgroundResource(R.color.bg_transparent)
                mView?.findViewById<TextView>(R.id.cutSelectPhotoLine)?.setBackgroundResource(R.color.hubasn_share_title_text_pressed)
                mView?.findViewById<TextView>(R.id.cutSelectFavoritesLine)?.setBackgroundResource(R.color.bg_transparent)

                mView?.findViewById<TextView>(R.id.cutSelectVideo)?.setTextColor(changeColor)
                mView?.findViewById<TextView>(R.id.cutSelectPhoto)?.setTextColor(noChangeColor)
                mView?.findViewById<TextView>(R.id.cutSelectFavorites)?.setTextColor(changeColor)
            }
            2 -> {
                mView?.findViewById<TextView>(R.id.cutSelectVideoLine)?.setBackgroundResource(R.color.bg_transparent)
                mView?.findViewById<TextView>(R.id.cutSelectPhotoLine)?.setBackgroundResource(R.color.bg_transparent)
                mView?.findViewById<TextView>(R.id.cutSelectFavoritesLine)?.setBackgroundResource(R.color.hubasn_share_title_text_pressed)


                mView?.findViewById<TextView>(R.id.cutSelectVideo)?.setTextColor(changeColor)
                mView?.findViewById<TextView>(R.id.cutSelectPhoto)?.setTextColor(changeColor)
                mView?.findViewById<TextView>(R.id.cutSelectFavorites)?.setTextColor(noChangeColor)
            }
        }
    }

    /**
     * With no thread mode set, this runs on the thread that posts the event. selectIndex picks the
     * action. 3 deletes the currently shared item from the database and disk, then reloads the
     * tab. 4 sets its favorite flag from objct. 1 reloads using the tab position as the type code,
     * so tab 1 reloads "1".
     */
    @Subscribe
    fun onMainResoursEventBus(resoursEventBus: MainResoursEventBus) {
        when (resoursEventBus.selectIndex as Int) {
            3 -> {
                if (CutUtil.mVideoPhoto?.photoVideoPath != null) {
                    DBDao.deletePathData(CutUtil.mVideoPhoto?.photoVideoPath)
                    if (File(CutUtil.mVideoPhoto?.photoVideoPath).exists()) {
                        File(CutUtil.mVideoPhoto?.photoVideoPath).delete()
                    }
                }
                // Reloads with the type code of the last tab clicked, so the deleted item
                // disappears from the grid.
                addResourceData(currentSelectIndex)
            }
            //更新收藏状态
            4 -> {
                var collect = resoursEventBus.objct as String
                setCollect(collect)
            }
            1 -> {
                var index = currentIndex.toString()
                LogX.e("index-->" + index)
                addResourceData(index)
            }
            2 -> {
                addOrRemoveFragment(false)
            }
        }
    }

    /**
     * Leaving selection mode first also sends the "0" drone event, so drone-side state does not
     * stay in selection mode after this screen is gone.
     */
    override fun onDestroy() {
        moveCancelSelect()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

}
