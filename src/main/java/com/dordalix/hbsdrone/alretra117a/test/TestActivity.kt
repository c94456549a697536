/*
 * Shows a test screen from a fixed layout, logs each creation and starts another activity when a
 * button is pressed; it also reads TestJava.tt during setup.
 */
package com.dordalix.hbsdrone.alretra117a.test

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button

import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.test.MainActivity
import com.dordalix.hbsdrone.alretra501M.test.TestJava
import com.dordalix.hbsdrone.utils.LogX

/**
 * Test entry screen: its single button opens MainActivity from the alretra501M test package.
 */
class TestActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.h501m_test)
        LogX.e("TestActivity   onCreate")
        // The !! throws if R.id.button is absent from h501m_test; each press builds a new Intent
        // and starts the target again.
        findViewById<Button>(R.id.button)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent : Intent = Intent(this@TestActivity, MainActivity::class.java);
                startActivity(intent);
            }

        })
        TestJava.tt
    }


    public fun StringtoString(args: Array<String>) {

    }
}
