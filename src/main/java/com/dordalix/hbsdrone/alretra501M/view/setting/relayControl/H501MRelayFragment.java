/*
 * Shows the relay settings screen: it fills in relay versions from the drone model, lets the user
 * choose Bluetooth or Wi‑Fi for reaching the aircraft, and swaps child pages into one container
 * while hiding the main scroll view. The H117A and H117P modes force Wi‑Fi and show the Wi‑Fi
 * signal row, and H117P also gets a firmware row whose state comes from checkFWUpdate. A second
 * part speaks MAVLink over plain sockets on background threads: sendMavPacket writes a packet and
 * then keeps reading, and each COMMAND_ACK handled in getMessage sends the next step. The upload
 * of file, length and MD5 therefore runs as a chain driven by that reader loop. The socket, stream
 * and connected fields are shared by these steps, set by the connect methods and cleared by
 * closeAll, which onDestroy also calls.
 */
package com.dordalix.hbsdrone.alretra501M.view.setting.relayControl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Parser;
import com.MAVLink.common.msg_command_ack;
import com.MAVLink.common.msg_command_long;
import com.MAVLink.common.msg_heartbeat;
import com.MAVLink.alretra.msg_alretra_set_wifi;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.AddressSetting;
import com.dordalix.hbsdrone.alretra117S.view.setting.RelayWifiFragment;
import com.dordalix.hbsdrone.alretra501M.view.setting.SettingBaseFragment;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.MD5Util;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.Utils;
import com.alretra.drone.h517A.firmwareUpdate.FirmwareCommon;
import com.alretra.drone.h517A.firmwareUpdate.FirmwareUpdateActivity;
import com.alretra.drone.h517A.firmwareUpdate.FirmwareUtils;
import com.alretra.drone.h517A.firmwareUpdate.ProductUpdateBean;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.lxj.feedback.utils.ToastUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.Socket;
import java.util.HashMap;

/**
 * Listens to clicks on the radio buttons and rows, and to drone events for relay versions; the
 * drone listener is added in initView and removed in onDestroy.
 */
public class H501MRelayFragment extends SettingBaseFragment implements View.OnClickListener, AlretraDroneInterfaces.OnDroneListener {

    /**
     * Taken from the activity's application in initView; it supplies the drone model, the progress
     * dialog and the toasts used throughout.
     */
    private AlretraDroneApplication app;
    private AlretraDrone drone;
    private LinearLayout settingRelayUp;
    private boolean isUp = false;
    private ScrollView alretraRelayScroll;
    FrameLayout connectFragment;
    private H501MRelayWifiFragment relayFragment;
    private TextView relayHardwareVersion, relaySoftVersion, relayNameText;

    /**
     * Refilled by each read in readDataBlock; only the first iavailable bytes hold data from that
     * read.
     */
    protected byte[] readData = new byte[4096];
    /**
     * Keeps partial-frame state between calls, so a frame split across two reads is still
     * completed on the later read.
     */
    protected Parser parser = new Parser(); //定义解析器
    /**
     * Non-null only when the byte just fed finished a whole frame.
     */
    protected MAVLinkPacket receivedPacket;
    /**
     * iavailable keeps the count from the last read so the exception path can log it, and a
     * negative value makes readDataBlock close everything.
     */
    private int iavailable, i; //读取的字节数
    /**
     * Both read loops run while this is true; it starts true and is set true again by each connect
     * method.
     */
    protected boolean connected = true; //定义connected , true表示连接上了
    /**
     * Created over the command socket by sendData or begingConnection and closed by closeAll.
     */
    private BufferedOutputStream mavOut;
    private Socket socket; // 自己发送的socket
    private BufferedInputStream mavIn; /// 自己发送的in
    /**
     * Opened together with imageSocket and closed in closeAll.
     */
    private BufferedInputStream imageMavIn; // 图片socket的In
    /**
     * The upload's file bytes and MD5 text go out on this stream, not on mavOut.
     */
    private BufferedOutputStream imageMavOut;//图片socket的Out
    private Socket imageSocket; // 图片发送的socket
    /**
     * Set by imagwTReansfe and read by sendMD5Vlaue, so the MD5 step depends on the file step
     * having run first.
     */
    private File mFile;
    RadioButton connectBlueTooth, connectWifi;//选择蓝牙和Wifi连接空中的 Button
    int connectType = 2; //1表示是的蓝牙连接，2是Wifi连接
    private WifiSignalSettingFragment wifiSignalFragment;//空中Wifi设置的Fragment
    LinearLayout settingWifiSignalLay, remoteVersionLay;
    private RelayWifiFragment relayFragmentH117P;
    RelativeLayout h117pVersionLay;
    private VersionsDetailFragment versionsDetailFragment;
    View view, h117Pline, wifiSignalLine;
    TextView tcV, tcupdate, totalVersion, wifi_titleText;
    int isneedUpd = 0;//0不需要更新，1和2需要更新

