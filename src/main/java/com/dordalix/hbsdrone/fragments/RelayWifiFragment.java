/*
 * Shows the Wi-Fi networks reported by the drone's relay and lets the user pick one and send it to
 * the relay as its network. init wires the views and registers the fragment as a drone listener.
 * getWifiList and the Reset button send relay instructions, disable their buttons and show an
 * overlay; onDroneEvent restores them when the matching list, result or timeout event arrives. A
 * tapped row is kept in selectItem and highlighted through MyAdapter, with a Handler redrawing the
 * list. The host activity must implement OnRelayClickCallback, because attaching casts it without
 * a check.
 */
package com.dordalix.hbsdrone.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import com.dordalix.hbsdrone.utils.AlretraToast;
import com.dordalix.hbsdrone.utils.LogX;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.bean.RelayWifiItem;

import java.util.ArrayList;
import java.util.List;

public class RelayWifiFragment extends Fragment implements AlretraDroneInterfaces.OnDroneListener{
    private View mView;
    private ListView mListView = null;
    private Button alretraRelayRefresh;
    private Button alretraRelayReset;
    /**
     * SSID of the last tapped row, trimmed. It stays empty until a row is tapped, and the Reset
     * handler sends nothing while it is empty.
     */
    private String selectItem ="";
    private WifiManager wifiManager;
    private ImageView alretraRelayBack;
    private AlretraDroneApplication app;
    private FrameLayout alretraRelayDialogLay;
    private OnRelayClickCallback listener;
    /**
     * Replaced on every ALRETRA_RELAY_WIFI_LIST event and null until the first list arrives, which
     * is why the handler checks it before use.
     */
    private MyAdapter mMyAdapter;

    /**
     * Position of the last tapped row, or -1 before any tap. The handler passes it to
     * setSelectPosition when it processes message 2.
     */
    private int listViewScrollItem=-1;

    private AlretraDrone drone;


    /**
     * Implemented by the host activity; onBack is called when the back image is tapped.
     */
    public interface OnRelayClickCallback{
        public void onBack();
    }

    /**
     * The framework calls this overload from API 23 on. A host that does not implement
     * OnRelayClickCallback fails here with a ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener=(OnRelayClickCallback)context;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The drone is taken in onCreate, before onCreateView, because init reads drone state and
        // registers on drone.events.
        app= ((AlretraDroneApplication)AlretraDroneApplication.getApplication());
        drone=app.drone;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.alretra_501_setting_relay_dialog_list, container, false);
        init(mView);
        return mView;
    }

    /**
     * Binds the views, turns Wi-Fi on if it is off, attaches the listeners and subscribes to drone
     * events. The overlay also gets the click listener; its id matches no case in the switch, so
     * taps on it are consumed and do nothing.
     */
    private void init(View view){
        mListView=(ListView)view.findViewById(R.id.alretraRelayWiFiList);
        wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        alretraRelayRefresh =(Button)view.findViewById(R.id.alretraRelayRefresh);

        alretraRelayReset=(Button)view.findViewById(R.id.alretraRelayReset);
        alretraRelayBack=(ImageView)view.findViewById(R.id.alretraRelayBack);
        alretraRelayDialogLay=(FrameLayout)mView.findViewById(R.id.alretraRelayDialogLay);

         openWifi();
        mListView.setOnItemClickListener(onItemClickListener);
        alretraRelayRefresh.setOnClickListener(onClickListener);
        alretraRelayReset.setOnClickListener(onClickListener);
        alretraRelayBack.setOnClickListener(onClickListener);
        alretraRelayDialogLay.setOnClickListener(onClickListener);
        // An initial list request is sent only when the connection type reads 1; otherwise nothing
        // is requested until Refresh is pressed.
        if (drone.airConnectionStatus.getConnectionType()==1){
            getWifiList();
        }
        // The matching removeDroneListener call is in onDestroy.
        drone.events.addDroneListener(this);
    }

