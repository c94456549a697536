/*
 * A settings fragment that asks the drone's relay for a list of Wi-Fi networks, shows their names
 * in a ListView, and sends the chosen SSID back as a set-Wi-Fi instruction. Requests go out
 * through sendRelayerInstruction, and replies arrive later in onDroneEvent as list, success,
 * failure or timeout events. While a request is pending, the overlay layout is shown and the
 * buttons involved are disabled. The matching reply branch hides the overlay and re-enables those
 * buttons. Row clicks store the chosen SSID and pass the position to the adapter through a Handler
 * message, and a success reply schedules the Handler to close the settings dialog.
 */
package com.dordalix.hbsdrone.alretra117S.view.setting

import android.app.Activity
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.bean.NotifyBean
import com.dordalix.hbsdrone.alretra501M.view.setting.SettingBaseFragment
import com.dordalix.hbsdrone.utils.AlretraToast
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.widgets.notice.AnimMessage
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces
import com.bridalor.drone.bean.RelayWifiItem

/**
 * 更改WIFI
 */
class RelayWifiFragment : SettingBaseFragment(), AlretraDroneInterfaces.OnDroneListener {
    private var wifiManager: WifiManager? = null// 获取WifiManager的对象
    /**
     * Rebuilt on every ALRETRA_RELAY_WIFI_LIST event and null until the first one arrives, which
     * is why the Handler checks it before use.
     */
    private var mMyAdapter: MyAdapter? = null
    private var mView: View? = null
    private var mListView: ListView? = null
    private var alretraRelayRefresh: Button? = null
    private var alretraRelayReset: Button? = null
    private var alretraRelayDialogLay: FrameLayout? = null

    private var app: AlretraDroneApplication? = null
    private var drone: AlretraDrone? = null
    private var listener: OnRelayClickCallback? = null

    /**
     * SSID of the last clicked row. The empty string means nothing is chosen, and Reset then only
     * logs and returns.
     */
    private var selectItem = ""

    /**
     * Position of the last clicked row, or -1 before any click. Handler message 2 passes it to
     * setSelectPosition, which ignores negative values.
     */
    private var listViewScrollItem = -1


