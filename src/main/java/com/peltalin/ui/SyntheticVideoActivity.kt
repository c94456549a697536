/*
 * Shows the entries passed in the "videos" extra whose type is "0" in a four-column grid and lets
 * the user toggle their selection. On confirm it either posts the adapter's selectedMap over
 * EventBus and closes (when isInsertModel is set) or opens EditCutVideoActivity with it.
 * initEvents registers the activity with the default EventBus and onDestroy unregisters it, so
 * createSuccess can close the screen while it is alive. A Handler and Runnable pair forms a
 * one-second timer that raises progressValue by 5 per tick until it reaches 100.
 */
package com.peltalin.ui

import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.newcut.ui.EditCutVideoActivity
import com.peltalin.adapter.CreateGrideResourcesMainAdapter
import com.peltalin.db.VideoPhoto
import com.peltalin.widgets.GridSpacingItemDecoration
import com.quaneno.base.BaseTVActivity
import com.quaneno.utils.LogX

import java.io.File
import java.io.Serializable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SyntheticVideoActivity : BaseTVActivity(), View.OnClickListener, CreateGrideResourcesMainAdapter.OnItemClickListener {

    companion object instance {
        /**
         * Lives in the companion object, so one value is shared by every instance and set from
         * outside; onClick reads it to choose between posting the selection and starting the
         * editor.
         */
        var isInsertModel = false
    }

    private var mCreateGrideResourcesMainAdapter: CreateGrideResourcesMainAdapter? = null
    /**
     * Changed only by mHandler in steps of 5 from 0, so it reaches 100 after 20 ticks, about 20
     * seconds, and then removeHandler sets it back to 0.
     */
    var progressValue = 0
    private var photoList = ArrayList<VideoPhoto>()
    /**
     * Does no counting itself: it only sends a what = 1 message, so the increment runs in
     * handleMessage on the handler's looper.
     */
    var mRunnable = object : Runnable {
        override fun run() {
            var message = Message()
            message.what = 1
            mHandler.sendMessage(message)
        }
    }
    var mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            var what = msg?.what
            // Messages with any other what value are ignored and do not restart the timer.
            if (what != null && what == 1) {
                progressValue += 5
                LogX.e("---progressValue---->" + progressValue)
                // Reaching exactly 100 ends the chain; any other value reposts mRunnable through
                // startHandler, which is what makes the timer repeat.
                if (progressValue == 100) {
                    removeHandler()
                } else {
                    startHandler()
                }
            }
        }
    }

    /**
     * Flips isSelect on the item at position in the adapter's own list, not in the videoPhotoList
     * argument. Both branches then pass that same item to setSelectedVideoPhoto, so the adapter
     * receives it with its new flag. Finally the whole grid is redrawn with startIndex 1.
     */
    override fun onItemClickListener(position: Int, videoPhotoList: MutableList<VideoPhoto>?, isEditext: Boolean) {
        // Toggle the selection state of the clicked item
        if (mCreateGrideResourcesMainAdapter?.getVideoPhotoList()?.get(position)?.isSelect == true) {
            mCreateGrideResourcesMainAdapter?.getVideoPhotoList()?.get(position)?.isSelect = false
            mCreateGrideResourcesMainAdapter?.setSelectedVideoPhoto(mCreateGrideResourcesMainAdapter?.getVideoPhotoList()?.get(position))

        } else {
            mCreateGrideResourcesMainAdapter?.getVideoPhotoList()?.get(position)?.isSelect = true
            mCreateGrideResourcesMainAdapter?.setSelectedVideoPhoto(mCreateGrideResourcesMainAdapter?.getVideoPhotoList()?.get(position))
        }
        mCreateGrideResourcesMainAdapter?.startIndex = 1
        mCreateGrideResourcesMainAdapter?.notifyDataSetChanged()
    }

    override fun getContentViewId(): Int {
        return R.layout.alretra_new_cut_creat_video
    }

    override fun initEvents() {
        EventBus.getDefault().register(this)
        // Without the extra, photoList stays empty. With it, only entries whose type equals "0"
        // are copied, in their original order.
        if (intent.getSerializableExtra("videos") != null) {
            var list = intent.getSerializableExtra("videos") as ArrayList<VideoPhoto>
            for (i in 0 until list.size) {
                if (list.get(i).type.equals("0")) {
                    photoList.add(list.get(i))
                }
            }
        }
        LogX.e("------------------------> 上传图片")
        findViewById<ImageView>(R.id.cutCreatBackImg)!!.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.cutCreatCancelLay)!!.setOnClickListener(this)

        // The timer starts each time initEvents runs and is stopped only when it reaches 100 or in
        // onDestroy.
        startHandler()
        // On the first call this builds the grid: 4 columns, spacing 10 with edges included, edit
        // mode 1 and startIndex 1. A later call reuses the existing adapter, clears it with
        // cancelAdapter and reloads photoList.
        if (mCreateGrideResourcesMainAdapter == null) {
            if (findViewById<RecyclerView>(R.id.recycle_resource)!! != null) {
                findViewById<RecyclerView>(R.id.recycle_resource)!!.setLayoutManager(GridLayoutManager(this, 4))
            }
            if (findViewById<RecyclerView>(R.id.recycle_resource)!! != null) {
                findViewById<RecyclerView>(R.id.recycle_resource)!!.addItemDecoration(GridSpacingItemDecoration(4, 10, true))
            }
            mCreateGrideResourcesMainAdapter = CreateGrideResourcesMainAdapter(this@SyntheticVideoActivity, photoList)
            mCreateGrideResourcesMainAdapter?.setEditMode(1)
            mCreateGrideResourcesMainAdapter?.startIndex = 1
            findViewById<RecyclerView>(R.id.recycle_resource)?.setAdapter(mCreateGrideResourcesMainAdapter)
        } else {
            mCreateGrideResourcesMainAdapter?.setEditMode(1)
            mCreateGrideResourcesMainAdapter?.cancelAdapter()
            mCreateGrideResourcesMainAdapter?.startIndex = 1
            mCreateGrideResourcesMainAdapter?.notifiAdapter(photoList, false)
        }
        mCreateGrideResourcesMainAdapter?.setOnItemClickListener(this@SyntheticVideoActivity)
        // With nothing to choose, the cutCreat_tv label is disabled and drawn in grey.
        if (photoList.size == 0) {
            findViewById<TextView>(R.id.cutCreat_tv)!!.setEnabled(false)
            findViewById<TextView>(R.id.cutCreat_tv)!!.setTextColor(Color.parseColor("#969696"))
        }
    }

    /**
     * Runs on the main thread whenever a File is posted to the default bus while this activity is
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun createSuccess(file: File) {
        finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cutCreatBackImg -> {
                finish()
            }
            // Nothing happens unless at least one item is selected. In insert mode the screen
            // closes after posting. Otherwise it stays open under the editor, which receives the
            // selection as the "list" extra.
            R.id.cutCreatCancelLay -> {
                var selectedMap = ArrayList<VideoPhoto>()
                if (isInsertModel) {
                    if (mCreateGrideResourcesMainAdapter == null) {
                        throw NullPointerException()
                    }
                    if (mCreateGrideResourcesMainAdapter!!.selectedMap.size > 0) {
                        EventBus.getDefault().post(mCreateGrideResourcesMainAdapter!!.selectedMap)
                        finish()
                    }

                } else {
                    if (mCreateGrideResourcesMainAdapter == null) {
                        throw NullPointerException()
                    }
                    if (mCreateGrideResourcesMainAdapter!!.selectedMap.size > 0) {
                        var intent = Intent(this@SyntheticVideoActivity, EditCutVideoActivity::class.java)
                        if (mCreateGrideResourcesMainAdapter == null) {
                            throw NullPointerException()
                        }
                        intent.putExtra("list", mCreateGrideResourcesMainAdapter!!.selectedMap as Serializable)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Schedules one tick after 1000 ms; handleMessage schedules each following tick.
     */
    private fun startHandler() {
        mHandler.postDelayed(mRunnable, 1000)
    }

    /**
     * Sets the counter back to 0 and cancels a pending tick, so the chain stops until startHandler
     * runs again.
     */
    private fun removeHandler() {
        progressValue = 0
        mHandler.removeCallbacks(mRunnable)
    }

    /**
     * Unregisters and stops the timer before the activity is destroyed, so no events or ticks are
     * handled after that.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        removeHandler()
        LogX.e("=========>onDestroy")
        super.onDestroy()
    }
}
