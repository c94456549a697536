/*
 * Shows the FAQ layout with a back arrow and sends every back request, from the arrow or from
 * onKeyDown, to the host activity through OnShowFAQCallback. The host is cast to that interface
 * when attached, so an activity that does not implement it throws ClassCastException. Back events
 * that arrive before attach fail on !!.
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

class SchoolShowFAQFragment : Fragment(), View.OnClickListener{
    private var mOnShowFAQCallback : OnShowFAQCallback? = null

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.alretra_school_faq_fragment, container, false)
        val titleBack = view.findViewById<ImageView>(R.id.schoolFAQTitleBack)!!
        titleBack.setOnClickListener(this)
        return view
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.schoolFAQTitleBack) {
            mOnShowFAQCallback!!.faqBack()
        }
    }

    /**
     * Called by the host on the back key; it notifies the host and always returns false.
     */
    fun onKeyDown(): Boolean {
        mOnShowFAQCallback!!.faqBack()
        return false
    }

    interface OnShowFAQCallback{
        fun faqBack()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mOnShowFAQCallback = context as OnShowFAQCallback
    }

    /*
         Below API 23 onAttach(Context) is not called, so the callback is taken from the activity here.
          */
    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        // From API 23 onward the Context overload has already set the callback, so this assignment
        // is needed only on older versions.
        if (Build.VERSION.SDK_INT < 23) {
            mOnShowFAQCallback = activity as OnShowFAQCallback
        }
    }
}
