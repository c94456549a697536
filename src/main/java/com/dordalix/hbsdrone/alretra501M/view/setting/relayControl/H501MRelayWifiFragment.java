/*
 * Lets the user pick a Wi-Fi network reported by the drone's relay and send it back as the relay's
 * target network. The list, two buttons and a busy overlay are driven by drone events. init wires
 * the views, turns on the phone's Wi-Fi and registers the fragment as a drone listener; when the
 * connection type is 1 it also requests the list at once. Refresh and Reset each lock buttons,
 * show the overlay and send a relayer instruction, and onDroneEvent undoes that on each reply or
 * timeout. A row tap stores the chosen SSID in selectItem, and a setting success schedules a
 * follow-up through handler and mRunnable.
 */
package com.dordalix.hbsdrone.alretra501M.view.setting.relayControl;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.alretra501M.bean.NotifyBean;
import com.dordalix.hbsdrone.alretra501M.view.setting.SettingBaseFragment;
import com.dordalix.hbsdrone.utils.CToast;
import com.dordalix.hbsdrone.utils.AlretraToast;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.widgets.notice.AnimMessage;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.bean.RelayWifiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The host Activity must implement OnRelayClickCallback, because onAttach casts the context to it
 * and a wrong host throws ClassCastException.
 */
public class H501MRelayWifiFragment extends SettingBaseFragment implements AlretraDroneInterfaces.OnDroneListener {

    private AlretraDroneApplication app;
    private ListView mListView;
    private WifiManager wifiManager;
    private MyAdapter mMyAdapter;
    private CToast mCToast;
    private Button alretraRelayRefresh;
    private Button alretraRelayReset;
    /**
     * Empty string means no network chosen yet; Reset compares against "" with equals, so this
     * must never become null.
     */
    private String selectItem = "";
    private OnRelayClickCallback listener;
    private AlretraDrone drone;
    /**
     * Position of the last tapped row, -1 until a tap; it is passed to setSelectPosition, which
     * ignores negative values.
     */
    private int listViewScrollItem = -1;
    private FrameLayout alretraRelayDialogLay;
    View mView;

