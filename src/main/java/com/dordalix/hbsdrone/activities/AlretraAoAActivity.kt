/*
 * Acts as a pass-through entry: depending on a shared start flag in Utils it either asks the
 * running application's USB client to connect or opens the welcome screen, and in both branches it
 * finishes itself, so it never stays on screen.
 */
package com.dordalix.hbsdrone.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.Utils

/**
 * 应用已启动时直接打开USB连接，否则进入欢迎页。
 */
class AlretraAoAActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Utils.ALRETRA_AOA_APP_IS_START == 1) {
            LogX.e("USB----- AlretraAoAActivity APP已打开 开始连接")
            var application: AlretraDroneApplication =
                AlretraDroneApplication.getApplication() as AlretraDroneApplication
            // The call goes through the single application instance, so it reaches the USB client
            // that instance already holds.
            application.mAlretraUSBClient.opneConnectedUSB()
            this.finish()
        } else {
            LogX.e("USB----- AlretraAoAActivity APP未打开")
            startActivity(Intent(this, WelcomeActivity::class.java))
            this.finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LogX.e("USB----- AlretraAoAActivity onDestroy")
    }

}
