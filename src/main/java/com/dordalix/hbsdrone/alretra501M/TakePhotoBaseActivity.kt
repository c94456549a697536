/*
 * Base for photo-taking screens built on TakePhotoActivity. Before the parent's setup runs, it
 * hides the navigation bar and wraps the base context through AppLanguageUtils. It passes
 * permission results to the parent first and then to PermissionReq. It also keeps a single lazily
 * created WaitDialog that showWait reuses, and it holds permission groups that subclasses can
 * request.
 */
package com.dordalix.hbsdrone.alretra501M

import android.Manifest
import android.content.Context
import android.os.Bundle

import com.dordalix.hbsdrone.alretra501M.hutils.HViewUtils
import com.dordalix.hbsdrone.alretra501M.view.widgets.WaitDialog
import com.dordalix.hbsdrone.permission.PermissionReq
import com.dordalix.hbsdrone.utils.CToast
import com.dordalix.hbsdrone.utils.AlretraToast
import com.dordalix.hbsdrone.utils.language.AppLanguageUtils
import com.jph.takephoto.app.TakePhotoActivity

open class TakePhotoBaseActivity : TakePhotoActivity() {
    private var mCToast: CToast? = null
    protected var dialog: WaitDialog? = null

    /**
     * Holds every permission that the groups below split into location, storage and camera
     * subsets.
     */
    protected var needPermissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )
    protected var locationPermissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )
    var storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
        protected set
    protected var cameraPermissions = arrayOf(
        Manifest.permission.CAMERA
    )
    protected var scPermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )

    /**
     * The dialog is built on the first true call and reused after that; a false call made before
     * any true call does nothing.
     */
    protected fun showWait(isShow: Boolean) {
        if (isShow) {
            if (dialog == null) {
                dialog = WaitDialog(this)
            }
            if (dialog != null)
                dialog!!.show()
        } else {
            if (dialog != null)
                dialog!!.dismiss()
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Runs after the parent handler, so PermissionReq receives the same request code and
        // results.
        PermissionReq.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, ahead of the parent's own setup.
        HViewUtils.hideNavigationBar(this)
        super.onCreate(savedInstanceState)

    }

    fun commNotify(message: String, duration: Int) {
        // Empty messages are dropped without showing a toast.
        if (message.isEmpty())
            return
        AlretraToast.getAlretraToast().showToastMessage(this, message, duration)
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase))
    }
}
