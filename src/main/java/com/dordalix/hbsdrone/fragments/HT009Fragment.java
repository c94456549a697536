/*
 * Lists nearby Bluetooth LE devices and lets the user pick one. Confirming the choice stores the
 * device address in the application's Bluetooth helper and raises a scan-result drone event to
 * start connecting. init wires the views, checks for BLE support and an adapter, registers for
 * drone events and starts a scan if Bluetooth is on; onResume either asks to turn Bluetooth on or
 * builds a fresh list adapter. Scan results reach the list through the handler field, while a
 * shared timeOutRunnable on timeOutHandler bounds the progress overlay and reports a failed
 * connection. The hosting activity must implement OnBleClickCallback, which is called to close the
 * screen.
 */
package com.dordalix.hbsdrone.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.BleDevice.ht009.BluetoothNotify;
import com.dordalix.hbsdrone.utils.CToast;
import com.dordalix.hbsdrone.utils.AlretraToast;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.Utils;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.bean.CommonNotify;
import com.lxj.feedback.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 蓝牙连接
 */
public class HT009Fragment extends Fragment implements AlretraDroneInterfaces.OnDroneListener {

    private int wifiListTag = 0;

    private int wifiListIndex;

    private AlretraDrone drone;

    private LeDeviceListAdapter mLeDeviceListAdapter;
    private BluetoothAdapter mBluetoothAdapter;
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Posts the scan-stop runnable; the reset button clears every pending callback on it, which
     * cancels that stop.
     */
    private Handler mHandler;

    private View mView;
    private ListView alretraBleListView;
    private Button alretraBleRefresh;
    private Button alretraBleReset;
    private ImageView alretraBleBack;
    private FrameLayout alretraBleDialogLay;

    private boolean resetDown = false;
    private AlretraDroneApplication app;

