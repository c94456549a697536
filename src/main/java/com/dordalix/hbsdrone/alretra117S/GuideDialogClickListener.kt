/*
 * Closes the shared guide dialog on any mode selection, ignoring the string; an empty holder does
 * nothing.
 */
package com.dordalix.hbsdrone.alretra117S

import com.dordalix.hbsdrone.dialogs.NewGuideDialog
import kotlin.jvm.internal.Ref

class GuideDialogClickListener(private val guideDialog: Ref.ObjectRef<NewGuideDialog>) :
        NewGuideDialog.OnCommonClickListenerInterface {
    override fun selectMode(str: String?) {
        guideDialog.element?.dismiss()
    }
}
