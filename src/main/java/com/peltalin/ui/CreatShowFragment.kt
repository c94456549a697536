/*
 * Shows a two-column grid of created videos and lets the user go back or start picking media. The
 * grid adapter starts with an empty list. Tapping the start button asks for storage permissions
 * through PermissionReq. If they are granted, it sets CutUtil.selectPhotoManagerTag to 2 and opens
 * SelectResourceActivity; if they are denied, it shows the go-to-settings dialog. Permission
 * results that reach the fragment are handed on to PermissionReq.
 */
package com.peltalin.ui

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.permission.PermissionReq
import com.dordalix.hbsdrone.permission.PermissionUtil
import com.dordalix.hbsdrone.permission.ResultListener
import com.peltalin.db.VideoPhoto
import com.peltalin.adapter.GridRecyclerViewAdapter
import com.peltalin.bean.MainResoursEventBus
import com.peltalin.util.CutUtil
import com.peltalin.widgets.GridSpacingItemDecoration
import com.bridalor.drone.AlretraDrone

import org.greenrobot.eventbus.EventBus

class CreatShowFragment : Fragment() {

    private var mView: View? = null

    protected var storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * Fetched in init, when the fragment object is constructed, so the application instance must
     * already exist; the !! throws otherwise.
     */
    private var app: AlretraDroneApplication
    private var drone: AlretraDrone

    init {
        app = AlretraDroneApplication.getInstance()!!
        drone = app!!.drone
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.alretra_new_cut_creat_show_fragment, container, false)
        initView()
        return mView
    }

    //初始化布局
    private fun initView() {
        addCreatVideo()
        //返回
        mView?.findViewById<LinearLayout>(R.id.cutCreatShowBack)?.setOnClickListener(object  : View.OnClickListener{
            override fun onClick(v: View?) {
                // Back posts MainResoursEventBus(2, 0, 0) on the default EventBus instead of
                // popping the fragment itself, so its subscribers decide what back does.
                EventBus.getDefault().post(MainResoursEventBus(2, 0, 0))
            }

        })
        mView?.findViewById<ImageView>(R.id.cutStartSelect)?.setOnClickListener(object  : View.OnClickListener{
            override fun onClick(v: View?) {
                PermissionReq.with(this@CreatShowFragment)
                    .permissions(*storagePermissions)
                    .result(object : ResultListener() {
                        override fun onGranted() {
                            // Set before the activity starts because SelectResourceActivity copies
                            // this tag in its initView. A value of 2 gives its done button the
                            // cut_text4 label and skips the database import that tag 1 triggers.
                            CutUtil.selectPhotoManagerTag = 2
                            activity!!.startActivity(
                                Intent(
                                    activity,
                                    SelectResourceActivity::class.java
                                )
                            )
                        }

                        override fun onDenied() {
                            jumpGoSetDialog()
                        }
                    }).request()
            }
        })
    }

    fun jumpGoSetDialog() {
        PermissionUtil.showGoSetDialog(activity, 2)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionReq.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    /**
     * 创作好玩的
     */
    private fun addCreatVideo() {
        // The two columns here match the span count 2 given to GridSpacingItemDecoration below,
        // which spaces items by 10.
        mView?.findViewById<RecyclerView>(R.id.showCreatRecycler)?.layoutManager = (GridLayoutManager(activity, 2))
        mView?.findViewById<RecyclerView>(R.id.showCreatRecycler)?.addItemDecoration(
            GridSpacingItemDecoration(
                2,
                10,
                true
            )
        )
        var creatShowList: MutableList<VideoPhoto> = ArrayList()
        mView?.findViewById<RecyclerView>(R.id.showCreatRecycler)?.adapter =
            GridRecyclerViewAdapter(activity, creatShowList)
    }


    override fun onDestroy() {
        super.onDestroy()
    }

}
