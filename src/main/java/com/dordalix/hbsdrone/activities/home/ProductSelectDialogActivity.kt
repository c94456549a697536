/*
 * Shows a full-screen list of six drone products and reports the tapped one through the drone's
 * event channel. onCreate styles the window, sets the orientation and takes the drone from the
 * application, then fills datas from string arrays and only afterwards builds the adapter and
 * list, so initData must run before initList. A header view takes list position 0, so item clicks
 * subtract one to get the index into datas, send it as an ALRETRA_PRODUCT_SELECT_POSITION event
 * when the drone and its events exist, and close the screen.
 */
package com.dordalix.hbsdrone.activities.home

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.activities.bean.ProductBean
import com.dordalix.hbsdrone.adapters.ProductsListAdapter
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces
import java.util.ArrayList

/**
 * 选择产品界面
 */
class ProductSelectDialogActivity : CommActivity() {
    private var app: AlretraDroneApplication? = null
    private  var drone: AlretraDrone? = null

    private lateinit var  productName: Array<String>
    internal var datas: ArrayList<ProductBean> = ArrayList()
    lateinit var adapter: ProductsListAdapter

    /**
     * Read once when the instance is constructed, before onCreate, through the application
     * context; it picks which pair of string arrays initData uses, so a changed preference only
     * takes effect the next time this screen is opened.
     */
    private val DEV_SHOW_DEVELOPER_PROJECT = PreferenceUtils.getPrefBoolean(
        AlretraDroneApplication.getApplication(),
        "SHOW_DEVELOPER_PROJECT",
        false
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        Utils.hideNavigationBar(this)
        super.onCreate(savedInstanceState)
        val window = window
        window.attributes.windowAnimations = R.style.DialogAnimation
        setContentView(R.layout.activity_product_select_dialog)
        // On API 26 no orientation is requested from code; on every other version the screen is
        // locked to portrait when the portrait_only resource is true and to landscape otherwise.
        if (resources.getBoolean(R.bool.portrait_only)) {//当前横竖屏：手机
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {//返回值26
                // Android 8.0 不设置屏幕方向
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT//竖屏
            }
        } else {//当前横竖屏：pad
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                // Android 8.0 不设置屏幕方向
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE//横屏
            }
        }
        // Stretches the window to the full screen in both directions.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        app = AlretraApplication.getApplication() as AlretraDroneApplication
        drone= app?.drone
        initData()
        initList()
    }

    /**
     * Appends to datas without clearing it, so a second call would add the six entries again. The
     * product codes are fixed; only the display names come from the arrays.
     */
    fun initData() {
        if (DEV_SHOW_DEVELOPER_PROJECT) {
            if (resources.getBoolean(R.bool.portrait_only)) {//当前横竖屏：手机
                productName = resources.getStringArray(R.array.selectModelsStrArrayTest)
            } else {
                productName = resources.getStringArray(R.array.selectModelsArrayTest)
            }
            // The test arrays must hold at least eight names, because the sixth product reads
            // index 7 while indices 5 and 6 are skipped.
            datas.add(ProductBean("H501A", productName[0]))
            datas.add(ProductBean("H507A", productName[1]))
            datas.add(ProductBean("H216A", productName[2]))
            datas.add(ProductBean("H501M", productName[3]))
            datas.add(ProductBean("H117A", productName[4]))
            datas.add(ProductBean("H117P", productName[7]))
        } else {
            if (resources.getBoolean(R.bool.portrait_only)) {//当前横竖屏：手机
                productName = resources.getStringArray(R.array.selectModelsStrArray)
            } else {
                productName = resources.getStringArray(R.array.selectModelsArray)
            }
            // Here the names are read from indices 0 to 5 in order, so these arrays need at least
            // six entries.
            datas.add(ProductBean("H501A", productName[0]))
            datas.add(ProductBean("H507A", productName[1]))
            datas.add(ProductBean("H216A", productName[2]))
            datas.add(ProductBean("H501M", productName[3]))
            datas.add(ProductBean("H117A", productName[4]))
            datas.add(ProductBean("H117P", productName[5]))
        }

    }

    fun initList() {
        adapter = ProductsListAdapter(this, datas)
        val lv = findViewById<ListView>(R.id.productList);
        lv!!.adapter = adapter

        var footerView: View = View.inflate(this, R.layout.activity_product_select_head, null)
        (findViewById<ListView>(R.id.productList))!!.addHeaderView(footerView)
        var tipsOne:TextView = findViewById<TextView>(R.id.tipsOne)!!
        tipsOne.typeface =  Typeface.createFromAsset(assets, "fonts/lan_ting_hei_jian.TTF")
        var tipsTow:TextView = findViewById<TextView>(R.id.tipsTow)!!
        tipsTow.typeface =  Typeface.createFromAsset(assets, "fonts/lan_ting_hei_jian.TTF")

        val closeSelect: ImageView = findViewById<ImageView>(R.id.closeSelect)!!
        closeSelect.setOnClickListener( object : View.OnClickListener {
            override fun onClick(v:View) {
                finish()
            }
        })

        var productList: ListView = findViewById<ListView>(R.id.productList)!!
         var f:Boolean= productList.isScrollbarFadingEnabled //是否隐藏

        (findViewById<ListView>(R.id.productList))!!.onItemClickListener = object : AdapterView.OnItemClickListener {
            override  fun onItemClick(parent:AdapterView<*>, view:android.view.View, position:Int, id:Long) {
                // A tap on the header at position 0 is ignored and leaves the screen open.
                // Example: tapping the third product row gives position 3, so index 2, the H216A
                // entry, is sent.
                if (position >  0) {
                    //ALRETRA_PRODUCT_SELECT_POSITION
                    if ( this@ProductSelectDialogActivity.drone!=null) {
                        // If the drone or its events are missing, the selection is dropped, but
                        // the screen still closes.
                        if ( this@ProductSelectDialogActivity.drone!!.events!=null) {
                            this@ProductSelectDialogActivity.drone!!.events.notifyDroneEvent(
                                AlretraDroneInterfaces.DroneEventsType.ALRETRA_PRODUCT_SELECT_POSITION,
                                position-1 //适应减去一位
                            )
                        }
                    }
                    finish()
                }
            }
        }
    }

    override fun finish() {
        super.finish()
    }


    /**
     * Passes the position back under the product_select_position extra with result code 10, then
     * closes; only a caller that started this screen for a result receives it.
     */
    fun intoAirControl(position: Int) {
        val intent = Intent()
        intent.putExtra("product_select_position", position)
        setResult(10, intent)
        finish();
    }


}
