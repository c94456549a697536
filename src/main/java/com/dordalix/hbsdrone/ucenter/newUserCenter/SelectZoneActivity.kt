/*
 * Lists zones parsed from the raw coutrycode resource, highlights the one whose code arrives in
 * the "code" extra, and returns the chosen ZoneBean with result code 101. The save button starts
 * disabled and grey. A row tap moves the adapter highlight, stores chooseZone and enables save.
 */
package com.dordalix.hbsdrone.ucenter.newUserCenter

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.BaseActivity
import com.dordalix.hbsdrone.alretra501M.api.bean.ZoneBean
import com.dordalix.hbsdrone.alretra501M.hutils.FileUtils
import com.dordalix.hbsdrone.ucenter.newUserCenter.adapter.ZoneListAdapter

class SelectZoneActivity : BaseActivity() {

    /**
     * Assigned only by a row tap and read only by save, and save is enabled only after a tap.
     */
    lateinit var chooseZone: ZoneBean
    /**
     * Null when the caller passes no "code" extra; the value is handed to setCurrent unchanged.
     */
    var code: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_zone)
        val headTitle = findViewById<TextView>(R.id.headTitle)!!
        headTitle.text = getString(R.string.h_select_zone)
        code = intent.getStringExtra("code")
        // The raw resource stream is parsed by FileUtils.getZoneDatas into the list shared by the
        // adapter and the click handler.
        val inputStream = resources.openRawResource(R.raw.coutrycode)
        val dataList = FileUtils.getZoneDatas(inputStream)
        val zoneAdapter = ZoneListAdapter(this, dataList)
        findViewById<ListView>(R.id.zoneList)!!.adapter = zoneAdapter
        findViewById<ListView>(R.id.zoneList)!!
            .setOnItemClickListener(object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    adapterView: AdapterView<*>?,
                    view: View?,
                    pos: Int,
                    id: Long
                ) {
                    // The highlight follows the zone code, and notifyDataSetChanged below redraws
                    // the rows to show it.
                    zoneAdapter.setCurrent((dataList[pos] as ZoneBean).code)
                    chooseZone = dataList[pos] as ZoneBean
                    zoneAdapter.notifyDataSetChanged()
                    findViewById<TextView>(R.id.headSave)!!.isEnabled = true
                    findViewById<TextView>(R.id.headSave)!!
                        .setTextColor(ContextCompat.getColor(this@SelectZoneActivity, R.color.login_text))
                }

            })

        // Marks the caller's starting zone before any tap; chooseZone stays unset until the user
        // picks a row.
        zoneAdapter.setCurrent(code)

        val headBack = findViewById<ImageView>(R.id.headBack)!!
        headBack.setOnClickListener { finish() }

        findViewById<TextView>(R.id.headSave)!!.visibility = View.VISIBLE
        // Save stays disabled and shown in the line colour until a row is picked.
        findViewById<TextView>(R.id.headSave)!!.isEnabled = false
        findViewById<TextView>(R.id.headSave)!!.setTextColor(ContextCompat.getColor(this, R.color.air_line_color))
        findViewById<TextView>(R.id.headSave)!!.text = getString(R.string.save)
        findViewById<TextView>(R.id.headSave)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent()
                val bundle = Bundle()
                // The caller receives the chosen zone under the "chooseZone" key with result code
                // 101.
                bundle.putSerializable("chooseZone", chooseZone)
                intent.putExtras(bundle)
                setResult(101, intent)
                finish()
            }
        })


    }
}
