/*
 * Dismisses the shared parameter-test dialog when any detection-picture mode is chosen, ignoring
 * the mode string; a null holder does nothing.
 */
package com.dordalix.hbsdrone.alretra117S

import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.GZParamterTestDialog
import kotlin.jvm.internal.Ref

internal class GZDetectionPicClickListener(private val detectionpicDialog: Ref.ObjectRef<GZParamterTestDialog>) :
        GZParamterTestDialog.DetectionPicClickListenerInterface {
    override fun detectionPicselectMode(mode: String?) {
        detectionpicDialog.element?.dismiss()
    }

}
