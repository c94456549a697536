/*
 * The flight screen's left panel: it inflates its layout, passes the settings and lock taps to the
 * hosting activity through FlyOptionListener, and offers setters the screen calls to show lock
 * state, mode state and stick type. Each setter looks its view up again in the stored panel.
 */
package com.dordalix.hbsdrone.alretra501M.view.optionFragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.bean.Common

/**
 * The left-hand panel of the flight screens: the settings button, the motor lock state (a tap
 * on it locks or unlocks), the flight-mode button's state and the stick type; it hides while a
 * mode runs full screen.
 */
class FlyOptionFragment : Fragment() {

    interface FlyOptionListener {
        fun toSetting()
        fun editorToolChanged(tool: Common.EditorTools)
    }

    /**
     * Null when the activity does not implement FlyOptionListener; the taps then do nothing.
     */
    private var listener: FlyOptionListener? = null
    /**
     * Null until onCreateView runs, so setters called earlier do nothing.
     */
    private var panel: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        panel = inflater.inflate(R.layout.h501m_option_fly_fragment, container, false)
        listener = activity as? FlyOptionListener
        panel?.findViewById<ImageView>(R.id.flySetting)?.setOnClickListener { listener?.toSetting() }
        // The lock tap always reports the UnLock editor tool and carries no lock state.
        panel?.findViewById<TextView>(R.id.flyLockStatus)?.setOnClickListener { listener?.editorToolChanged(Common.EditorTools.UnLock) }
        return panel
    }

    /** 1 locked (motors stopped), anything else unlocked. */
    fun setLockFly(status: Int) {
        panel?.findViewById<TextView>(R.id.flyLockStatus)
            ?.setText(if (status == 1) R.string.h501m_fly_locked else R.string.h501m_fly_unlocked)
    }

    /** 1 the mode button can be used, 2 a mode runs and the button shows it. */
    fun modeButtonStatu(status: Int) {
        // Selected only for 2; 1 and any other value show it unselected.
        panel?.findViewById<ImageView>(R.id.flyModeStatus)?.isSelected = status == 2
    }

    fun setRockerType(rockType: Int) {
        panel?.findViewById<TextView>(R.id.flyRockerType)?.text = getString(R.string.h501m_fly_rocker_type, rockType)
    }

    fun openRocker(show: Boolean) {
        panel?.findViewById<TextView>(R.id.flyRockerType)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun hintLeft(show: Boolean) {
        // Inverted: true hides the whole panel, false shows it.
        panel?.visibility = if (show) View.GONE else View.VISIBLE
    }
}
