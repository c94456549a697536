/*
 * Comment-entry dialog. Once its layout is set, a text watcher makes the send button clickable
 * only while the input is non-empty. A click on that button hands the EditText itself to the
 * registered OnCommitListener. A back press cancels the dialog once per press, and dismissing the
 * dialog first hides the soft keyboard from the focused view.
 */
package com.quaneno.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import com.dordalix.hbsdrone.R

class CommentDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    /**
     * This stays null until setOnCommitListener is called; send clicks before then do nothing.
     */
    private var listener: OnCommitListener? = null

    /**
     * This can be called before or after the dialog is shown, because the click handler reads the
     * field at click time.
     */
    fun setOnCommitListener(listener: OnCommitListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.quaneno_comment_dialog_layout)
        initListener()
    }

    private fun initListener() {
        setOnKeyListener(object :DialogInterface.OnKeyListener{
            override fun onKey(di: DialogInterface?, i: Int, event: KeyEvent): Boolean {
                // Only the first event of a held back key, with repeatCount 0, cancels. Returning
                // false leaves the event unconsumed, so the dialog's own back handling still runs.
                if (i== KeyEvent.KEYCODE_BACK){
                    //屏蔽连续按键
                    if (event.repeatCount==0){
                        cancel()
                    }
                }
                return false
            }
        })
        val etComment=findViewById<EditText>(R.id.et_comment)!!
        if (etComment!=null){
            etComment.addTextChangedListener(object :TextWatcher{
                override fun afterTextChanged(s: Editable) {

                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                // For example, typing one character gives tv_commit the pressed background and
                // makes it clickable. Deleting back to empty restores the normal background and
                // disables clicks.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    if (!TextUtils.isEmpty(s)){
                        findViewById<TextView>(R.id.tv_commit)!!.setBackgroundResource(R.drawable.quaneno_comment_pressed_send_bg)
                        findViewById<TextView>(R.id.tv_commit)!!.isClickable=true
                    }else{
                        findViewById<TextView>(R.id.tv_commit)!!.setBackgroundResource(R.drawable.quaneno_comment_normal_send_bg)
                        findViewById<TextView>(R.id.tv_commit)!!.isClickable=false
                    }
                }

            })
        }
        val tvCommit = findViewById<TextView>(R.id.tv_commit)!!
        if (tvCommit != null) {
            tvCommit.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (listener != null) {
                        val et = findViewById<EditText>(R.id.et_comment)!!
                        // The EditText is looked up again at click time and passed whole, so
                        // reading its text is left to the listener.
                        listener?.onCommit(et)
                    }
                }
            })
        }
    }

    override fun dismiss() {
        // The keyboard is hidden before super.dismiss, while the focused view and its window token
        // can still be reached.
        val view = currentFocus
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (view != null) {
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
        super.dismiss()
    }

    /**
     * Callers implement this to receive the comment field when send is pressed.
     */
    interface OnCommitListener {
        public fun onCommit(et: EditText)
    }
}
