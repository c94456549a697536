/*
 * Lets the user pick photos and videos from local storage in a grid and, when entered with tag 1,
 * imports the picks into the database. initView starts an asynchronous read through
 * ReadVideoPhoto. Results arrive later as SelectPhotoEventBus events, so the activity registers
 * with EventBus in onCreate before the read begins and unregisters in onDestroy. Event index 0
 * delivers the list and builds the adapter, 1 delivers the selection count that enables the done
 * button, and 2 shows the loading overlay. In tag 1, the done button saves the selection on a
 * worker thread, then hides the overlay, finishes and posts MainResoursEventBus(1, 0, 0).
 */
package com.peltalin.ui

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.GridView

import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.cut.uitls.CutConstants
import com.peltalin.adapter.SelectAdapter
import com.peltalin.bean.MainResoursEventBus
import com.peltalin.bean.SelectPhotoBean
import com.peltalin.bean.SelectPhotoEventBus
import com.peltalin.util.CutUtil
import com.peltalin.util.ReadVideoPhoto
import com.quaneno.utils.LogX

import java.io.File

import kotlinx.android.synthetic.main.hubsan_new_cut_select_photo_avtivity.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SelectResourceActivity : Activity(){

    /**
     * Copy of CutUtil.selectPhotoManagerTag taken in initView. A value of 1 means import mode; any
     * other value only changes the button label and makes each count event refresh the grid.
     */
    private var selectTag=0
    private var allPhotoAdapter: SelectAdapter?=null

    private var selectedPhotoList: ArrayList<SelectPhotoBean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Applied before super.onCreate and again in onWindowFocusChanged, since these visibility
        // flags can be cleared when focus changes.
        hideNavigationBar()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alretra_new_cut_select_photo_avtivity)
        EventBus.getDefault().register(this)
        initView()

    }

    //初始化布局
    private fun initView() {
        //开启异步线程读取所有照片信息
        ReadVideoPhoto.getPhotoFromLocalStorage(this,2)
        // Empties the shared CutUtil selection set so each visit starts with nothing chosen.
        CutUtil.selectedResourcesSet.clear()
        selectTag = CutUtil.selectPhotoManagerTag//进入的标记
        if (selectTag == 1) {
            photoManageDone.setText(R.string.alretra_501_video_corp_select_import_picture_button)
        } else {
            photoManageDone.setText(R.string.cut_text4)
        }
        // Stays disabled and grey until a count event with a value above zero arrives.
        photoManageDone.setEnabled(false)
        photoManageDone.setTextColor(ContextCompat.getColor(this, R.color.grey_white_bc))
        //返回键
        photoManagerBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        //下一步
        photoManageDone.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (selectTag == 1) {
                    // Both target folders are made up front; mkdirs also creates any missing
                    // parent folders.
                    if (!File(CutConstants.ALRETRA_CROP_ORIGIN_VIDEO).exists()) {
                        File(CutConstants.ALRETRA_CROP_ORIGIN_VIDEO).mkdirs()
                    }
                    if (!File(CutConstants.ALRETRA_CROP_ORIGIN_PIC).exists()) {
                        File(CutConstants.ALRETRA_CROP_ORIGIN_PIC).mkdirs()
                    }
                    val alretra_cut_dialog_lay = findViewById<FrameLayout>(R.id.alretraCutDialogLay)!!
                    alretra_cut_dialog_lay.setVisibility(View.VISIBLE)

                    //开启异步线程 把选中的视频和图片数据存入数据库
                    val thread = Thread(object : Runnable {
                        override fun run() {
                            // Runs on a plain thread while the overlay stays visible. UI changes
                            // go back through runOnUiThread once CutUtil.setDataToDB returns.
                            CutUtil.setDataToDB()
                            runOnUiThread(object : Runnable {
                                override fun run() {
                                    val alretra_cut_dialog_lay =
                                        findViewById<FrameLayout>(R.id.alretraCutDialogLay)!!
                                    alretra_cut_dialog_lay.setVisibility(View.GONE)
                                    finish()
                                    EventBus.getDefault().post(MainResoursEventBus(1, 0, 0))
                                }

                            })
                        }

                    })
                    thread.start()

                }
                LogX.e("================ 下一步")

            }
        })
    }
    //eventbus接收异步线程发来的读取视频照片消息
    @Subscribe
    fun selectPhotoEventBus(photoEventBus: SelectPhotoEventBus) {
        // The payload type depends on selectIndex: a list for 0, an Int count for 1, and unread
        // for 2. The casts throw if an event carries the other type.
        when (photoEventBus.selectIndex as Int) {
            0 -> {
                val alretra_cut_dialog_lay = findViewById<FrameLayout>(R.id.alretraCutDialogLay)!!
                alretra_cut_dialog_lay.setVisibility(View.GONE)
                selectedPhotoList?.clear()
                selectedPhotoList = photoEventBus.photoList as ArrayList<SelectPhotoBean>
                allPhotoAdapter = SelectAdapter(this, selectedPhotoList!!)
                val photoManagerGridView = findViewById<GridView>(R.id.photoManagerGridView)!!
                photoManagerGridView.setAdapter(allPhotoAdapter)
                allPhotoAdapter?.notifyDataSetChanged()
            }
            1 -> {
                //说明:此处是返回被选中的图片个数
                val selectSize = photoEventBus.photoList as Int  //如果大于0 下一步按钮可点击
                LogX.e("selectSize-->$selectSize")
                if (selectSize > 0) {//说明选中照片视频
                    photoManageDone.setEnabled(true)
                    photoManageDone.setTextColor(ContextCompat.getColor(this, R.color.white))
                } else {
                    photoManageDone.setEnabled(false)
                    photoManageDone.setTextColor(ContextCompat.getColor(this, R.color.grey_white_bc))
                }
                // Outside import mode, each count change sets the adapter's select index to 0 and
                // redraws the grid.
                if (selectTag != 1) {
                    allPhotoAdapter?.setSelectIndex(0)
                    allPhotoAdapter?.notifyDataSetChanged()
                }
            }
            2 -> {
                //显示加载框
                val alretra_cut_dialog_lay = findViewById<FrameLayout>(R.id.alretraCutDialogLay)!!
                alretra_cut_dialog_lay.setVisibility(View.VISIBLE)
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        hideNavigationBar()
    }

    /**
     * 隐藏虚拟按键
     */
    fun hideNavigationBar() {
        // This combined set is used only below KitKat; from KitKat on, uiFlags is rebuilt below.
        var uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LOW_PROFILE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            uiFlags = uiFlags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            // Adds the raw flag 0x00000800 next to the navigation- and fullscreen-hiding flags;
            // LOW_PROFILE is not used on this path.
            uiFlags = uiFlags or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or 0x00000800
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)//设置透明导航栏
        // A failure here is only logged, so the screen keeps working with the bars shown.
        try {
            val param = window
            val decorView = param.decorView
            decorView.systemUiVisibility = uiFlags
        } catch (ex: Exception) {
            com.dordalix.hbsdrone.utils.LogX.e("------------setSystemUiVisibility Exception-----------------")
        }

    }

    override fun onDestroy() {
        // Unregisters first so no later event from the reading or saving threads is delivered to
        // this destroyed instance.
        EventBus.getDefault().unregister(this)//取消注册Eventbus
        super.onDestroy()
    }
}
