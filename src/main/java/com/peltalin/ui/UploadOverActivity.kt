/*
 * Shows the screen displayed after an upload has finished. The back image and the cancel layout
 * both route to onClick, which closes the activity. The six share icons get click listeners of
 * their own, so onClick never receives their clicks.
 */
package com.peltalin.ui

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.dordalix.hbsdrone.R
import com.quaneno.base.BaseTVActivity
import com.quaneno.utils.LogX

class UploadOverActivity : BaseTVActivity(), View.OnClickListener {

    override fun getContentViewId(): Int {
        return R.layout.alretra_new_cut_upload_video_over
    }

    /**
     * The two close controls pass this as their listener. The share icons use separate lambdas
     * instead, so their ids never reach the when in onClick.
     */
    override fun initEvents() {
        LogX.e("------------------------> 上传图片")
        findViewById<ImageView>(R.id.cutUploadOverBackImg)!!.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.cutUploadOverCancelLay)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.cutShareWechat)!!.setOnClickListener {  }
        findViewById<ImageView>(R.id.cutShareWechatmoments)!!.setOnClickListener {  }
        findViewById<ImageView>(R.id.cutShareSinaweibo)!!.setOnClickListener {  }
        findViewById<ImageView>(R.id.cutShareFacebook)!!.setOnClickListener {  }
        findViewById<ImageView>(R.id.cutShareInstagram)!!.setOnClickListener {  }
        findViewById<ImageView>(R.id.cutShareTwitter)!!.setOnClickListener {  }
    }

    /**
     * Both close controls do the same thing. A click on any other view is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cutUploadOverCancelLay -> {
                finish()
            }
            R.id.cutUploadOverBackImg -> {
                finish()
            }
        }
    }

    override fun onDestroy() {
        LogX.e("=========>onDestroy")
        super.onDestroy()
    }
}
