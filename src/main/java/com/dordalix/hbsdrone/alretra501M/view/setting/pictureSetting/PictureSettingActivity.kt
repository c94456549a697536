/*
 * Shows the camera picture and recording settings as a panel docked to the right edge of the
 * screen, and reacts to drone events while it is open. At creation the activity sizes its window,
 * registers itself as a drone listener and adds the recording fragment; the two title icons switch
 * that fragment's table. Drone events open or close a parameter fragment that temporarily replaces
 * the tab area, refresh that fragment's selections from the camera, or close the activity. The
 * listener registered in init is removed again in onDestroy.
 */
package com.dordalix.hbsdrone.alretra501M.view.setting.pictureSetting

import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.activities.home.CommActivity
import com.dordalix.hbsdrone.utils.Utils
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces

class PictureSettingActivity : CommActivity(), AlretraDroneInterfaces.OnDroneListener {
    /**
     * Always present after init and receives the tab number on every tab click.
     */
    private var mRecSettingFragment: RecSettingFragment? = null
    /**
     * Non-null only while the parameter panel is open, so it doubles as the open or closed flag
     * for that panel.
     */
    private var mSettingParameterFragment: SettingParameterFragment? = null

    private lateinit var app: AlretraDroneApplication
    private lateinit var drone: AlretraDrone

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.hideNavigationBar(this)
        setContentView(R.layout.zino_picture_setting_activity)
        init()
    }

    private fun init() {
        app = AlretraDroneApplication.instance as AlretraDroneApplication
        this.drone = this.app.drone
        // Must stay paired with removeDroneListener in onDestroy, or the drone's event source
        // keeps calling into a finished activity.
        this.drone.events.addDroneListener(this)
        val windowManager = this.windowManager
        val display = windowManager.defaultDisplay
        val lp = window.attributes
        val mPoint = Point()
        display.getSize(mPoint)
        // Height is the full screen height and width is a fraction of the screen width: for a
        // 1080-pixel-wide display this gives 367 pixels (0.34) when portrait_only is set and 432
        // pixels (0.40) otherwise.
        if (resources.getBoolean(R.bool.portrait_only)) {
            lp.height = mPoint.y * 1
            lp.width = (mPoint.x * 0.34).toInt()
        } else {
            lp.height = mPoint.y * 1
            lp.width = (mPoint.x * 0.40).toInt()
        }

        lp.alpha = 1.0f // 设置本身透明度
        lp.dimAmount = 0.0f // 设置黑暗度
        window.attributes = lp
        // Right gravity combined with the reduced width and zero dim lets the content behind the
        // panel stay visible on the left.
        window.setGravity(Gravity.RIGHT)

        //显示Fragment
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        mRecSettingFragment =
            RecSettingFragment()
        ft.add(R.id.zinoSwithFragmentLay, mRecSettingFragment!!)
        // Committing while allowing state loss keeps the add from throwing if the state has
        // already been saved.
        ft.commitAllowingStateLoss()

        val zinoRecSetting = findViewById<ImageView>(R.id.zinoRecSetting)!!
        zinoRecSetting.setOnClickListener { v: View? -> turnPage(1) }
        val zinoPictureSetting = findViewById<ImageView>(R.id.zinoPictureSetting)!!
        zinoPictureSetting.setOnClickListener { v: View? -> turnPage(2) }
    }

    /**
     * Swaps the pressed and normal drawables so that only the chosen tab looks pressed, then
     * forwards the same number to the fragment; any number other than 1 or 2 is ignored.
     */
    private fun turnPage(number: Int) {
        when (number) {
            1 -> {
                findViewById<ImageView>(R.id.zinoRecSetting)!!.setImageResource(R.drawable.zino_rec_title_pressed)
                findViewById<ImageView>(R.id.zinoPictureSetting)!!.setImageResource(R.drawable.zino_rec_setting_title_normal)
                mRecSettingFragment?.swithTable(1)
            }

            2 -> {
                findViewById<ImageView>(R.id.zinoRecSetting)!!.setImageResource(R.drawable.zino_rec_title_normal)
                findViewById<ImageView>(R.id.zinoPictureSetting)!!.setImageResource(R.drawable.zino_rec_setting_title_pressed)
                mRecSettingFragment?.swithTable(2)
            }

            else -> {}
        }
    }

    /**
     * 添加或移除参数的fragment
     */
    private fun addOrRemoveParamenterFragment(isExit: Boolean, item: Int) {
        // Closing when nothing is open returns early, and a second add while a panel is open is
        // also ignored, so repeated events never stack fragments.
        if (isExit) {
            if (mSettingParameterFragment == null) return
            val fm = supportFragmentManager
            fm.beginTransaction().remove(mSettingParameterFragment!!).commitAllowingStateLoss()
            mSettingParameterFragment = null
            findViewById<FrameLayout>(R.id.zinoSwithFragmentLay)!!
                .visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.zinoRecSettingTitleLay)!!
                .visibility = View.VISIBLE
        } else {
            if (mSettingParameterFragment != null) return
            mSettingParameterFragment = SettingParameterFragment()
            val fm = supportFragmentManager
            fm.beginTransaction().add(R.id.zinoParamenterLay, mSettingParameterFragment!!)
                .commitAllowingStateLoss()
            // Hides the tab container and title row so the parameter panel takes over the window;
            // the exit branch above restores both.
            findViewById<FrameLayout>(R.id.zinoSwithFragmentLay)!!
                .visibility = View.GONE
            findViewById<LinearLayout>(R.id.zinoRecSettingTitleLay)!!
                .visibility = View.GONE
            mSettingParameterFragment?.setItem(item)
        }
    }

    /**
     * The drone argument here is the one carried by the event, which shadows the drone field.
     */
    override fun onDroneEvent(
        event: AlretraDroneInterfaces.DroneEventsType?,
        drone: AlretraDrone?,
        mObject: Any?
    ) {
        when (event) {
            AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_EXIT_CAMERA_PARAMENTER -> addOrRemoveParamenterFragment(
                true,
                0
            )

            // The event payload must be an Int naming the item to edit, or the cast throws.
            AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_ADD_CAMERA_PARAMENTER -> addOrRemoveParamenterFragment(
                false,
                mObject as Int
            )

            // Each selection is pushed from the current camera state only while the parameter
            // panel is open, so this event does nothing otherwise.
            AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_CAMERA_PARAMENTER -> {
                if (mSettingParameterFragment != null) mSettingParameterFragment!!.setSelectFrameRate(
                    drone?.hCamera!!.resolution
                )
                if (mSettingParameterFragment != null) mSettingParameterFragment!!.setSelectColor(drone?.hCamera!!.colorStyle)
                if (mSettingParameterFragment != null) mSettingParameterFragment!!.setSelectWhiteBalance(
                    drone?.hCamera!!.getwBalance()
                )
                if (mSettingParameterFragment != null) mSettingParameterFragment!!.setSelectResolution(
                    drone?.hCamera!!.resolution
                )
                if (mSettingParameterFragment != null) mSettingParameterFragment!!.setSelectISO(
                    drone?.hCamera!!.aeMode
                )
                if (mSettingParameterFragment != null) mSettingParameterFragment!!.setSelectExposure(
                    drone?.hCamera!!.aeMode
                )
                if (mSettingParameterFragment != null) mSettingParameterFragment!!.setSelectFPV(
                    drone?.hCamera!!.fpvRateMode
                )
                if (mSettingParameterFragment != null) mSettingParameterFragment!!.setSelectShutter(
                    drone?.hCamera!!.aeMode
                )
            }

            // The activity stays open only when the Int payload is non-zero and the camera version
            // is not 0, where a missing camera counts as 1 and a missing drone also keeps it open.
            // A payload of 0 always closes it, and a payload of 1 closes it only when the version
            // is 0.
            AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_CHECK_CAN_SHOW_PIC_SETTING -> {
                val isUpdate = mObject as Int
                if ((drone == null || (drone.hCamera?.cameraVessionID
                        ?: 1) != 0) && isUpdate != 0
                ) return
                finish()
            }

            // A camera change closes the settings screen in either camera mode.
            AlretraDroneInterfaces.DroneEventsType.ALRETRA_CAMERA_CHANGE -> if (drone?.hCamera!!.cameraMode == 0) {
                finish()
            } else {
                finish()
            }

            AlretraDroneInterfaces.DroneEventsType.ALRETRA_EXIT_PICTURE_SETTING -> finish()
            else -> {}
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        // Unregisters before the superclass teardown so no drone event arrives while the activity
        // is being destroyed.
        this.drone.events.removeDroneListener(this)
        super.onDestroy()
    }
}
