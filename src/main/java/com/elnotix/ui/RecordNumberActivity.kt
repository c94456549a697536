/*
 * Shows record counts per date, using the database helper shared by RecordActivity. onCreate
 * inflates the layout, then setDataBaseHelper copies the shared helper and, if it is present,
 * loads all dates. The first date fills the list at once. Each spinner pick reloads the list and
 * the total for the chosen date.
 */
package com.elnotix.ui

import android.app.Activity
import android.os.Bundle
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.utils.LogX
import com.elnotix.adapter.RecordNumberAdapter
import com.elnotix.db.DBRecord

import org.angmarch.views.NiceSpinner

class RecordNumberActivity: Activity() {
    /**
     * Stays uninitialized when RecordActivity.mDataBaseHelper is null, so the query methods below
     * must run only after it is set.
     */
    lateinit var mDataBaseHelper: DBRecord

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alretra_record_number_history_list)
        setDataBaseHelper()
        findViewById<LinearLayout>(R.id.recordNumberListExit)!!.setOnClickListener { finish() }
    }

    fun setDataBaseHelper(){
        if (RecordActivity.mDataBaseHelper != null){
            mDataBaseHelper = RecordActivity.mDataBaseHelper!!
            getTotalDate()
        }
    }

    private fun getTotalDate() {
        try {
            // A null result or any query exception is caught and printed, leaving the spinner and
            // list empty.
            val tasks: List<String>? = mDataBaseHelper.queryAllRecoedNumber()
            if (tasks!!.size > 0) {
                setTitleDate(tasks)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun setTitleDate(dateList: List<String>){
        findViewById<NiceSpinner>(R.id.dateSpinner)!!
        .attachDataSource(dateList)
        // The list starts filled for dateList[0]; the size check in getTotalDate guarantees that
        // index exists.
        getDateNumberList(dateList[0])
        findViewById<NiceSpinner>(R.id.dateSpinner)!!.addOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, l ->
            LogX.e("position---> " + dateList[position])
            val date = dateList[position]
            getDateNumberList(date)
        })
    }

    private fun getDateNumberList(date: String){
        val recordList = mDataBaseHelper.queryRecoedNumber(date)
        val adapter = RecordNumberAdapter(this, recordList)
        // The label counts the rows returned for the date, so 3 rows gives 总数：3.
        findViewById<TextView>(R.id.recordTotal)!!.text = "总数："+recordList.size
        findViewById<ListView>(R.id.recordNumberList)!!.adapter = adapter
    }
}
