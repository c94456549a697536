/*
 * Closes the compass calibration dialog on cancel, acting on the presenter reached through the
 * handler.
 */
package com.dordalix.hbsdrone.alretra501M

import com.dordalix.hbsdrone.alretra501M.view.widgets.H501MCalibrationCompass

internal class CalibrationCancelListener(private val handler: H501MPresenter.MyHandler)
    : H501MCalibrationCompass.OnClickListenerInterface {
    override fun doCancel() {
        handler.presenter.isShowCalibration = true
        handler.presenter.calibrationCompass?.removerRunnable()
        handler.presenter.calibrationCompass?.dismiss()
        // The safe calls above skip both steps when no dialog is set.
        handler.presenter.calibrationCompass = null
    }
}
