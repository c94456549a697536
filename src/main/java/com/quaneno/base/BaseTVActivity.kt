/*
 * Base activity that keeps the screen in full-screen mode with the navigation bar hidden. onCreate
 * hides the bars first, then sets the layout from getContentViewId, then calls initEvents. The
 * same flags are applied again each time the window regains focus.
 */
package com.quaneno.base

import android.os.Build
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.WindowManager

import com.dordalix.hbsdrone.AlretraDroneApplication

/**
 * activity基类
 */
abstract class BaseTVActivity : FragmentActivity() {
    /**
     * This is fetched once, when the activity instance is constructed; the !! throws if the
     * application singleton is not yet available.
     */
    var app: AlretraDroneApplication = AlretraDroneApplication.getInstance()!!
    override fun onCreate(savedInstanceState: Bundle?) {
        hideNavigationBar()
        // hideNavigationBar runs before super.onCreate, so the window flags are already set when
        // the content view is attached.
        super.onCreate(savedInstanceState)
        setContentView(getContentViewId())
        initEvents()
    }

    abstract fun getContentViewId(): Int
    abstract fun initEvents()

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideNavigationBar()
        }
    }

    fun hideNavigationBar() {
        val uiFlags: Int
        // SDK level 19 is where IMMERSIVE_STICKY exists; older levels get LOW_PROFILE in its
        // place, with the same layout and hide flags.
        if (Build.VERSION.SDK_INT >= 19) {  // kitkat及以上版本
            //View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY  :  黏性模式,必须配合SYSTEM_UI_FLAG_HIDE_NAVIGATION，SYSTEM_UI_FLAG_FULLSCREEN使用
            uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        } else {
            uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LOW_PROFILE
        }
        // The translucent navigation flag is added on every call, including each regain of focus.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        // Any exception from setting the decor view flags is swallowed, so hiding the bars never
        // interrupts onCreate or focus handling.
        try {
            val mDecorView = getWindow().getDecorView()
            mDecorView.setSystemUiVisibility(uiFlags)
        } catch (e: Exception) {
        }

    }
}
