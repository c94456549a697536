/*
 * A wait dialog that shows a caller-chosen layout in a caller-chosen style and lets callers change
 * the text of its message view.
 */
package com.quaneno.vodupload.util

import android.app.Dialog
import android.content.Context
import android.widget.TextView

import com.dordalix.hbsdrone.R

class UpLoadWaitDialog @JvmOverloads constructor(
    context: Context,
    layout: Int = R.layout.quaneno_upload_wait_dialog,
    style: Int = R.style.wait_dialog_style
) : Dialog(context, style) {
    companion object {
        private const val default_width = 200 //默认宽度 dpi
        private const val default_height = 200 //默认高度 dpi
    }

    init {

        // Set here so the message lookup works as soon as the dialog is built.
        setContentView(layout)
    }

    fun setMessageInfo(string: String) {
        val tv = findViewById<TextView>(R.id.message)
        // Throws NullPointerException if the layout has no message TextView.
        tv!!.text = string
    }

    private fun getDensity(context: Context): Float {
        return context.resources.displayMetrics.density
    }
}
