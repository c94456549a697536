/*
 * Base fragment that inflates its layout from getContentViewId and calls initEvents once the view
 * exists. It holds the context, the shared application and its drone for subclasses.
 * showOrHideDialog does not touch a dialog itself: it posts an event on the default EventBus, and
 * whatever subscriber handles that event type does the showing or hiding.
 */
package com.quaneno.base

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.quaneno.vodupload.bean.EventType
import com.quaneno.vodupload.bean.OSSMessageEvent
import com.bridalor.drone.AlretraDrone

import org.greenrobot.eventbus.EventBus

/**
 * fragment基类
 */
abstract class BaseTVFragment : Fragment() {
    var mView: View? = null
    internal var mContext: Context? = null
    var app: AlretraDroneApplication = AlretraDroneApplication.getInstance()!!
    /**
     * This is read once, at construction, so a drone assigned to the application later is not seen
     * here; it may be null.
     */
    var drone: AlretraDrone? = app.drone

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The layout is inflated with no parent, and the result is kept in mView so subclasses can
        // reach it.
        mView = inflater.inflate(getContentViewId(), null)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after onCreateView has returned mView, so initEvents can look up views through
        // it.
        initEvents()
    }

    abstract fun getContentViewId(): Int
    abstract fun initEvents()

    /**
     * 显示或隐藏对话框
     */
    fun showOrHideDialog(isShow: Boolean) {
        if (isShow)
            // Both branches post the same event type; the boolean payload tells subscribers
            // whether to show (true) or hide (false).
            EventBus.getDefault().post(OSSMessageEvent(EventType.SHOW_OR_HIDE_DIALOG_CENTER.toString(), true))
        else
            EventBus.getDefault().post(OSSMessageEvent(EventType.SHOW_OR_HIDE_DIALOG_CENTER.toString(), false))
    }
}
