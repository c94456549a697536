/*
 * Base activity for this package's screens. It routes the base context through AppLanguageUtils
 * and hides the navigation bar when the activity is created. It also gives subclasses three
 * helpers: toasts, animated notices, and one wait dialog that is built on first use and shared by
 * showWait and waitCanceledOnTouchOutside.
 */
package com.dordalix.hbsdrone.alretra501M

import android.content.Context
import android.os.Bundle

import com.dordalix.hbsdrone.activities.helpers.BasePermissionFragmentActivity
import com.dordalix.hbsdrone.alretra501M.hutils.HViewUtils
import com.dordalix.hbsdrone.alretra501M.view.widgets.WaitDialog
import com.dordalix.hbsdrone.utils.CToast
import com.dordalix.hbsdrone.utils.AlretraToast
import com.dordalix.hbsdrone.utils.language.AppLanguageUtils
import com.dordalix.hbsdrone.widgets.notice.AnimMessage
import com.dordalix.hbsdrone.widgets.notice.NoticeAnimationManager

open class BaseActivity : BasePermissionFragmentActivity() {

    /**
     * Built on first need and then reused, so a setting applied through waitCanceledOnTouchOutside
     * still holds when showWait later shows the same instance.
     */
    protected var dialog: WaitDialog? = null
    private var mCToast: CToast? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        HViewUtils.hideNavigationBar(this)
        super.onCreate(savedInstanceState)
    }

    override fun attachBaseContext(newBase: Context) {
        // The framework receives the Context returned by AppLanguageUtils, not newBase itself, so
        // resources resolve through that wrapped context.
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase))
    }

    /**
     * 通用toast通知
     */
    fun commNotify(
        message: String,
        duration: Int
    ) {
        // Empty messages are dropped before they reach AlretraToast.
        if (message.isEmpty()) return
        AlretraToast.getAlretraToast().showToastMessage(this, message, duration)
    }


    fun noticeTip(
        tipContent: String,
        tipType: Int,
        tipShowTime: Int
    ) {
        NoticeAnimationManager.addAnimalMessage(
            AnimMessage(
                tipContent,
                tipType,
                tipShowTime,
                10
            )
        )
    }

    /**
     * 加载进度条对话
     */
    protected fun showWait(isShow: Boolean) {
        if (isShow) {
            if (dialog == null) {
                dialog = WaitDialog(this)
            }
            dialog?.show()
        } else {
            // If the dialog was never built, the ?. call skips dismiss; any exception thrown by
            // dismiss is caught and ignored.
            try {
                dialog?.dismiss()
            } catch (e: Exception) {
            }
        }
    }


    override fun onCreateView() {}
    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    fun waitCanceledOnTouchOutside(can: Boolean) {
        if (dialog == null) {
            dialog = WaitDialog(this)
        }
        dialog?.setCanceledOnTouchOutside(can)
    }
}
