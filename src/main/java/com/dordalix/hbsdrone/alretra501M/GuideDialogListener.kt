/*
 * Any selectMode call dismisses the NewGuideDialog held in the ObjectRef; the type is ignored and
 * null references are skipped.
 */
package com.dordalix.hbsdrone.alretra501M

import com.dordalix.hbsdrone.dialogs.NewGuideDialog

import kotlin.jvm.internal.Ref

class GuideDialogListener(private val guideDialog: Ref.ObjectRef<NewGuideDialog?>?) :
    NewGuideDialog.OnCommonClickListenerInterface {
    override fun selectMode(type: String?) {
        guideDialog?.element?.dismiss()
    }
}