    /**
     * init looks up every control inside mView, so it must run after the inflate and before the
     * view is returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.h517a_501_setting_relay_dialog_list, container, false)
        init()
        return mView
    }

    private fun init() {
        app = (AlretraApplication.getApplication() as AlretraDroneApplication)
        drone = app!!.drone
        wifiManager = AlretraApplication.getApplication().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // One OnClickListener serves Refresh, Reset and the overlay, and the when block in it
        // tells them apart by id.
        this.mView?.findViewById<ListView>(R.id.alretraRelayListView)?.onItemClickListener = onItemClickListener
        mView?.findViewById<Button>(R.id.alretraRelayRefresh)?.setOnClickListener(onClickListener)
        mView?.findViewById<Button>(R.id.alretraRelayReset)?.setOnClickListener(onClickListener)
        mView?.findViewById<FrameLayout>(R.id.alretraRelayDialogLay)?.setOnClickListener(onClickListener)
        // The list is requested automatically only when connectionType is 1. Otherwise it stays
        // empty until Refresh is pressed.
        if (drone?.airConnectionStatus?.connectionType == 1) {
            getWifiList()
        }
        // Paired with removeDroneListener in onDestroy; until then every drone event reaches
        // onDroneEvent.
        drone?.events?.addDroneListener(this)
    }

    /**
     * Older platforms call this overload. The cast throws ClassCastException if the host activity
     * does not implement OnRelayClickCallback.
     */
    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //这时候开始绑定接口
            listener = activity as OnRelayClickCallback
        }
    }

    /**
     * The same cast applies here, so any host context must implement OnRelayClickCallback.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        //这时候开始绑定接口
        listener = context as OnRelayClickCallback
    }

    /**
     * The overlay id falls into the empty else branch. Giving it a listener still makes it
     * clickable, so while visible it absorbs taps meant for the controls beneath.
     */
    private val onClickListener = View.OnClickListener { v ->
        when (v!!.id) {
            R.id.alretraRelayRefresh -> {
                getWifiList()
            }

            R.id.alretraRelayReset -> {
                // Both comparisons hold only when selectItem is empty, so this branch means no row
                // has been clicked yet.
                if (selectItem == "" && selectItem === "") {
                    LogX.e("ssid 为空")
                    return@OnClickListener
                } else {
                    // Reset and Refresh stay locked and the overlay stays visible until a success,
                    // failure or set timeout event unlocks them.
                    mView?.findViewById<Button?>(R.id.alretraRelayReset)?.isClickable = false
                    mView?.findViewById<Button?>(R.id.alretraRelayReset)?.isEnabled = false

                    mView?.findViewById<Button>(R.id.alretraRelayRefresh)?.isEnabled = false
                    mView?.findViewById<Button>(R.id.alretraRelayRefresh)?.isClickable = false

                    mView?.findViewById<FrameLayout?>(R.id.alretraRelayDialogLay)?.visibility = View.VISIBLE
                    // The key and the chosen SSID are stored on drone.relayList before the
                    // ALRETRA_SET_WIFI instruction is sent.
                    drone?.relayList?.relayerKey = "12345678"
                    drone?.relayList?.relayerSSID = selectItem

                    drone?.alretraSendInstructionAirh501m?.sendRelayerInstruction(
                        AlretraDroneInterfaces.RelayerType.ALRETRA_SET_WIFI
                    )
                }
            }

            else -> {
            }
        }
    }

    /**
     * Clears the current list, locks Refresh and shows the overlay, then asks for a new list. The
     * reply comes back as ALRETRA_RELAY_WIFI_LIST in onDroneEvent.
     */
    fun getWifiList() {
        // The adapter is detached and the old rows are removed, so stale networks disappear while
        // the new request is pending.
        mView?.findViewById<ListView?>(R.id.alretraRelayListView)?.adapter = null

        mView?.findViewById<ListView?>(R.id.alretraRelayListView)?.removeAllViewsInLayout()
        mView?.findViewById<ListView?>(R.id.alretraRelayListView)?.postInvalidate()

        mView?.findViewById<Button?>(R.id.alretraRelayRefresh)?.isClickable = false
        mView?.findViewById<Button?>(R.id.alretraRelayRefresh)?.isEnabled = false
        mView?.findViewById<FrameLayout?>(R.id.alretraRelayDialogLay)?.visibility = View.VISIBLE
        drone?.alretraSendInstructionAirh501m?.sendRelayerInstruction(AlretraDroneInterfaces.RelayerType.ALRETRA_REQUEST_WIFI_LIST)
    }

    override fun onDroneEvent(event: AlretraDroneInterfaces.DroneEventsType, drone: AlretraDrone, obj: Any) {
        when (event) {
            // This ends a list request. Refresh is re-enabled and the busy overlay hidden only
            // here or on a timeout, so a reply that never arrives keeps them locked until
            // ALRETRA_REQUEST_WIFI_LIST_TIME_OUT.
            AlretraDroneInterfaces.DroneEventsType.ALRETRA_RELAY_WIFI_LIST -> {
                // activity!! throws if the event arrives while the fragment is detached. The
                // adapter copies the names from relayWifiLists at the moment it is built.
                mMyAdapter = MyAdapter(activity!!, drone.airRelayAck.relayWifiLists)
                mView?.findViewById<ListView?>(R.id.alretraRelayListView)?.adapter = mMyAdapter
                mView?.findViewById<Button?>(R.id.alretraRelayRefresh)?.isClickable = true
                mView?.findViewById<Button?>(R.id.alretraRelayRefresh)?.isEnabled = true
                mView?.findViewById<FrameLayout?>(R.id.alretraRelayDialogLay)?.visibility = View.GONE
            }

            // Unlocks both buttons and hides the overlay, then shows a tip whose text depends on
            // airSelectMode.
            AlretraDroneInterfaces.DroneEventsType.ALRETRA_RELAYER_SETTING_SUCCESS -> {
                mView?.findViewById<Button?>(R.id.alretraRelayReset)?.isClickable = true
                mView?.findViewById<Button?>(R.id.alretraRelayReset)?.isEnabled = true
                mView?.findViewById<Button?>(R.id.alretraRelayRefresh)?.isEnabled = true
                mView?.findViewById<Button>(R.id.alretraRelayRefresh)?.isClickable = true
                mView?.findViewById<FrameLayout?>(R.id.alretraRelayDialogLay)?.visibility = View.GONE
                val selectMode = drone.airBaseParameters.airSelectMode
                var notifyBean = NotifyBean(
                    app?.resources?.getString(R.string.alretra_501_relay_notify_setting_success),
                    AnimMessage.DESC_TYPE,
                    3000
                )
                // For the H117P select mode, the generic success text is replaced by the
                // h117p_wifi_set string.
                if ("H117P" == selectMode) {
                    notifyBean = NotifyBean(
                        app?.resources?.getString(R.string.h117p_wifi_set),
                        AnimMessage.DESC_TYPE,
                        3000
                    )
                }
                app?.drone?.events?.notifyDroneEvent(
                    AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_TIPS,
                    notifyBean
                )
                // After a 200 ms delay, mRunnable posts Handler message 1, which closes the
                // settings dialog.
                handler.postDelayed(mRunnable, 200L)
            }

            AlretraDroneInterfaces.DroneEventsType.ALRETRA_RELAYER_SETTING_FAILED -> {
                //设置失败
                LogX.e("设置失败")
                // view!! throws if the fragment's view has already been destroyed when this event
                // arrives.
                if ("H117P" == view!!.findViewById<TextView>(R.id.airName).toString()) {
                    commNotify(
                        app?.resources?.getString(R.string.h117p_wifi_set_2)!!,
                        1200
                    )
                    val notifyBean = NotifyBean(
                        app?.resources?.getString(R.string.h117p_wifi_set_2),
                        AnimMessage.SUGGEST_TYPE,
                        3000
                    )
                    app?.drone?.events?.notifyDroneEvent(
                        AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_TIPS,
                        notifyBean
                    )
                } else {
                    commNotify(
                        app?.resources?.getString(R.string.alretra_501_relay_notify_setting_failed)!!,
                        1200
                    )
                    val notifyBean = NotifyBean(
                        app?.resources?.getString(R.string.alretra_501_relay_notify_setting_failed),
                        AnimMessage.SUGGEST_TYPE,
                        3000
                    )
                    app?.drone?.events?.notifyDroneEvent(
                        AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_TIPS,
                        notifyBean
                    )
                }
                // Whichever message was shown, both buttons are unlocked and the overlay is hidden
                // afterwards.
                mView?.findViewById<Button?>(R.id.alretraRelayReset)?.isClickable = true
                mView?.findViewById<Button?>(R.id.alretraRelayReset)?.isEnabled = true

                mView?.findViewById<Button>(R.id.alretraRelayRefresh)?.isEnabled = true
                mView?.findViewById<Button?>(R.id.alretraRelayRefresh)?.isClickable = true
                mView?.findViewById<FrameLayout?>(R.id.alretraRelayDialogLay)?.visibility = View.GONE
            }

            // Only Refresh is unlocked here because a list request never disables Reset.
            AlretraDroneInterfaces.DroneEventsType.ALRETRA_REQUEST_WIFI_LIST_TIME_OUT -> {
                //请求WiFi列表超时
                LogX.e("请求WiFi列表超时")
                commNotify(
                    app?.resources?.getString(R.string.h117p_wifi_set_3)!!,
                    1200
                )
                val notifyBean = NotifyBean(
                    app?.resources?.getString(R.string.h117p_wifi_set_3),
                    AnimMessage.SUGGEST_TYPE,
                    3000
                )
                app?.drone?.events?.notifyDroneEvent(
                    AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_TIPS,
                    notifyBean
                )
                mView?.findViewById<Button>(R.id.alretraRelayRefresh)?.isClickable = true
                mView?.findViewById<Button?>(R.id.alretraRelayRefresh)?.isEnabled = true

                mView?.findViewById<FrameLayout?>(R.id.alretraRelayDialogLay)?.visibility = View.GONE
            }

            // A set request disables both buttons, so this timeout unlocks both of them as well as
            // hiding the overlay.
            AlretraDroneInterfaces.DroneEventsType.ALRETRA_SET_WIFI_TIME_OUT -> {
                //设置WiFi超时
                LogX.e("设置WiFi超时")
                commNotify(
                    app?.resources?.getString(R.string.h117p_wifi_set_3)!!,
                    1200
                )
                val notifyBean = NotifyBean(
                    app?.resources?.getString(R.string.h117p_wifi_set_3),
                    AnimMessage.SUGGEST_TYPE,
                    3000
                )
                app?.drone?.events?.notifyDroneEvent(
                    AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_TIPS,
                    notifyBean
                )
                mView?.findViewById<Button?>(R.id.alretraRelayReset)?.isClickable = true
                mView?.findViewById<Button?>(R.id.alretraRelayReset)?.isEnabled = true

                mView?.findViewById<Button?>(R.id.alretraRelayRefresh)?.isEnabled = true
                mView?.findViewById<Button>(R.id.alretraRelayRefresh)?.isClickable = true
                mView?.findViewById<FrameLayout?>(R.id.alretraRelayDialogLay)?.visibility = View.GONE
            }

            else -> {
            }
        }
    }

    /**
     * Holds the row's TextView as the view tag, so recycled rows skip findViewById.
     */
    private class ViewHold {
        var mTextView: TextView? = null
    }

    /**
     * Row count and text come from the lists copy made in init. Replacing entries in mList later
     * does not change what getCount reports, while getScanResult still reads mList.
     */
    inner class MyAdapter(private val context: Context, private val mList: List<RelayWifiItem>) :
        BaseAdapter() {
        private val lists = ArrayList<String>()
        private var isSelectItem: Boolean = false
        private var defaultSelection = -1

        init {
            if (lists.size > 0) {
                lists.clear()
            }
            // For each RelayWifiItem in mList, in order, adds its relayWifiListItem string, so row
            // i shows the name of mList[i].
            for (i in mList.indices) {
                lists.add(mList[i].relayWifiListItem)
            }
        }

        /**
         * Indexes mList directly, so the position must be below mList.size or it throws
         * IndexOutOfBoundsException.
         */
        fun getScanResult(position: Int): RelayWifiItem {
            return mList[position]
        }

        /**
         * Returns the boxed position, not a RelayWifiItem; getScanResult gives callers the item
         * itself.
         */
        override fun getItem(position: Int): Any {
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return lists.size
        }

        /**
         * A null convertView inflates a new row and tags it with a ViewHold. A recycled one reuses
         * its tag, so every row view must carry a ViewHold tag.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            val viewHold: ViewHold//声明一个内部静态类，其用意只是为了用一个类型来记录临时对象
            var view: View? = null
            if (convertView == null) {
                viewHold = ViewHold()
                view = LayoutInflater.from(context).inflate(
                    R.layout.alretra_501_setting_relay_dialog_list_item,
                    null
                )
                viewHold.mTextView =
                    view!!.findViewById<View>(R.id.alretraRelayListViewItem) as TextView// 绑定ListItem的内容到ViewHolder
                view.tag = viewHold
            } else {
                view = convertView
                viewHold = view.tag as ViewHold
            }
            viewHold.mTextView?.text = lists[position]
            return view
        }

        /**
         * Accepts 0 through lists.size inclusive; with three rows, for example, 3 is accepted,
         * while the initial -1 is rejected.
         */
        fun setSelectPosition(position: Int) {
            if (position < 0 || position > lists.size) {
                return
            }
            defaultSelection = position
            isSelectItem = false
        }
    }

    //自定义Handler：1 关闭设置对话框并提示，2 通知ListView数据内容更新
    private val handler = object : Handler() {
        // Runs on the thread whose Looper was current when the fragment was built, so both
        // messages touch views from that thread.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Sent only by mRunnable after a successful setting. It asks listeners to close
                // the settings dialog and shows a second tip unless the select mode is H117P.
                1 -> if (app != null) {
                    drone?.events?.notifyDroneEvent(
                        AlretraDroneInterfaces.DroneEventsType.ALRETRA_CLOSE_SETTINGDIALOG,
                        0
                    )
                    val selectMode = drone?.airBaseParameters?.airSelectMode
                    if ("H117P" != selectMode) {
                        val notifyBean = NotifyBean(
                            app?.resources?.getString(R.string.alretra_501_relay_notify_setting_success_two),
                            AnimMessage.SUGGEST_TYPE,
                            3000
                        )
                        app?.drone?.events?.notifyDroneEvent(
                            AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_TIPS,
                            notifyBean
                        )
                    }
                }
                // Sent by row clicks. The data set is first marked invalid and then changed, so
                // the ListView rebuilds its rows.
                2 -> if (mMyAdapter != null) {
                    mMyAdapter!!.setSelectPosition(listViewScrollItem)
                    //通知ListView数据发生了变化
                    mMyAdapter!!.notifyDataSetInvalidated()
                    mMyAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Posted once, 200 ms after a success reply, and turns that delay into Handler message 1.
     */
    private val mRunnable = object : Runnable {
        override fun run() {
            val message = Message()
            message.what = 1
            if (handler != null) {
                handler.sendMessage(message)
                // Removes any further pending posts of this runnable, so repeated success replies
                // leave at most the one already running.
                handler.removeCallbacks(this)
            }
        }
    }

    //点击事件的监听器
    private val onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
        selectItem = mMyAdapter?.getScanResult(position)?.relayWifiListItem ?: throw NullPointerException()
        // selectItem is assigned just above from the clicked row and throws NullPointerException
        // if no adapter exists. The position is also kept for Handler message 2.
        mMyAdapter?.setSelectPosition(position)
        listViewScrollItem = position
        // The adapter is updated through a Handler message rather than directly inside the click
        // callback.
        val message = Message()
        message.what = 2
        handler.sendMessage(message)
    }

    /**
     * Short toast shown alongside the ZINO tips, with the duration passed straight to AlretraToast.
     */
    fun commNotify(message: String, duration: Int) {
        AlretraToast.getAlretraToast().showToastMessage(AlretraApplication.getApplication(), message, duration)
    }

    /**
     * Hides the overlay, detaches from drone events and cancels a pending mRunnable, so no
     * close-dialog message is posted after destruction.
     */
    override fun onDestroy() {
        mView?.findViewById<FrameLayout>(R.id.alretraRelayDialogLay)?.visibility = View.GONE
        drone?.events?.removeDroneListener(this)
        handler.removeCallbacks(mRunnable)
        super.onDestroy()
    }

    /**
     * Hosts must implement this, because both onAttach overloads cast their argument to it.
     */
    interface OnRelayClickCallback {
        fun onBack()
    }
}