    /**
     * Inflates the layout, wires it through initView, then sets a header without the back arrow.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.h501m_setting_relay, container, false);
        initView(view);
        setHead(view, false, "", true);
        if (getArguments() != null && "airConnect".equals(getArguments().getString("todo"))) {
            showAirConnect();
        }
        return view;
    }

    /**
     * The drone field must be assigned first, since nearly every later step reads its mode,
     * connection or heartbeat data.
     */
    public void initView(View view) {
        app = (AlretraDroneApplication) getActivity().getApplication();
        drone = app.drone;
        settingRelayUp = (LinearLayout) view.findViewById(R.id.settingRelayUp);
        alretraRelayScroll = (ScrollView) view.findViewById(R.id.alretraRelayScroll);
        connectFragment = (FrameLayout) view.findViewById(R.id.connectFragment);
        connectBlueTooth = (RadioButton) view.findViewById(R.id.connectBlueTooth);
        connectWifi = (RadioButton) view.findViewById(R.id.connectWifi);

        // getAirSelectMode() decides the H117P label here and again for the forced Wi‑Fi and
        // version rows below.
        if ("H117P".equals(drone.airBaseParameters.getAirSelectMode())) {
            connectWifi.setText(R.string.h117p_connect_wifi_tip2);
        }

        connectBlueTooth.setOnClickListener(this);
        connectWifi.setOnClickListener(this);

        settingWifiSignalLay = (LinearLayout) view.findViewById(R.id.settingWifiSignalLay);
        wifiSignalLine = view.findViewById(R.id.wifiSignalLine);
        remoteVersionLay = (LinearLayout) view.findViewById(R.id.remoteVersionLay);
        h117pVersionLay = (RelativeLayout) view.findViewById(R.id.h117pVersionLay);
        h117Pline = view.findViewById(R.id.h117Pline);
        tcV = (TextView) view.findViewById(R.id.tcV);
        tcupdate = (TextView) view.findViewById(R.id.tcupdate);
        totalVersion = (TextView) view.findViewById(R.id.totalVersion);
        wifi_titleText = (TextView) view.findViewById(R.id.wifi_title_text);

        relayHardwareVersion = (TextView) view.findViewById(R.id.relayHardwareVersion);
        relaySoftVersion = (TextView) view.findViewById(R.id.relaySoftVersion);
        relayNameText = (TextView) view.findViewById(R.id.relayNameText);
        settingRelayUp.setOnClickListener(this);
        // After this, ALRETRA_RELAYER_VERSION_INFO events reach onDroneEvent and refresh the
        // version texts.
        drone.events.addDroneListener(this);
        // Versions are filled in at once only when the connection type is already 1; otherwise
        // they arrive later with ALRETRA_RELAYER_VERSION_INFO.
        if (drone.airConnectionStatus.getConnectionType() == 1) {
            setVersionData(drone.relayHeartBeat.getHardwareVer(), drone.relayHeartBeat.getSoftwareVer(), drone.relayHeartBeat.getH501m_modelName());
        }
        // The stored choice is applied before the mode check below, so for H117A and H117P the
        // forced Wi‑Fi setting wins.
        getPrefrence();

        // In these modes Bluetooth is greyed out and disabled and Wi‑Fi is checked, but the
        // preference itself is not rewritten.
        if ("H117A".equals(drone.airBaseParameters.getAirSelectMode()) || "H117P".equals(drone.airBaseParameters.getAirSelectMode())) {
            connectBlueTooth.setTextColor(ContextCompat.getColor(getActivity(), R.color.setting_color_line));
            connectType = 2;
            connectBlueTooth.setChecked(false);
            connectWifi.setChecked(true);
            connectBlueTooth.setEnabled(false);
            connectBlueTooth.setClickable(false);
            settingWifiSignalLay.setVisibility(View.VISIBLE);
            wifiSignalLine.setVisibility(View.VISIBLE);
            settingWifiSignalLay.setOnClickListener(this);
            if ("H117P".equals(drone.airBaseParameters.getAirSelectMode())) {
                wifi_titleText.setText(R.string.h117p_wifi_set_4);
            }
        }
        // H117P swaps the remote version block for its own version row with a firmware update
        // button.
        if (drone.airBaseParameters.getAirSelectMode().equals("H117P")) {
            remoteVersionLay.setVisibility(View.GONE);
            h117pVersionLay.setVisibility(View.VISIBLE);
            h117Pline.setVisibility(View.VISIBLE);

            tcV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    add117PVersionFragment();
                }
            });

            // Computing isneedUpd now means the first tap on tcupdate already sees the current
            // update state.
            fwButtonShow();
            tcupdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Values 1 and 2 both open the update screen, and only while getMotorStatus()
                    // returns 3; any other status shows a toast.
                    if (isneedUpd == 1 || isneedUpd == 2) {
                        if (drone.airMode.getMotorStatus() == 3) {
                            startActivity(new Intent().setClass(getActivity(), FirmwareUpdateActivity.class));
                        } else {
                            app.getToastUtil().showToast(getActivity(), getString(R.string.alretra_501_air_is_running));
                        }
                    } else {
                        // With no update pending, the tap dims the button to half alpha, mRunnable
                        // restores it after 300 ms, and fwButtonShow checks again, so a newly
                        // stored version turns the button red.
                        mHandler.postDelayed(mRunnable, 300);
                        tcupdate.setAlpha(0.5f);
                        fwButtonShow();
                    }
                }
            });
        }
    }
    /**
     * Only ever switches the label to the update text in red; when isneedUpd is 0 it leaves the
     * label as it was.
     */
    private void fwButtonShow() {
        isneedUpd = checkFWUpdate();
        LogX.e("============isneedUpd  "+isneedUpd);
        if (isneedUpd == 1 || isneedUpd == 2) {
            tcupdate.setText(getActivity().getResources().getString(R.string.h517_fw_4));
            tcupdate.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so
     * message 1 posted from the reader thread at ack 7 hides the dialog and closes the sockets on
     * that looper.
     */
    Handler mHnadler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                app.getMCommonDialog().hideProgressDialog();
                closeAll();
            }
        }
    };
    /**
     * Defaults to 2 when the key was never stored; a stored value other than 1 or 2 leaves both
     * radio buttons unchanged.
     */
    public void getPrefrence() {
        connectType = PreferenceUtils.getPrefInt(getActivity(), "SETTING_RELAYCONTROL_TYPE", 2);
        if (connectType == 1) {
            connectBlueTooth.setChecked(true);
            connectWifi.setChecked(false);
        }
        if (connectType == 2) {
            connectBlueTooth.setChecked(false);
            connectWifi.setChecked(true);
        }

    }

    /**
     * A non-empty getReallyModelName() replaces the passed model name; for example passed "X" with
     * really-name "" shows "X", while really-name "Y" shows "Y".
     */
    public void setVersionData(String HardwareVer, String SoftwareVer, String h501m_modelName) {
        relayHardwareVersion.setText(HardwareVer);
        relaySoftVersion.setText(SoftwareVer);
        String modelName = h501m_modelName;
        if (drone.relayHeartBeat.getReallyModelName() != null && !"".equals(drone.relayHeartBeat.getReallyModelName())) {
            modelName = drone.relayHeartBeat.getReallyModelName();
        }
        relayNameText.setText(modelName);

    }

    /**
     * getPrefrence runs after the new type is stored, so connectType and the radio state follow
     * the tapped choice.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.connectBlueTooth:
                PreferenceUtils.setPrefInt(getActivity(), "SETTING_RELAYCONTROL_TYPE", 1);
                getPrefrence();
                break;
            case R.id.connectWifi:
                PreferenceUtils.setPrefInt(getActivity(), "SETTING_RELAYCONTROL_TYPE", 2);
                getPrefrence();
                break;
            case R.id.settingRelayUp:
                // In Bluetooth mode the tap is ignored when the connection type is already 1 and
                // the relay model is "HT011A".
                if (connectType == 1) {
                    if (drone.airConnectionStatus.getConnectionType() == 1 && drone.relayHeartBeat.getModelName().equals("HT011A")) {
                        return;
                    }
                    // phoneModel() values 1 and 2 go through an 800 ms debounce and an adapter
                    // check; any other value opens the Bluetooth list directly.
                    int phoneType = app.getUtils().phoneModel();
                    if (phoneType == 1 || phoneType == 2) {
                        if (Utils.isCameraFastClick(800)) return;//防抖
                        isOpenBle();//进入蓝牙连接列表页面之前，先判断蓝牙是否打开
                    } else {
                        addBleList();
                    }
                } else if (connectType == 2) {
                    // In Wi‑Fi mode the connection page opens only when the connection type is 1;
                    // otherwise a not-connected toast is shown.
                    if (drone.airConnectionStatus.getConnectionType() == 1) {
                        showAirConnect();
                    } else {
                        app.getToastUtil().showToast(getActivity(), getResources().getString(R.string.h117_relay_no_connect));
                    }

                }
                break;
            case R.id.settingWifiSignalLay:
                // The signal page needs both connection type 1 and isRelayControl(); each failing
                // check gets its own toast.
                if (drone.airConnectionStatus.getConnectionType() == 1) {
                    if (drone.airConnectionStatus.isRelayControl()) {
                        addSetWifiSignalFragment();
                    } else {
                        app.getToastUtil().showToast(getActivity(), getResources().getString(R.string.zino_setting_wifi_signal_tip4));
                    }
                } else {
                    app.getToastUtil().showToast(getActivity(), getResources().getString(R.string.h117_relay_no_connect));
                }
                break;
        }
    }

    /**
     * H117P uses RelayWifiFragment; every other mode uses H501MRelayWifiFragment in the same
     * container.
     */
    public void showAirConnect() {
        if ("H117P".equals(drone.airBaseParameters.getAirSelectMode())) {
            addWifiListH117P();
        } else {
            addWifiList();//连接Wifi
        }
    }

    /**
     * Android returns a null adapter from getAdapter() when the device has no Bluetooth, so that
     * case and a disabled adapter each end with a toast instead of the list.
     */
    private void isOpenBle(){
        BluetoothManager bluetoothManager = (BluetoothManager) AlretraApplication.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            ToastUtil.showShort(getResources().getString(R.string.alretra_ble_not_supported),getActivity());
            return ;
        }else if(!mBluetoothAdapter.isEnabled()){
            ToastUtil.showShort(getResources().getString(R.string.alretra_open_the_ble),getActivity());
            return ;
        }
        addBleList();
    }

    /**
     * Only the relay version event is handled; the drone argument is the one that sent the event.
     */
    @Override
    public void onDroneEvent(AlretraDroneInterfaces.DroneEventsType event, AlretraDrone drone, Object extraData) {
        switch (event) {
            case ALRETRA_RELAYER_VERSION_INFO:
                setVersionData(drone.relayHeartBeat.getHardwareVer(), drone.relayHeartBeat.getSoftwareVer(), drone.relayHeartBeat.getH501m_modelName());
                LogX.e("111:" + drone.relayHeartBeat.getModelName() + "," + drone.relayHeartBeat.getHardwareVer() + "," + drone.relayHeartBeat.getSoftwareVer());
                break;
        }
    }


    /**
     * Socket work runs on a new thread because Android forbids network calls on the main thread;
     * the progress dialog shown first is hidden on a connect error or when ack 7 arrives.
     */
    public void sendData(String key, String ssid) {
        app.getMCommonDialog().showProgressDialog(getActivity(), "", true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (socket == null) {
                        // An open socket is reused, but the two streams are always wrapped anew
                        // over it.
                        socket = new Socket(AddressSetting.host("192.168.31.151"), 8811);
                    }
                    mavOut = new BufferedOutputStream(socket.getOutputStream());
                    mavIn = new BufferedInputStream(socket.getInputStream());
                    connected = true;
                    // This call does not return until the read loop in sendMavPacket ends, so the
                    // whole exchange runs on this thread.
                    sendWifiValue(key, ssid);
                } catch (Exception e) {
                    e.printStackTrace();
                    app.getMCommonDialog().hideProgressDialog();
                }

            }
        }).start();
    }

    /**
     * Packs the key and SSID into one msg_alretra_set_wifi packet and sends it on the command
     * socket.
     */
    public void sendWifiValue(String key, String ssid) {
        msg_alretra_set_wifi setWifi = new msg_alretra_set_wifi();
        setWifi.setWifi_Key(key);
        setWifi.setWifi_Ssid(ssid);
        LogX.e("ssid:" + ssid + "     setWifi_Ssid:" + setWifi.getWifi_Ssid());
        MAVLinkPacket packet = setWifi.pack();
        sendMavPacket(packet);
    }

    /**
     * Only command is set and the other fields stay at their defaults; for example ack 2 leads to
     * sendImageVlaue(3), which asks for the MD5 step.
     */
    public void sendImageVlaue(int par) {
        msg_command_long longs = new msg_command_long();
        longs.command = par;
        MAVLinkPacket packet = longs.pack();
        sendMavPacket(packet);
    }

    /**
     * param1 is a float, so a length such as 2500 goes out as 2500.0, and lengths above 16,777,216
     * can be rounded.
     */
    public void sendImageLen(int par, int len) {
        msg_command_long longs = new msg_command_long();
        longs.command = par;
        longs.param1 = len;
        MAVLinkPacket packet = longs.pack();
        sendMavPacket(packet);
    }


    /**
     * The packet is written only when mavOut exists, and a write error is only logged; reading
     * starts in both cases, and each ack-driven send opens a nested loop, so the stack grows by
     * one loop per step and all of them unwind once connected is false.
     */
    public void sendMavPacket(MAVLinkPacket sendMavPacket) {
        byte[] data = sendMavPacket.encodePacket();//利用mavlink的编码器编码数据
        try {
            if (mavOut != null) {
                mavOut.write(data);   //发送
                mavOut.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogX.e("MAVLink sned over");
        // This loop is how acks arrive, and acks trigger the next packet, so the next send happens
        // inside this same loop. A closeAll that gets as far as clearing connected, or the end
        // of the stream, ends it.
        while (connected) {
            readDataBlock();
        }

    }


    /**
     * mavIn.read blocks until bytes arrive; -1 means the stream ended, and 0 bytes simply returns
     * so the caller's loop reads again.
     */
    private void readDataBlock() {//读取数据的逻辑

        try {
            if (mavIn != null) {
                iavailable = mavIn.read(readData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogX.e("Exception:" + iavailable);
            // A read error is handled the same way as the end of the stream.
            iavailable = -1;
        }

        if (iavailable < 0) {
            closeAll();
            return;
        }
        if (iavailable < 1) {
            return;
        }
        for (i = 0; i < iavailable; i++) {//循环取出每一个解析出来的数据
            // Masking with 0xff turns the signed byte into 0..255 before it is fed to the parser,
            // so a byte read as -2 is passed as 254.
            receivedPacket = parser.mavlink_parse_char(readData[i] & 0x00ff);
            if (receivedPacket != null) {
                MAVLinkMessage msg = receivedPacket.unpack();
                // Each completed message is offered to both handlers: acks drive the upload steps
                // and heartbeats are only logged.
                getMessage(msg);
                readBackData(msg);
            }
        }
    }

    /**
     * Builds six colon-separated fields from a heartbeat: the four bytes of custom_mode from high
     * to low, then type, then autopilot, each run through textSizeAddZero.
     */
    public void readBackData(MAVLinkMessage msg) {
        if (msg.msgid == msg_heartbeat.MAVLINK_MSG_ID_HEARTBEAT) {
            msg_heartbeat heartbeat = (msg_heartbeat) msg;
            // The cast keeps the low 32 bits of custom_mode and the mask drops sign bits, so
            // 0x0A0B0C0D splits into 10, 11, 12 and 13.
            int Byte0 = (((int) heartbeat.custom_mode) >> 24) & 0x000000ff;
            int Byte1 = (((int) heartbeat.custom_mode) >> 16) & 0x000000ff;
            int Byte2 = (((int) heartbeat.custom_mode) >> 8) & 0x000000ff;
            int Byte3 = (((int) heartbeat.custom_mode) & 0x000000ff);
            int Byte6 = (((int) heartbeat.type) & 0x000000ff);
            int Byte7 = (((int) heartbeat.autopilot) & 0x000000ff);
            StringBuffer buffer = new StringBuffer().append(Utils.textSizeAddZero(Byte0) + ":");
            buffer.append(Utils.textSizeAddZero(Byte1) + ":");
            buffer.append(Utils.textSizeAddZero(Byte2) + ":");
            buffer.append(Utils.textSizeAddZero(Byte3) + ":");
            buffer.append(Utils.textSizeAddZero(Byte6) + ":");
            buffer.append(Utils.textSizeAddZero(Byte7));
            LogX.e("BSSID:" + buffer.toString());
        }
    }

    /**
     * ack.command names the step just confirmed, and each case starts the next one from the reader
     * thread.
     */
    public void getMessage(MAVLinkMessage msg) {
        if (msg.msgid == msg_command_ack.MAVLINK_MSG_ID_COMMAND_ACK) {
            msg_command_ack ack = (msg_command_ack) msg;
            switch (ack.command) {
                case 0: //开始上传
                    LogX.e("开始上传");
                    // Opening the image socket happens on its own thread, so this reader loop
                    // keeps running to receive the next ack.
                    begingConnectionImage();
                    break;
                case 1://传送图像
                    LogX.e("传送图像");
                    // Streams the file on the reader thread; the length sent afterwards starts one
                    // more nested read loop.
                    imagwTReansfe();
                    break;
                case 2://传送图像完毕
                    LogX.e("传送图像完毕");
                    sendImageVlaue(3);
                    break;
                case 3://MD5传送
                    LogX.e("MD5传送");
                    sendMD5Vlaue();
                    break;
                case 4://MDS传送完成
                    LogX.e("MDS传送完成");

                    break;
                case 5://MDS传送正确
                    LogX.e("MDS传送正确");
                    // closeAll ends every read loop, so the chain stops after this result.
                    closeAll();
                    app.getToastUtil().showToast(getActivity(),"send success!");
                    break;
                case 6://MDS传送错误
                     LogX.e("MDS传送错误");
                    closeAll();
                    app.getToastUtil().showToast(getActivity(),"send error!");

                    break;
                case 7://结束接收
                    // Handing message 1 to mHnadler moves the dialog hide and the closing of the
                    // sockets off the reader thread.
                    Message endMsg = new Message();
                    endMsg.what = 1;
                    mHnadler.sendMessage(endMsg);
                    break;
            }
        }
    }


    /**
     * Opens the command socket and starts the upload with command 0. It does nothing if a socket
     * already exists, so it runs at most once until closeAll clears the socket.
     */
    public void begingConnection() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (socket == null) {
                        LogX.e("开始连击Socket");
                        socket = new Socket(AddressSetting.host("192.168.31.151"), 8811);
                        LogX.e("Socket Connection");
                        //获取发送数据的流
                        mavOut = new BufferedOutputStream(socket.getOutputStream());
                        //设置接收数据的流
                        mavIn = new BufferedInputStream(socket.getInputStream());
                        connected = true;
                        // This thread then stays in the read loop of sendMavPacket for the rest of
                        // the exchange.
                        sendImageVlaue(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogX.e(" Exception " + e);
                }
            }
        }).start();
    }

    /**
     * Opens a second socket on another port for the file data, only when none is open, then asks
     * for step 1 on the command socket.
     */
    public void begingConnectionImage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (imageSocket == null) {
                        LogX.e("image Socket");
                        imageSocket = new Socket(AddressSetting.host("192.168.31.151"), 8822);
                        LogX.e("image Connection");
                        //获取发送数据的流
                        imageMavOut = new BufferedOutputStream(imageSocket.getOutputStream());
                        //设置接收数据的流
                        imageMavIn = new BufferedInputStream(imageSocket.getInputStream());
                        msg_command_long longs = new msg_command_long();
                        longs.command = 1;
                        // Command 1 is written straight to mavOut rather than through
                        // sendMavPacket, so this thread starts no read loop; the reply is read by
                        // the loop already running.
                        mavOut.write(longs.pack().encodePacket());
                        mavOut.flush();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogX.e(" Exception " + e);
                }
            }
        }).start();
    }

    public void imagwTReansfe() {
        try {
            // mFile is set before the stream opens; a missing file throws, gets logged, and then
            // no length is sent, so the chain waits with nothing further to send.
            mFile = new File(Utils.DOWNLAOD_SHARE_IMAGE, "root_uImage");
            FileInputStream fstream = new FileInputStream(mFile);
            LogX.e("文件总共大小：" + fstream.available());
            int len = 0;
            byte[] buffers = new byte[1024];
            int sum = 0;
            // Copies in 1024-byte chunks and adds them up: a 2500-byte file is read as 1024, 1024
            // and 452, so sum is 2500 and sendImageLen(2, 2500) follows.
            while ((len = fstream.read(buffers, 0, buffers.length)) != -1) {
                sum = sum + len;
                LogX.e("fstream.read(buffers):" + len);
                imageMavOut.write(buffers, 0, len);
                imageMavOut.flush();
            }
            LogX.e("写入完毕！写入大小：" + sum);
            sendImageLen(2, sum);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendMD5Vlaue() {
        // The MD5 text of mFile goes over the image socket as bytes in the platform charset, and
        // its byte count follows as param1 of command 4.
        String str = MD5Util.getFileMD5String(mFile);
        LogX.e("md5Str:" + str);
        byte[] buffers = str.getBytes();
        try {
            if (imageMavOut != null) {
                imageMavOut.write(buffers);
                imageMavOut.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogX.e("发送MD5完成");
        // For a 32-character MD5 string, buffers.length is 32 and that is the value sent.
        sendImageLen(4, buffers.length);
        while (connected) {
            readDataBlock();
        }
    }


    /**
     * Nulls each socket after closing it, so sendData, begingConnection and begingConnectionImage
     * connect again on the next use; the stream fields keep their closed objects until a new
     * connect replaces them.
     */
    private void closeAll() {
        try {
            if (socket != null) {
                socket.close();
                mavOut.close();
                mavIn.close();
                socket = null;
            }
            if (imageSocket != null) {
                imageMavIn.close();
                imageSocket.close();
                imageMavOut.close();
                imageSocket = null;
            }
            // This is the last step of the try block, so if any close above throws, connected
            // stays true.
            connected = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removing the listener stops version events from touching this view after destroy, and
     * closing the sockets makes a read blocked in another thread fail so its loop ends.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        drone.events.removeDroneListener(this);
        closeAll();
    }


    /**
     * Acts as a toggle: the first call shows the Wi‑Fi page and sets a back arrow that calls this
     * method again, and that second call removes the page and restores the scroll view.
     */
    public void addWifiList() {
        if (relayFragment == null) {
            alretraRelayScroll.setVisibility(View.GONE);
            connectFragment.setVisibility(View.VISIBLE);
            relayFragment = new H501MRelayWifiFragment();
            getFragmentManager().beginTransaction().replace(R.id.connectFragment, relayFragment).commit();
            setHead(view, true, getString(R.string.alretra_501_relay_wifi_dialog_first_title), true);
            ImageView backImage = (ImageView) view.findViewById(R.id.headBackImg);

            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addWifiList();
                }
            });
        } else {
            setHead(view, false, "", true);
            if (null != relayFragment) {
                alretraRelayScroll.setVisibility(View.VISIBLE);
                connectFragment.setVisibility(View.GONE);
                getFragmentManager().beginTransaction().remove(relayFragment).commit();
                relayFragment = null;
            }
        }
    }

    /**
     * Same toggle as addWifiList, but it hosts RelayWifiFragment and uses its own field, so the
     * two pages are tracked apart.
     */
    public void addWifiListH117P() {
        if (relayFragmentH117P == null) {
            alretraRelayScroll.setVisibility(View.GONE);
            connectFragment.setVisibility(View.VISIBLE);
            relayFragmentH117P = new RelayWifiFragment();
            getFragmentManager().beginTransaction().replace(R.id.connectFragment, relayFragmentH117P).commit();
            setHead(view, true, getString(R.string.alretra_501_relay_wifi_dialog_first_title), true);
            ImageView backImage = (ImageView) view.findViewById(R.id.headBackImg);

            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addWifiListH117P();
                }
            });
        } else {
            setHead(view, false, "", true);
            if (null != relayFragmentH117P) {
                alretraRelayScroll.setVisibility(View.VISIBLE);
                connectFragment.setVisibility(View.GONE);
                getFragmentManager().beginTransaction().remove(relayFragmentH117P).commit();
                relayFragmentH117P = null;
            }
        }
    }

    H501MBlueToolFragment bleFragment;

    /**
     * Works as a toggle like the others, but the page slides in and out, and it is removed only
     * when the out animation ends.
     */
    public void addBleList() {
        if (bleFragment == null) {
            alretraRelayScroll.setVisibility(View.GONE);
            connectFragment.setVisibility(View.VISIBLE);
            // The animation needs a Context, so it is skipped when the fragment is no longer
            // attached.
            if (getActivity() != null) {
                Animation inAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.h501m_setting_in);
                connectFragment.startAnimation(inAnim);
            }
            bleFragment = new H501MBlueToolFragment();
            getFragmentManager().beginTransaction().replace(R.id.connectFragment, bleFragment).commit();
            setHead(view, true, getString(R.string.alretra_501_ble_dialog_first_title), true);

            ImageView backImage = (ImageView) view.findViewById(R.id.headBackImg);
            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addBleList();
                }
            });
        } else {
            setHead(view, false, "", true);
            if (null != bleFragment && getActivity() != null) {
                Animation outAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.h501m_setting_out);
                outAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        connectFragment.setVisibility(View.GONE);
                        getFragmentManager().beginTransaction().remove(bleFragment).commit();
                        // bleFragment stays non-null until here, so a tap during the out animation
                        // takes the closing branch again and starts another out animation.
                        bleFragment = null;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                connectFragment.startAnimation(outAnim);
                alretraRelayScroll.setVisibility(View.VISIBLE);
                Animation inAlphaAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.h501m_setting_in_alpha);
                alretraRelayScroll.startAnimation(inAlphaAnim);
            }
        }
    }

    /**
     * Toggles the Wi‑Fi signal page; its header title changes to the H117P text in that mode.
     */
    public void addSetWifiSignalFragment() {
        if (null == wifiSignalFragment) {
            alretraRelayScroll.setVisibility(View.GONE);
            connectFragment.setVisibility(View.VISIBLE);
            wifiSignalFragment = new WifiSignalSettingFragment();
            getFragmentManager().beginTransaction().replace(R.id.connectFragment, wifiSignalFragment).commit();
            String title = getString(R.string.zino_setting_wifi_signal_title);
            if ("H117P".equals(drone.airBaseParameters.getAirSelectMode())) {
                title = getString(R.string.h117p_wifi_set_4);
            }
            setHead(view, true, title, true);
            ImageView backImage = (ImageView) view.findViewById(R.id.headBackImg);
            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addSetWifiSignalFragment();
                }
            });
        } else {
            setHead(view, false, "", true);
            if (null != wifiSignalFragment) {
                alretraRelayScroll.setVisibility(View.VISIBLE);
                connectFragment.setVisibility(View.GONE);
                getFragmentManager().beginTransaction().remove(wifiSignalFragment).commit();
                wifiSignalFragment = null;
            }
        }
    }

    /**
     * Toggles the version detail page in the shared container and uses the remote control settings
     * title.
     */
    public void add117PVersionFragment() {
        if (null == versionsDetailFragment) {
            alretraRelayScroll.setVisibility(View.GONE);
            connectFragment.setVisibility(View.VISIBLE);
            versionsDetailFragment = new VersionsDetailFragment();
            getFragmentManager().beginTransaction().replace(R.id.connectFragment, versionsDetailFragment).commit();
            setHead(view, true, getString(R.string.remote_control_settings), true);
            ImageView backImage = (ImageView) view.findViewById(R.id.headBackImg);
            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    add117PVersionFragment();
                }
            });
        } else {
            setHead(view, false, "", true);
            if (null != versionsDetailFragment) {
                alretraRelayScroll.setVisibility(View.VISIBLE);
                connectFragment.setVisibility(View.GONE);
                getFragmentManager().beginTransaction().remove(versionsDetailFragment).commit();
                versionsDetailFragment = null;
            }
        }
    }

    /**
     * Returns 0, 1 or 2 and also writes the downloaded version into totalVersion as a side effect.
     * For example, with stored FIRMWARE_VERSIONS set, a downloaded version "V2" and a remote base
     * "V1", it returns 1, while a remote base of "upgrading" returns 2.
     */
    private int checkFWUpdate() {
        if ("".equals(PreferenceUtils.getPrefString(getActivity(), "FIRMWARE_VERSIONS", ""))) {
            return 0;
        }
        // Builds the downloaded firmware info for the "HT016P" product from what is stored on the
        // phone.
        ProductUpdateBean mDownFWInfoBean = new ProductUpdateBean(getActivity(), "HT016P");
        totalVersion.setText(mDownFWInfoBean.getVersion());
        LogX.e("============="+mDownFWInfoBean.getVersion());
        if ("".equals(mDownFWInfoBean.getVersion())) {
            return 0;
        }
        if (drone.relayHeartBeat.getRemotoBaseVersion().equals("upgrading")) {
            return 2;
        }
        if ("".equals(PreferenceUtils.getPrefString(getActivity(), "FIRMWARE_VERSIONS", ""))) {
            return 0;
        }
        if ("".equals(drone.relayHeartBeat.getRemotoBaseVersion())) {
            return 0;
        }
        // For "V_factory" the relay's software version is compared with the Wi‑Fi firmware entry
        // through FirmwareUtils; an empty software version counts as no update.
        if ("V_factory".equals(drone.relayHeartBeat.getRemotoBaseVersion())) {
            if ("".equals(drone.relayHeartBeat.getSoftwareVer())) {
                return 0;
            }
            HashMap<String, String> baseInfo = new HashMap<>();
            baseInfo.put(FirmwareCommon.RemoteFW.RemoteWifi.getValue(), drone.relayHeartBeat.getSoftwareVer());
            HashMap<String, String> fm = new HashMap<>();
            fm.put(FirmwareCommon.RemoteFW.RemoteWifi.getValue(), mDownFWInfoBean.getFirmwareVersion(FirmwareCommon.RemoteFW.RemoteWifi.getValue()).getVersion());
            if (FirmwareUtils.checkRemoteNeedUpdate(baseInfo, fm)) {
                return 1;
            } else {
                return 0;
            }
        } else {
            LogX.e("firmware======${}== ${}" + drone.relayHeartBeat.getRemotoBaseVersion() + "  " + mDownFWInfoBean.getVersion());
            // Any other remote version counts as outdated when it differs as a string from the
            // downloaded version, in either direction.
            if (!drone.relayHeartBeat.getRemotoBaseVersion().equals(mDownFWInfoBean.getVersion())) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Bound to the creating thread's looper; it only serves the delayed alpha reset of tcupdate.
     */
    Handler mHandler = new Handler();
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            tcupdate.setAlpha(1.0f);
            // Clearing all callbacks means a run removes any reset still waiting from earlier
            // taps, so one reset covers several quick taps.
            mHandler.removeCallbacksAndMessages(null);
        }
    };
}
