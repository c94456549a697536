/*
 * Closes the GZParamterTestDialog on any mode pick and ignores the type. The dialog is read from
 * the ObjectRef when clicked, so it may be stored after construction.
 */
package com.dordalix.hbsdrone.alretra501M

import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.GZParamterTestDialog

import kotlin.jvm.internal.Ref

class DetectionPicListener(private val detectionpicDialog: Ref.ObjectRef<GZParamterTestDialog?>?):
    GZParamterTestDialog.DetectionPicClickListenerInterface {
    override fun detectionPicselectMode(type: String) {
      detectionpicDialog?.element?.dismiss()
    }
}
