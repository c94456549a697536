/*
 * Shows the manual layout with a back arrow and sends every back request, from the arrow or from
 * onKeyDown, to the host activity through OnShowManualCallback. The host is cast to that interface
 * when attached, so an activity that does not implement it throws ClassCastException. A back event
 * before attach fails on !!.
 */
package com.galneFen

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.dordalix.hbsdrone.R

class SchoolShowManualFragment : Fragment(), View.OnClickListener{
    private var mOnShowManualCallback : OnShowManualCallback? = null

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.alretra_school_manual_fragment, container, false)
        val titleBack = view.findViewById<ImageView>(R.id.schoolManualTitleBack)!!
        titleBack.setOnClickListener(this)
        return view
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.schoolManualTitleBack) {
            mOnShowManualCallback!!.manualBack()
        }
    }

    /**
     * Called by the host on the back key; it notifies the host and always returns false.
     */
    fun onKeyDown(): Boolean {
        mOnShowManualCallback!!.manualBack()
        return false
    }

    interface OnShowManualCallback{
        fun manualBack()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mOnShowManualCallback = context as OnShowManualCallback
    }

    /*
         Below API 23 onAttach(Context) is not called, so the callback is taken from the activity here.
          */
    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        // From API 23 onward the Context overload has already set the callback, so this assignment
        // is needed only on older versions.
        if (Build.VERSION.SDK_INT < 23) {
            mOnShowManualCallback = activity as OnShowManualCallback
        }
    }
}