    /**
     * Before API 23 the framework calls only this overload, so the callback is cast here for those
     * versions. Newer versions take it in onAttach(Context).
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener=(OnRelayClickCallback)activity;
        }

    }

    /**
     * The result of setWifiEnabled is not checked.
     */
    private void openWifi(){
        if(!wifiManager.isWifiEnabled()){
            wifiManager.setWifiEnabled(true);
        }
    }
    /**
     * Clears the shown rows, disables Refresh and shows the overlay until a ALRETRA_RELAY_WIFI_LIST
     * or ALRETRA_REQUEST_WIFI_LIST_TIME_OUT event turns them back.
     */
    public void getWifiList(){
        // Drops the current row views without touching the adapter, so the old list disappears at
        // once while the request is pending.
        mListView.removeAllViewsInLayout();
        mListView.postInvalidate();
        alretraRelayRefresh.setClickable(false);
        alretraRelayRefresh.setEnabled(false);
        alretraRelayDialogLay.setVisibility(View.VISIBLE);
        drone.alretraSendInstructionAir.sendRelayerInstruction(AlretraDroneInterfaces.RelayerType.ALRETRA_REQUEST_WIFI_LIST);
    }

    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.alretraRelayRefresh:
                    getWifiList();
                    break;
                case R.id.alretraRelayReset:
                    // With no row selected, this case only logs and sends nothing.
                    if(selectItem.equals("")&&selectItem==""){
                        LogX.e("ssid 为空");
                    }else {
                        // Both buttons stay disabled until a success, failure or
                        // ALRETRA_SET_WIFI_TIME_OUT event arrives. This blocks a second request
                        // while one is pending.
                        alretraRelayReset.setClickable(false);
                        alretraRelayReset.setEnabled(false);
                        alretraRelayRefresh.setEnabled(false);
                        alretraRelayRefresh.setClickable(false);
                        alretraRelayDialogLay.setVisibility(View.VISIBLE);
                        // The key and the selected SSID are stored on drone.relayList first; the
                        // ALRETRA_SET_WIFI instruction is sent after that.
                        drone.relayList.setRelayerKey("12345678");
                        drone.relayList.setRelayerSSID(selectItem);
                        drone.alretraSendInstructionAir.sendRelayerInstruction(AlretraDroneInterfaces.RelayerType.ALRETRA_SET_WIFI);
                    }
                    break;
                case R.id.alretraRelayBack:
                    listener.onBack();
                    break;
            }

        }
    };

    private AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Remembers the tapped SSID and position, then sends message 2 so the handler redraws
            // the highlight. Example: tapping the third row sets selectedPosition and
            // listViewScrollItem to 2. The next getView pass paints row 2 in the connection colour
            // and every other row transparent.
            RelayWifiItem alretraRelayerWifiItem=mMyAdapter.getScanResult(position);
            selectItem=alretraRelayerWifiItem.getRelayWifiListItem().trim();
            listViewScrollItem=position;
            mMyAdapter.setSelectedPosition(position);
            Message msg=new Message();
            msg.what=2;
            if(handler!=null){
                handler.sendMessage(msg);
            }
        }
    };
    /**
     * Each handled event undoes the disabling done by getWifiList or the Reset click. The list
     * event installs a new adapter and re-enables Refresh. The failure, success and set-timeout
     * events re-enable both buttons, and the list timeout re-enables Refresh only. Every handled
     * case hides the overlay; other event types are ignored.
     */
    @Override
    public void onDroneEvent(AlretraDroneInterfaces.DroneEventsType event, AlretraDrone drone, Object extraData) {
        switch (event){
            case ALRETRA_RELAY_WIFI_LIST:
                // A new adapter starts with selectedPosition at -1, so no row is highlighted after
                // a refresh, while selectItem keeps the previous SSID.
                mMyAdapter=new MyAdapter(getActivity(),drone.airRelayAck.getRelayWifiLists());
                mListView.setAdapter(mMyAdapter);
                alretraRelayRefresh.setClickable(true);
                alretraRelayRefresh.setEnabled(true);
                alretraRelayDialogLay.setVisibility(View.GONE);
                break;
            case ALRETRA_RELAYER_SETTING_FAILED:
                LogX.e("设置失败");
                commNotify(app.getResources().getString(R.string.alretra_501_relay_notify_setting_failed),1200);
                alretraRelayReset.setClickable(true);
                alretraRelayReset.setEnabled(true);
                alretraRelayRefresh.setEnabled(true);
                alretraRelayRefresh.setClickable(true);
                alretraRelayDialogLay.setVisibility(View.GONE);
                break;
            case ALRETRA_RELAYER_SETTING_SUCCESS:
                LogX.e("设置成功");
                commNotify(app.getResources().getString(R.string.alretra_501_relay_notify_setting_success),1200);
                alretraRelayReset.setClickable(true);
                alretraRelayReset.setEnabled(true);
                alretraRelayRefresh.setEnabled(true);
                alretraRelayRefresh.setClickable(true);
                alretraRelayDialogLay.setVisibility(View.GONE);
                // One second after success, mRunnable sends message 1, which shows a second
                // notice.
                handler.postDelayed(mRunnable,1000);
                break;
            case ALRETRA_REQUEST_WIFI_LIST_TIME_OUT:
                LogX.e("请求WiFi列表超时");
                commNotify(app.getResources().getString(R.string.alretra_501_relay_notify_request_timeout),1200);
                alretraRelayRefresh.setClickable(true);
                alretraRelayRefresh.setEnabled(true);
                alretraRelayDialogLay.setVisibility(View.GONE);
                break;
            case ALRETRA_SET_WIFI_TIME_OUT:
                LogX.e("设置WiFi超时");
                commNotify(app.getResources().getString(R.string.alretra_501_relay_notify_request_timeout),1200);
                alretraRelayReset.setClickable(true);
                alretraRelayReset.setEnabled(true);
                alretraRelayRefresh.setEnabled(true);
                alretraRelayRefresh.setClickable(true);
                alretraRelayDialogLay.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * Copies each item's trimmed name into lists when it is built. getCount and getView read that
     * copy, while getScanResult reads mList, and both are indexed by the same position.
     */
    public class MyAdapter extends BaseAdapter {
        private List<RelayWifiItem> mList;
        private List<String> lists = new ArrayList<>();// 存放的中继wifi名
        private Context context;

        private boolean isSelectItem=false;//当前位置是否被选中


        private int defaultSelection=-1;//默认选中第几行
        private int selectedPosition =-1;    // 选中的位置
        private LinearLayout itemLayout=null;
        /**
         * Returns the position itself, not the item; row data is read through getScanResult
         * instead.
         */
        @Override
        public Object getItem(int position) {

            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        public MyAdapter(Context context, List<RelayWifiItem> mList) {
            this.mList = mList;
            this.context=context;
            if(lists.size()>0){
                lists.clear();
            }
            for (int i=0;i<mList.size();i++){
                lists.add(mList.get(i).getRelayWifiListItem().trim());
            }
        }

        public RelayWifiItem getScanResult(int position){
            return mList.get(position);
        }
        /**
         * getView compares each position with this value to choose the highlight.
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }
        @Override
        public int getCount() {
            // An empty reply from the drone gives a count of 0 and an empty list view.
            return lists == null ? 0 : lists.size();
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when one is given, taking its ViewHold from the tag, and inflates
            // the row layout only when there is none. The background is set in both branches
            // because a recycled row may still carry the highlight from another position.
            ViewHold mHolder;
            if (convertView == null) {
                mHolder = new ViewHold();
                convertView = LayoutInflater.from(context).inflate(R.layout.alretra_501_setting_relay_dialog_list_item, null);
                mHolder.mTextView = (TextView) convertView.findViewById(R.id.alretraRelayListViewItem);
                mHolder.listItemLay= (LinearLayout) convertView.findViewById(R.id.listItemLay);
                convertView.setTag(mHolder);
            }else {
                mHolder= (ViewHold) convertView.getTag();
            }
            itemLayout=mHolder.listItemLay;
            String apName = lists.get(position).toString();
            mHolder.mTextView.setText(apName);
            if(selectedPosition == position){
                int airConnectionIconTrue= ContextCompat.getColor(app,R.color.hubasn_connection_status_true_color);
                itemLayout.setBackgroundColor(airConnectionIconTrue);
            }else{
                itemLayout.setBackgroundColor(Color.TRANSPARENT);
            }

            return convertView;
        }


        /**
         * Ignores values below 0 or above lists.size(); otherwise stores defaultSelection and
         * clears isSelectItem.
         */
        public void setSelectPosition(int defaultSelection) {
            if (defaultSelection<0||defaultSelection>lists.size()){
                return;
            }
            this.defaultSelection=defaultSelection;
            this.isSelectItem=false;
        }
    }

    /**
     * Row views cached once per inflated row and stored as that row's tag.
     */
    static class ViewHold {
        private TextView mTextView;
        private LinearLayout listItemLay;
    }

    /**
     * A Handler built with no arguments runs its messages on the looper of the thread that creates
     * the fragment. Message 1 shows the second success notice; message 2 re-applies the selection
     * and redraws the list.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    if(app!=null){
                        commNotify(app.getResources().getString(R.string.alretra_501_relay_notify_setting_success_two),1600);
                    }
                    break;
                case 2:
                    if(mMyAdapter!=null){
                        mMyAdapter.setSelectPosition(listViewScrollItem);
                        // notifyDataSetChanged makes the ListView call getView again, so the new
                        // selectedPosition gets painted.
                        mMyAdapter.notifyDataSetInvalidated();
                        mMyAdapter.notifyDataSetChanged();
                    }

                    break;
            }
        }
    };

    /**
     * Shows a toast through AlretraToast using the application context; this class passes 1200 or
     * 1600 as the time.
     */
    public void commNotify(String msg,int time){
        AlretraToast.getAlretraToast().showToastMessage(AlretraDroneApplication.getApplication(),msg,time);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Sends message 1 and then removes any other pending posts of itself from the handler.
     */
    private  Runnable mRunnable=new Runnable() {
        @Override
        public void run() {
           Message  msg=new Message();
            msg.what=1;
            if(handler!=null) {
                handler.sendMessage(msg);
                handler.removeCallbacks(mRunnable);
            }
        }
    };

    /**
     * Hides the overlay, unsubscribes from drone events and cancels an mRunnable still waiting
     * from a success event.
     */
    @Override
    public void onDestroy() {
        alretraRelayDialogLay.setVisibility(View.GONE);
           drone.events.removeDroneListener(this);
        handler.removeCallbacks(mRunnable);
        super.onDestroy();
    }


}
