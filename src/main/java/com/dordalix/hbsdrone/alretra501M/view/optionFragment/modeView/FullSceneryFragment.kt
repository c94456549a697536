/*
 * Presents four panorama choices, and each tap forwards the matching
 * CameraParamenter.FullSceneryType code to the listener registered through setClicklistener.
 * Unlike the follow panel, the listener is not taken from the activity. If none is registered,
 * taps do nothing, since every handler uses a safe call.
 */
package com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.bean.CameraParamenter

/**
 * 全景模式选择
 */
class FullSceneryFragment : Fragment() {

    /**
     * 全景监听
     */
    private var listener: OnCommonClickListenerInterface? = null
    /**
     * 无人机
     */
    internal var drone: AlretraDrone? = null
    /**
     * 视图
     */
    var mView: View? = null
    /**
     * 界面弹窗
     */
    internal var dialogWindow: Window? = null

    //设置监听器
    fun setClicklistener(clickListenerInterface: OnCommonClickListenerInterface) {
        // May be called before or after the view is created, because each click handler reads
        // listener at the time of the click.
        listener = clickListenerInterface
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.full_scenery_dialog, container, false)
        // The application must be a AlretraDroneApplication or this cast throws.
        drone = (AlretraApplication.getApplication() as AlretraDroneApplication).drone
        // mInit needs mView already inflated; otherwise no click handlers are attached.
        mInit()
        return mView
    }

    /**
     * 初始化控件
     */
    private fun mInit() {
        //全景模式
        mView?.findViewById<TextView>(R.id.sBallMode)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Sends the spherical panorama code; the other three handlers differ only in the
                // type they pass.
                listener?.startFullSceneryMode(CameraParamenter.FullSceneryType.Panorama_Sphere.type)
            }
        })
        //180度全景模式
        mView?.findViewById<TextView>(R.id.s180Mode)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.startFullSceneryMode(CameraParamenter.FullSceneryType.Panorama_180.type)
            }
        })
        //垂直全景模式
        mView?.findViewById<TextView>(R.id.sVerticalMode)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.startFullSceneryMode(CameraParamenter.FullSceneryType.Panorama_verticalgrip.type)

            }
        })
        //超广角模式
        mView?.findViewById<TextView>(R.id.sWide)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.startFullSceneryMode(CameraParamenter.FullSceneryType.Panorama_Ultra_wide_angle.type)

            }
        })
    }

    /**
     * The int passed to startFullSceneryMode is the type field of a
     * CameraParamenter.FullSceneryType entry, never a view id.
     */
    interface OnCommonClickListenerInterface {
        fun startFullSceneryMode(type: Int)
    }
}