    private boolean mScanning = false;
    private int mSelectPosition;
    /**
     * Holds the chosen device's MAC address, set by selectListviewItem; it stays empty until a row
     * is tapped, and while empty the reset button only logs.
     */
    private String selectItem = "";//当前被选中的item内容
    /**
     * Row index of the chosen device, -1 until a row is tapped; it is passed to the adapter both
     * as the highlighted row and through setSelectPosition.
     */
    private int listViewScrollItem = -1;//默认选中的条目
    private CToast cToast;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement
        // OnBleClickCallback.
        listener = (OnBleClickCallback) context;//绑定监听器
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23) {//23 以前是Activity   23以后才是Context
            listener = (OnBleClickCallback) activity;//绑定监听器
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (AlretraDroneApplication) AlretraDroneApplication.getApplication();
        // drone is read here, before onCreateView, because init registers this fragment as its
        // listener.
        drone = app.drone;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mView = inflater.inflate(R.layout.alretra_501_setting_ble_dialog_list, container, false);
        init(this.mView);
        return this.mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mBluetoothAdapter is assigned in init() and stays null when the device has no adapter,
        // in which case init() has already closed the screen.
        if (mBluetoothAdapter == null) {
            return;
        }
        // A new adapter is built on every resume with Bluetooth on, so the list starts empty each
        // time; the scan callback drops devices reported before an adapter exists.
        if (!mBluetoothAdapter.isEnabled()) {//查看蓝牙是否打开
            turnOnBluetooth();
        } else {
            // Initializes list view adapter.
            mLeDeviceListAdapter = new LeDeviceListAdapter();
            alretraBleListView.setAdapter(mLeDeviceListAdapter);
        }
    }

    private void turnOnBluetooth() {
        Intent turnOnBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

        // setAction replaces the enable action, so the system is asked to make the device
        // discoverable for the given duration in seconds; that request also turns Bluetooth on
        // when it is off.
        turnOnBtIntent.setAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        turnOnBtIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, BluetoothNotify.BLUETOOTH_DISCOVERABLE_DURATION);

        // This request code is the one checked in onActivityResult; REQUEST_ENABLE_BT is not used.
        startActivityForResult(turnOnBtIntent, BluetoothNotify.REQUEST_CODE_BLUETOOTH_ON);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == BluetoothNotify.REQUEST_CODE_BLUETOOTH_ON) {
            // Only a cancel closes the screen; after acceptance the onResume that follows the
            // system dialog builds the list adapter.
            if (resultCode == Activity.RESULT_CANCELED) {
                listener.onBleBack();
            }
        }
    }

    private void init(View view) {
        // Created before any scan, since scanLeDevice posts its stop runnable on it.
        this.mHandler = new Handler();

        alretraBleListView = view.findViewById(R.id.alretraBleListView);
        alretraBleRefresh = view.findViewById(R.id.alretraBleRefresh);
        alretraBleReset = view.findViewById(R.id.alretraBleReset);
        alretraBleBack = view.findViewById(R.id.alretraBleBack);
        alretraBleDialogLay = view.findViewById(R.id.alretraBleDialogLay);

        alretraBleListView.setOnItemClickListener(onItemClickListener);
        alretraBleRefresh.setOnClickListener(onClickListener);
        alretraBleReset.setOnClickListener(onClickListener);
        alretraBleBack.setOnClickListener(onClickListener);

        //判断设备是否支持BLE
        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastUtil.showShort(getResources().getString(R.string.alretra_ble_not_supported), getActivity());
            listener.onBleBack();
        }

        BluetoothManager mBluetoothManager = (BluetoothManager) AlretraApplication.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();

        // Returning here leaves mBluetoothAdapter null, which onResume, the reset button and
        // onDestroy test before use; the drone listener is not registered on this path.
        if (mBluetoothAdapter == null) {
            ToastUtil.showShort(getResources().getString(R.string.alretra_ble_not_supported), getActivity());
            listener.onBleBack();
            return;
        }

        // Registered so an ALRETRA_BLE_CONNECTION event can cancel the pending timeout; onDestroy
        // removes it.
        drone.events.addDroneListener(this);
        //检查蓝牙是否开启
        final BluetoothAdapter bluetoothAdapter = mBluetoothAdapter;
        // When Bluetooth is off, no scan starts here; after it is turned on, a scan starts only
        // from the refresh button.
        if (bluetoothAdapter.isEnabled()) {
            startScanBle();
        }

    }

    /**
     * Disables refresh, starts a SCAN_PERIOD scan and shows the overlay with an 8000 ms timeout
     * that would report a failed connection. Normally the scan's stop runnable fires at 4000 ms
     * and sends message 2, which hides the overlay and cancels this timeout first.
     */
    private void startScanBle() {
        alretraBleRefresh.setEnabled(false);
        scanLeDevice(true);
        // Removing first keeps at most one timeout pending, for example when a 15 s connection
        // timeout is still queued.
        timeOutHandler.removeCallbacks(timeOutRunnable);
        this.timeOutHandler.postDelayed(this.timeOutRunnable, 8000);
        this.alretraBleDialogLay.setVisibility(View.VISIBLE);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener()//按钮点击事件
    {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.alretraBleReset:
                    // A row must have been tapped first; otherwise selectItem is still empty and
                    // the press only logs.
                    if (selectItem.equals("") && selectItem == "") {
                        LogX.e("ssid 为空");
                    } else {

                        // Cancels the running scan before connecting: the LE scan stops, then
                        // every pending mHandler callback is dropped so the scheduled stop
                        // runnable never runs.
                        if (mBluetoothAdapter != null) {
                            alretraBleDialogLay.setVisibility(View.GONE);
                            mBluetoothAdapter.stopLeScan(mLeScanCallback);
                        }
                        mHandler.removeCallbacksAndMessages(null);
                        mScanning = false;
                        alretraBleRefresh.setEnabled(true);

                        timeOutHandler.removeCallbacks(timeOutRunnable);
                        // Connecting gets 15 s; a ALRETRA_BLE_CONNECTION event cancels this
                        // timeout.
                        timeOutHandler.postDelayed(timeOutRunnable, 15000);
                        alretraBleDialogLay.setVisibility(View.VISIBLE);

                        LogX.e("ssid selectItem:" + selectItem);
                        // selectListviewItem already stored this address; it is stored again right
                        // before the event that starts the connection.
                        app.getBluetoothNotify().setBleUUID(selectItem);//配置蓝牙UUID
                        drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_BLUE_SCAN_RESULT, CommonNotify.DEFAUL);//选择完重新开始连接
                    }
                    break;
                case R.id.alretraBleRefresh:

                    // Empties the list before a new scan; while the adapter is still null (before
                    // onResume saw Bluetooth on), the list is left alone.
                    if (mLeDeviceListAdapter != null) {
                        mLeDeviceListAdapter.cancelDevice();
                        try {
                            mLeDeviceListAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //检查GPS是否打开
                    checkGPSStatus();
                    startScanBle();
                    break;
                case R.id.alretraBleDialogLay:
                    alretraBleDialogLay.setVisibility(View.GONE);
                    break;
                case R.id.alretraBleBack:
                    listener.onBleBack();
                    break;
            }
        }
    };

    private ListView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogX.e("onItemClickListener position:" + position);
            mSelectPosition = position;
            selectListviewItem(mSelectPosition);
        }
    };

    /**
     * Redraws the list from messages: 3 after the scan callback adds a device, 2 after a
     * selection, which also passes the position to setSelectPosition. Posting through it moves
     * list updates onto this handler's looper thread rather than the thread that ran the scan
     * callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    if (mLeDeviceListAdapter != null) {
                        try {
                            mLeDeviceListAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 2:
                    if (mLeDeviceListAdapter != null) {
                        mLeDeviceListAdapter.setSelectPosition(listViewScrollItem);
                        try {
                            mLeDeviceListAdapter.notifyDataSetChanged();
                            mLeDeviceListAdapter.notifyDataSetInvalidated();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 选中listview item
     */
    private void selectListviewItem(int position) {

        // getDevice indexes the list directly, so position must lie inside the adapter's current
        // list.
        BluetoothDevice device = mLeDeviceListAdapter.getDevice(position);
        if (device == null) return;
        this.selectItem = device.getAddress();
        app.getBluetoothNotify().setBleUUID(selectItem);
        LogX.e("selectItem:" + selectItem + " ,position:" + position);


        listViewScrollItem = position;
        // The adapter highlights the row whose index equals this value in getView; message 2 then
        // redraws the list through handler.
        mLeDeviceListAdapter.setSelectItem(listViewScrollItem);

        Message msg = new Message();
        msg.what = 2;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onDroneEvent(AlretraDroneInterfaces.DroneEventsType event, AlretraDrone drone, Object param) {
        switch (event) {
            case ALRETRA_BLE_CONNECTION:
                // A connection event cancels the pending timeout, so the failure toast is not
                // shown; the overlay is left as it is.
                this.timeOutHandler.removeCallbacks(this.timeOutRunnable);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        LogX.e("蓝牙连接界面销毁。。。。。。。。。。。。。");
        // Pending timeouts and the scan are stopped so none of them runs against a destroyed
        // fragment.
        this.timeOutHandler.removeCallbacks(this.timeOutRunnable);
        drone.events.removeDroneListener(this);
        if (mBluetoothAdapter != null)
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        super.onDestroy();
    }

    /**
     * With enable true, schedules a stop after SCAN_PERIOD on mHandler and starts the LE scan;
     * with false, stops at once. Both stop paths re-enable refresh and send message 2 to
     * timeOutHandler, which hides the overlay and cancels any pending timeout.
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            // Stops scanning after a pre-defined scan period.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    if (alretraBleRefresh != null)
                        alretraBleRefresh.setEnabled(true);

                    Message msg = new Message();
                    msg.what = 2;
                    timeOutHandler.sendMessage(msg);
                }
            }, SCAN_PERIOD);
            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            if (alretraBleRefresh != null)
                alretraBleRefresh.setEnabled(true);

            Message msg = new Message();
            msg.what = 2;
            timeOutHandler.sendMessage(msg);
        }
    }

    /**
     * In milliseconds; 4000 is shorter than the 8000 ms timeout in startScanBle, so a finished
     * scan normally hides the overlay before the timeout fires.
     */
    private static final long SCAN_PERIOD = 4000;//蓝牙自动搜索4S


    /**
     * 实现蓝牙回调
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // While the adapter is null the device is dropped; addDevice skips unnamed and
            // already-listed devices, then message 3 redraws the list.
            Message msg = new Message();
            msg.what = 3;//刷新listview
            if (mLeDeviceListAdapter != null) {
                mLeDeviceListAdapter.addDevice(device);
                if (handler != null)
                    handler.sendMessage(msg);
            }
        }
    };

    /**
     * 蓝牙监控
     */
    private Handler timeOutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 comes from timeOutRunnable and is the failure path, with a toast; message
            // 2 comes from a stopped scan and is the quiet path. Both hide the overlay and cancel
            // the timeout.
            switch (msg.what) {
                case 3:
                    Bundle b = msg.getData();
                    String errCode = b.getString("");
                    break;
                case 2:
                    alretraBleDialogLay.setVisibility(View.GONE);
                    timeOutHandler.removeCallbacks(timeOutRunnable);
                    break;
                case 1:
                    timeOutHandler.removeCallbacks(timeOutRunnable);
                    alretraBleDialogLay.setVisibility(View.GONE);
                    showToast(app.getResources().getString(R.string.alretra_ble_connection_failed), 1000);
                    break;
            }
        }
    };

    /**
     * Hands the timeout to timeOutHandler as message 1 instead of acting directly, so all overlay
     * and toast handling runs in handleMessage.
     */
    private Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            timeOutHandler.removeCallbacks(timeOutRunnable);
            Message msg = new Message();
            msg.what = 1;
            timeOutHandler.sendMessage(msg);
        }
    };

    /**
     * Keeps discovered devices in the order found; contains uses BluetoothDevice equality, which
     * compares addresses, so a device seen again in the same scan is not added twice.
     */
    private class LeDeviceListAdapter extends BaseAdapter {
        private ArrayList<BluetoothDevice> mLeDevices;
        private LayoutInflater mInflator;
        private int defaultSelection = -1;
        /**
         * Row to highlight, -1 for none; a new adapter built in onResume starts at -1 even if the
         * fragment still holds a selected address.
         */
        private int selectItem = -1;
        private LinearLayout itemLay;

        public void setSelectItem(int position) {
            selectItem = position;
        }

        public void addDevice(BluetoothDevice device) {
            // Devices reporting no name are never listed.
            if (device.getName() != null) {
                if (!mLeDevices.contains(device)) {
                    mLeDevices.add(device);
                }
            }
        }

        public void cancelDevice() {
            if (mLeDevices.size() > 0)
                mLeDevices.clear();
        }

        public BluetoothDevice getDevice(int position) {
            return mLeDevices.get(position);
        }

        public void clear() {
            try {
                mLeDevices.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public LeDeviceListAdapter() {
            super();
            mLeDevices = new ArrayList<>();
            // Requires the fragment to be attached to an activity; it is only built from onResume.
            mInflator = HT009Fragment.this.getActivity().getLayoutInflater();
        }

        @Override
        public int getCount() {
            return mLeDevices.size();
        }

        @Override
        public Object getItem(int i) {
            return mLeDevices.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;//节省内存
            if (view == null) {
                view = mInflator.inflate(R.layout.alretra_501_setting_relay_dialog_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.deviceName = view.findViewById(R.id.alretraRelayListViewItem);
                viewHolder.listItemLay = view.findViewById(R.id.listItemLay);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            itemLay = viewHolder.listItemLay;
            BluetoothDevice device = mLeDevices.get(i);
            final String deviceName = device.getName();
            if (deviceName != null && deviceName.length() > 0) {
                viewHolder.deviceName.setText(deviceName);
            }

            // Only the row at selectItem gets the status color; every other row is set to 0,
            // transparent, so a recycled view does not keep an old highlight.
            if (selectItem == i) {
                int color = ContextCompat.getColor(app, R.color.hubasn_connection_status_true_color);
                itemLay.setBackgroundColor(color);
            } else {
                itemLay.setBackgroundColor(0);
            }

            return view;
        }

        public void setSelectPosition(int position) {
            // Accepts positions 0 through size inclusive, so the -1 of an empty selection is
            // ignored.
            if (position >= 0 && position <= mLeDevices.size()) {
                defaultSelection = position;
                try {
                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * Row views cached in each row's tag, so getView skips findViewById when a view is reused.
     */
    static class ViewHolder {
        TextView deviceName;
        LinearLayout listItemLay;
    }


    /**
     * Set in onAttach and called to leave this screen: on back, on a cancelled Bluetooth request
     * and when BLE or an adapter is missing.
     */
    private OnBleClickCallback listener;

    public interface OnBleClickCallback {//获得触发接口
        void onBleBack();
    }


    //检查GPS是否打开，未打开时提示
    private void checkGPSStatus() {

        // The GPS provider is checked only when Utils.hasGPSDevice returns true; otherwise no
        // warning is shown.
        if (Utils.hasGPSDevice(getActivity())) {
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                LogX.e("-------GPS未打开----------");
                showToast(getResources().getString(R.string.alretra_GPS_dont_opoen), 1500);
            }
        }
    }

    /**
     * Returns the chosen device's address, or an empty string if no row was tapped.
     */
    public String getSelectItem() {
        return selectItem;
    }

    private void showToast(String tips, int toastTime) {
        AlretraToast.getAlretraToast().showToastMessage(AlretraDroneApplication.getApplication(), tips, toastTime);
    }
}