    /**
     * 监听按钮点击事件
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves Refresh, Reset and the overlay; the overlay falls to default, so
            // taps on it do nothing but are consumed.
            switch (v.getId()) {
                case R.id.buttonRefresh:
                    //刷新WiFi列表
                    getWifiList();
                    break;
                case R.id.buttonReset:
                    //设置WiFi
                    if (!selectItem.equals("")) {
                        // Both buttons stay locked and the overlay stays up until onDroneEvent
                        // gets setting success, setting failure or set-Wi-Fi timeout, the only
                        // cases that unlock Reset.
                        alretraRelayReset.setClickable(false);
                        alretraRelayReset.setEnabled(false);
                        alretraRelayRefresh.setEnabled(false);
                        alretraRelayRefresh.setClickable(false);
                        alretraRelayDialogLay.setVisibility(View.VISIBLE);
                        // Key and SSID are written to drone.relayList before the instruction is
                        // sent; keep this order.
                        drone.relayList.setRelayerKey("12345678");
                        drone.relayList.setRelayerSSID(selectItem);
                        drone.alretraSendInstructionAirh501m.sendRelayerInstruction(AlretraDroneInterfaces.RelayerType.ALRETRA_SET_WIFI);
                    } else {
                        LogX.e("ssid 为空");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Built without a Looper argument, so it runs on the thread that creates the fragment,
     * normally the main thread. Message 1 follows a setting success, message 2 follows a row tap.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // app is only set in init, so this skips the work if the view was never
                    // created. After closing the setting dialog, the second success text goes out
                    // as a tip for "H117A", as a toast for modes other than "H117A" and "H117P",
                    // and not at all for "H117P".
                    if (app != null) {
                        drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CLOSE_SETTINGDIALOG, 0);
                        String airSelectMode = drone.airBaseParameters.getAirSelectMode();
                        if ("H117A".equals(airSelectMode)) {
                            NotifyBean b1 = new NotifyBean(app.getResources().getString(R.string.alretra_501_relay_notify_setting_success_two), AnimMessage.SUGGEST_TYPE, 3000);
                            app.drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_TIPS, b1);
                        }
                        else if (!"H117P".equals(airSelectMode)) {
                            commNotify(app.getResources().getString(R.string.alretra_501_relay_notify_setting_success_two), 1600);
                        }
                    }
                   break;
                case 2:
                    // mMyAdapter stays null until the first list event, so a message sent before
                    // that is dropped; invalidating then notifying makes the list rebuild its
                    // rows.
                    if (mMyAdapter != null) {
                        mMyAdapter.setSelectPosition(listViewScrollItem);
                        mMyAdapter.notifyDataSetInvalidated();
                        mMyAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * Posted 200 ms after a setting success and turned into message 1; removeCallbacks drops any
     * other queued copy of this runnable.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 1;
            if (handler != null) {
                handler.sendMessage(msg);
                handler.removeCallbacks(mRunnable);
            }
        }
    };

    /**
     * 监听listView点击事件
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position comes from the list backed by this same adapter, so it indexes mList in
            // range.
            RelayWifiItem scanResult = mMyAdapter.getScanResult(position);
            selectItem = scanResult.getRelayWifiListItem();
            listViewScrollItem = position;
            Message msg = new Message();
            msg.what = 2;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.h501m_501_setting_relay_dialog_list, container, false);
        init(mView);
        return mView;
    }

    /**
     * 控件初始化
     */
    private void init(View view) {
        // Called from onCreateView, so the fragment is attached and getActivity is not null here.
        app = (AlretraDroneApplication) getActivity().getApplication();
        drone = app.drone;
        mListView = (ListView) view.findViewById(R.id.listViewButton);
        // WifiManager is taken from the application context, not the Activity.
        wifiManager = (WifiManager) AlretraDroneApplication.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        alretraRelayRefresh = (Button) view.findViewById(R.id.buttonRefresh);
        alretraRelayReset = (Button) view.findViewById(R.id.buttonReset);
        alretraRelayDialogLay = (FrameLayout) view.findViewById(R.id.relaySettingDialog);
        openWifi();
        mListView.setOnItemClickListener(onItemClickListener);
        alretraRelayRefresh.setOnClickListener(onClickListener);
        alretraRelayReset.setOnClickListener(onClickListener);
        // Giving the overlay a click listener makes it consume taps while visible, so the list and
        // buttons under it cannot be used during a request.
        alretraRelayDialogLay.setOnClickListener(onClickListener);
        // Only connection type 1 requests the list automatically; otherwise the list stays empty
        // until Refresh is pressed.
        if (drone.airConnectionStatus.getConnectionType() == 1) {
            getWifiList();
        }
        // Paired with removeDroneListener in onDestroy; without that removal events would reach
        // views of a destroyed fragment.
        drone.events.addDroneListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The Activity overload sets listener only below API 23, so both paths end with the same
        // cast of the host.
        listener = (OnRelayClickCallback) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23) {
            listener = (OnRelayClickCallback) activity;
        }
    }

    /**
     * 打开WiFi
     */
    private void openWifi() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    /**
     * 获取WiFi列表
     */
    public void getWifiList() {
        // The old adapter and rows are cleared first so stale networks don't show while waiting.
        // Refresh stays disabled and the overlay visible until a list or a list-timeout event
        // arrives.
        mListView.setAdapter(null);
        mListView.removeAllViewsInLayout();
        mListView.postInvalidate();
        alretraRelayRefresh.setClickable(false);
        alretraRelayRefresh.setEnabled(false);
        alretraRelayDialogLay.setVisibility(View.VISIBLE);
        drone.alretraSendInstructionAirh501m.sendRelayerInstruction(AlretraDroneInterfaces.RelayerType.ALRETRA_REQUEST_WIFI_LIST);
    }

    @Override
    public void onDroneEvent(AlretraDroneInterfaces.DroneEventsType event, AlretraDrone drone, Object extra) {
        switch (event) {
            case ALRETRA_RELAY_WIFI_LIST:
                // Each list event builds a fresh adapter from drone.airRelayAck, so the row
                // selection index starts over, while selectItem still holds the previously tapped
                // SSID.
                mMyAdapter = new MyAdapter(getActivity(), drone.airRelayAck.getRelayWifiLists());
                mListView.setAdapter(mMyAdapter);
                alretraRelayRefresh.setClickable(true);
                alretraRelayRefresh.setEnabled(true);
                alretraRelayDialogLay.setVisibility(View.GONE);
                break;
            case ALRETRA_RELAYER_SETTING_SUCCESS:
                alretraRelayReset.setClickable(true);
                alretraRelayReset.setEnabled(true);
                alretraRelayRefresh.setEnabled(true);
                alretraRelayRefresh.setClickable(true);
                alretraRelayDialogLay.setVisibility(View.GONE);
                LogX.e("设置成功");
                String airSelectMode = drone.airBaseParameters.getAirSelectMode();
                // First success text: a tip for "H117A" or "H117P", a toast otherwise; the delayed
                // runnable then adds the second text through handler message 1.
                if ("H117A".equals(airSelectMode) || "H117P".equals(airSelectMode)) {
                    NotifyBean b1 = new NotifyBean(app.getResources().getString(R.string.alretra_501_relay_notify_setting_success), AnimMessage.DESC_TYPE, 3000);
                    app.drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_TIPS, b1);
                } else {
                    commNotify(app.getResources().getString(R.string.alretra_501_relay_notify_setting_success), 1200);
                }
                handler.postDelayed(mRunnable, 200);
                break;
            case ALRETRA_RELAYER_SETTING_FAILED:
                LogX.e("设置失败");

                // Failure shows both a toast and a tip, whatever the selected mode.
                commNotify(app.getResources().getString(R.string.alretra_501_relay_notify_setting_failed), 1200);
                NotifyBean b1 = new NotifyBean(app.getResources().getString(R.string.alretra_501_relay_notify_setting_failed), AnimMessage.SUGGEST_TYPE, 3000);
                app.drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_TIPS, b1);

                alretraRelayReset.setClickable(true);
                alretraRelayReset.setEnabled(true);
                alretraRelayRefresh.setEnabled(true);
                alretraRelayRefresh.setClickable(true);
                alretraRelayDialogLay.setVisibility(View.GONE);
                break;

            // Unlocks only Refresh, because a list request never disabled Reset.
            case ALRETRA_REQUEST_WIFI_LIST_TIME_OUT:
                LogX.e("请求WiFi列表超时");

                commNotify(app.getResources().getString(R.string.alretra_501_relay_notify_request_timeout), 1200);
                NotifyBean b12 = new NotifyBean(app.getResources().getString(R.string.alretra_501_relay_notify_request_timeout), AnimMessage.SUGGEST_TYPE, 3000);
                app.drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_TIPS, b12);

                alretraRelayRefresh.setClickable(true);
                alretraRelayRefresh.setEnabled(true);
                alretraRelayDialogLay.setVisibility(View.GONE);
                break;

            // Same handling as failure but with the timeout text; both buttons are unlocked
            // because a set request locked both.
            case ALRETRA_SET_WIFI_TIME_OUT:
                LogX.e("设置WiFi超时");

                commNotify(app.getResources().getString(R.string.alretra_501_relay_notify_request_timeout), 1200);
                NotifyBean b2 = new NotifyBean(app.getResources().getString(R.string.alretra_501_relay_notify_request_timeout), AnimMessage.SUGGEST_TYPE, 3000);
                app.drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_TIPS, b2);
                alretraRelayReset.setClickable(true);
                alretraRelayReset.setEnabled(true);
                alretraRelayRefresh.setEnabled(true);
                alretraRelayRefresh.setClickable(true);
                alretraRelayDialogLay.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    /**
     * Shows msg through the shared toast helper with the application context, passing delay
     * through as its third argument.
     */
    public void commNotify(String msg, int delay) {
        AlretraToast.getAlretraToast().showToastMessage(AlretraApplication.getApplication(), msg, delay);
    }


    /**
     * Contract the host Activity must implement; onAttach casts the host to it.
     */
    public interface OnRelayClickCallback {
        void onBack();
    }

    /**
     * Cached in each row's tag so recycled rows skip findViewById.
     */
    static class ViewHold {
        private TextView mTextView;
    }

    /**
     * 获得WiFi的列表存放数据
     */
    public class MyAdapter extends BaseAdapter {
        private boolean isSelectItem = false;
        private Context context;
        /**
         * SSID strings copied from mList in the constructor; getCount and getView read lists while
         * getScanResult reads mList, and both keep the same order, so a position means the same
         * network in each.
         */
        private List<String> lists = new ArrayList<>();
        private int defaultSelection = -1;
        private List<RelayWifiItem> mList;

        public MyAdapter(Context context, List<RelayWifiItem> mList) {
            this.mList = mList;
            this.context = context;
            if (lists.size() > 0) {
                lists.clear();
            }
            // Example: three RelayWifiItems give three strings at positions 0, 1 and 2, matching
            // mList index for index.
            for (int i = 0; i < mList.size(); i++) {
                lists.add(mList.get(i).getRelayWifiListItem());
            }
        }

        public RelayWifiItem getScanResult(int index) {
            return mList.get(index);
        }

        @Override
        public int getCount() {
            return lists == null ? 0 : lists.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the network; callers wanting the data use
            // getScanResult.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHold hold;
            View view = convertView;
            if (view == null) {
                hold = new ViewHold();
                // Inflated with a null parent and tagged with its holder so later getView calls
                // can reuse it through convertView.
                view = LayoutInflater.from(context).inflate(R.layout.alretra_501_setting_relay_dialog_list_item, null);
                hold.mTextView = (TextView) view.findViewById(R.id.alretraRelayListViewItem);
                view.setTag(hold);
            } else {
                hold = (ViewHold) view.getTag();
            }

            hold.mTextView.setText(lists.get(position).toString());
            return view;
        }

        public void setSelectPosition(int position) {
            // A negative value such as the initial -1 is rejected and defaultSelection keeps its
            // previous value.
            if (position >= 0 && position <= lists.size()) {
                defaultSelection = position;
                isSelectItem = false;
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Hides the overlay, stops drone events reaching this fragment and removes a pending
        // mRunnable so message 1 is not sent after destruction.
        alretraRelayDialogLay.setVisibility(View.GONE);
        drone.events.removeDroneListener(this);
        handler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

}
