/*
 * Relay settings screen that shows the relay's hardware, software and model strings, toggles a
 * child Wi-Fi list, and sends Wi-Fi credentials or an image file to the relay as MAVLink over
 * plain TCP sockets. Each send goes out on a control socket, after which the worker thread waits
 * in a shared read loop that parses replies byte by byte. Command acknowledgements from that loop
 * start each next upload step: open the image socket, stream the file, send its length, then send
 * its MD5. The sockets, streams, parser and connected flag are shared by the threads the fragment
 * starts. closeAll closes the sockets and clears connected, which ends the read loop.
 */
package com.dordalix.hbsdrone.fragments.setting;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.dordalix.hbsdrone.fragments.RelayWifiFragment;
import com.dordalix.hbsdrone.utils.AddressSetting;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.MD5Util;
import com.dordalix.hbsdrone.utils.Utils;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.Socket;

public class RelayFragment extends Fragment implements View.OnClickListener, AlretraDroneInterfaces.OnDroneListener {
    private View view;
    private AlretraDroneApplication app;
    private AlretraDrone drone;
    private LinearLayout settingRelayIDLay;
    private LinearLayout settingRelayUp;
    private TextView settingRelayID;
    private EditText settingRelayPassword;
    private Button settingRelayReset;
    private boolean isUp = false;
    /**
     * Non-null exactly while the Wi-Fi list child fragment is shown; addWifiList uses it as its
     * toggle state.
     */
    private RelayWifiFragment relayFragment;
    private LinearLayout relayLay;
    private LinearLayout hunsanRelayLay;
    private ScrollView alretraRelayScroll;
    /**
     * Static, so onActivityResult reads whatever value was last stored here when no result Intent
     * comes back.
     */
    public static String mSSID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The drone comes from the application object; this same instance gets the fragment as
        // listener in initView and loses it in onDestroy.
        app = (AlretraDroneApplication) AlretraDroneApplication.getApplication();
        drone = app.drone;
        view = inflater.inflate(R.layout.alretra_setting_relay, container, false);
        initView(view);
        return view;
    }

    public void initView(View view) {
        settingRelayIDLay = (LinearLayout) view.findViewById(R.id.settingRelayIDLay);
        settingRelayUp = (LinearLayout) view.findViewById(R.id.settingRelayUp);
        settingRelayID = (TextView) view.findViewById(R.id.settingRelayID);
        settingRelayPassword = (EditText) view.findViewById(R.id.settingRelayPassword);
        settingRelayReset = (Button) view.findViewById(R.id.settingRelayReset);
        relayLay = (LinearLayout) view.findViewById(R.id.relayLay);
        alretraRelayScroll = (ScrollView) view.findViewById(R.id.alretraRelayScroll);
        hunsanRelayLay = (LinearLayout) view.findViewById(R.id.hunsanRelayLay);
        relayHardwareVersion = (TextView) view.findViewById(R.id.relayHardwareVersion);
        relaySoftVersion = (TextView) view.findViewById(R.id.relaySoftVersion);
        relayNameText = (TextView) view.findViewById(R.id.relayNameText);
        // These four views share one listener, but onClick acts only on settingRelayUp and
        // settingRelayReset; taps on the ID row and ID text match no case.
        View[] views = {settingRelayReset, settingRelayUp, settingRelayIDLay, settingRelayID};
        for (int i = 0; i < views.length; i++) {
            views[i].setOnClickListener(this);
        }
        drone.events.addDroneListener(this);
        LogX.e("========>" + drone.airConnectionStatus.getConnectionType() + "  ,getModelName:" + drone.relayHeartBeat.getModelName());
        // Version fields are filled right away only for connection type 1; otherwise they wait for
        // ALRETRA_RELAYER_VERSION_INFO.
        if (drone.airConnectionStatus.getConnectionType() == 1) {
            setVersionData(drone.relayHeartBeat.getHardwareVer(), drone.relayHeartBeat.getSoftwareVer(), drone.relayHeartBeat.getModelName());
        }
    }

    /**
     * The three TextViews are bound in initView, so this must not run before onCreateView.
     */
    public void setVersionData(String hardwareVer, String softVer, String modeName) {
        relayHardwareVersion.setText(hardwareVer);
        relaySoftVersion.setText(softVer);
        relayNameText.setText(modeName);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.settingRelayUp:
                // The Wi-Fi list toggle works only for connection type 1; on other connection
                // types the tap does nothing.
                if (drone.airConnectionStatus.getConnectionType() == 1) {
                    addWifiList();
                }
                break;
            case R.id.settingRelayReset:
                // The SSID is read from the ID TextView, which onActivityResult fills, and the key
                // from the password field; nothing is sent unless both are non-empty. sendData
                // takes the key first.
                String ssid = settingRelayID.getText().toString();
                String key = settingRelayPassword.getText().toString();
                if (ssid.length() > 0 && key.length() > 0) {
                    sendData(key, ssid);
                }
                break;
        }
    }

    public void sendWifiValue(String key, String ssid) {
        msg_alretra_set_wifi wifi = new msg_alretra_set_wifi();
        wifi.setWifi_Key(key);
        wifi.setWifi_Ssid(ssid);
        LogX.e("ssid:" + ssid + "      setWifi_Ssid:" + wifi.getWifi_Ssid());
        MAVLinkPacket packet = wifi.pack();
        sendMavPacket(packet);
    }

    /**
     * Every field except command keeps its default, so the relay sees only the step number; used
     * for upload steps 0, 1 and 3.
     */
    public void sendImageVlaue(int commandValue) {
        msg_command_long command_long = new msg_command_long();
        command_long.command = commandValue;
        MAVLinkPacket packet = command_long.pack();
        sendMavPacket(packet);
    }

    /**
     * Like sendImageVlaue, but param1 carries a byte count: the file length for step 2 and the MD5
     * string length for step 4.
     */
    public void sendImageLen(int commandValue, int imageLen) {
        msg_command_long command_long = new msg_command_long();
        command_long.command = commandValue;
        command_long.param1 = imageLen;
        MAVLinkPacket packet = command_long.pack();
        sendMavPacket(packet);
    }

    // Sends the packet, then keeps reading replies until the connection is closed
    public void sendMavPacket(MAVLinkPacket packet) {
        // When mavOut is null the packet is not written, but the method still goes on to
        // readReplies.
        byte[] bte = packet.encodePacket();
        try {
            if (mavOut != null) {
                mavOut.write(bte);
                mavOut.flush();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        LogX.e("MAVLink sned over");
        // connected starts true and only closeAll sets it false, so unless another reply loop is
        // already running this blocks the calling thread until an ack that closes the connection
        // arrives or onDestroy runs; callers must not be on the main thread.
        readReplies();
    }

    /**
     * The socket fields are not reset to null, so sendData tells a closed control socket apart
     * with isClosed. Closing a socket while another thread is blocked reading it makes that read
     * throw, which readDataBlock turns into -1.
     */
    private void closeAll() {
        try {
            if (socket != null) {
                socket.close();
                mavOut.close();
                mavIn.close();
            }
            if (imageSocket != null) {
                imageMavIn.close();
                imageSocket.close();
                imageMavOut.close();
            }
            // Setting connected to false is what ends the read loops in sendMavPacket and
            // sendMD5Vlaue; it stays false until sendData opens a new socket, so other later sends
            // in this fragment return without waiting for replies.
            connected = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected MAVLinkPacket receivedPacket;
    /**
     * One read fills at most 4096 bytes, which may hold several packets or only part of one.
     */
    protected byte[] readData = new byte[4096];
    /**
     * The parser keeps partial-packet state between calls, so a packet split across two reads is
     * still assembled; bytes must reach it in arrival order from one thread, which the readReplies
     * guard ensures.
     */
    protected Parser parser = new Parser();
    /**
     * Starts true, so a send on a socket opened by begingConnection, which never sets this flag,
     * still waits for replies.
     */
    protected boolean connected = true;
    private int availableBytes;
    private int packetIndex;
    /**
     * Read and written only under the fragment's monitor; true while some thread is inside the
     * readReplies loop.
     */
    private boolean readingReplies;

    // Only one thread reads replies at a time; a send made while replies are being read leaves
    // the reading to the loop already running.
    private void readReplies() {
        synchronized (this) {
            if (readingReplies) return;
            readingReplies = true;
        }
        // The finally block clears the flag even if a handler throws, so a later send can start a
        // new loop.
        try {
            while (connected) {
                readDataBlock();
            }
        } finally {
            synchronized (this) {
                readingReplies = false;
            }
        }
    }

    /**
     * Blocks in read until data arrives, the stream ends or the socket is closed.
     */
    private void readDataBlock() {
        try {
            if (mavIn != null) {
                availableBytes = mavIn.read(readData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogX.e("Exception:" + availableBytes);
            availableBytes = -1;
        }
        // A failed read or the end of the stream closes the connection, which ends the read loop.
        if (availableBytes < 0) {
            closeAll();
        }
        if (availableBytes < 1) return;
        // Each byte goes to the parser as a value from 0 to 255, and a packet is dispatched as
        // soon as its last byte arrives. A buffer holding one and a half packets dispatches one
        // and leaves the rest in the parser.
        for (packetIndex = 0; packetIndex < availableBytes; packetIndex++) {
            int unsignedByte = readData[packetIndex] & 0x00FF;
            receivedPacket = parser.mavlink_parse_char(unsignedByte);
            if (receivedPacket != null) {
                MAVLinkMessage mavLinkMessage = receivedPacket.unpack();
                // getMessage may send further commands from here; their sendMavPacket calls return
                // at once because this thread already runs the read loop.
                getMessage(mavLinkMessage);
                readBackData(mavLinkMessage);
            }
        }
    }

    private String KEY;

    public void readBackData(MAVLinkMessage mav) {
        if (mav.msgid == msg_heartbeat.MAVLINK_MSG_ID_HEARTBEAT) {
            msg_heartbeat heart = (msg_heartbeat) mav;
            // custom_mode is split into four bytes, highest first: 0x01020304 gives version 1,
            // product 2, os 3, counter 4. The cast binds before the shift, and the 0xFF mask keeps
            // each part in 0 to 255. The result is only logged.
            int version = (int) heart.custom_mode >> 24 & 0xFF;
            int product = (int) heart.custom_mode >> 16 & 0xFF;
            int os = (int) heart.custom_mode >> 8 & 0xFF;
            int counter = (int) heart.custom_mode >> 0 & 0xFF;
            int company = heart.type & 0xFF;
            int source = heart.autopilot & 0xFF;
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(Utils.textSizeAddZero(version) + ":" + Utils.textSizeAddZero(product) + ":" + Utils.textSizeAddZero(os) + ":" + Utils.textSizeAddZero(counter) + ":" + Utils.textSizeAddZero(company) + ":" + Utils.textSizeAddZero(source));
            LogX.e("BSSID:" + stringBuffer.toString());
        }
    }

    public void getMessage(MAVLinkMessage mavLinkMessage) {
        // Acks drive the upload: ack 0 opens the image socket and sends command 1; ack 1 streams
        // the file and sends command 2; ack 2 sends command 3; ack 3 sends the MD5 and command 4;
        // acks 5 and 6 end it. Other message types and ack values are ignored.
        if (mavLinkMessage.msgid == msg_command_ack.MAVLINK_MSG_ID_COMMAND_ACK) {
            msg_command_ack command = (msg_command_ack) mavLinkMessage;
            switch (command.command) {
                case 0:
                    LogX.e("开始上传");
                    // Runs on a new thread, whose command 1 send finds this loop running and
                    // returns without reading.
                    begingConnectionImage();
                    break;
                case 1:
                    LogX.e("传送图像");
                    // The whole file is streamed on this reading thread, so no further reply is
                    // handled until it finishes.
                    imagwTReansfe();
                    break;
                case 2:
                    LogX.e("传送图像完毕");
                    sendImageVlaue(3);
                    break;
                case 3:
                    LogX.e("MD5传送");
                    sendMD5Vlaue();
                    break;
                case 4:
                    LogX.e("MDS传送完成");
                    break;
                case 5:
                    LogX.e("MDS传送正确");
                    // Clearing connected here makes the loop stop once the current buffer has been
                    // parsed.
                    closeAll();
                    app.getToastUtil().showToast(getActivity(), "send success!");
                    break;
                case 6:
                    LogX.e("MDS传送错误");
                    closeAll();
                    app.getToastUtil().showToast(getActivity(), "send error!");
                    break;
                case 7:
                    // Hide the progress dialog and close the sockets on the main thread
                    Message msg = new Message();
                    msg.what = 1;
                    mHnadler.sendMessage(msg);
                    break;
            }
        }
    }

    /**
     * Bound to the looper of the thread that creates the fragment, so the ack 7 work runs there
     * instead of on the reading thread.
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

    private BufferedOutputStream mavOut;
    private BufferedInputStream mavIn;
    private BufferedOutputStream imageMavOut;
    private BufferedInputStream imageMavIn;
    private Socket socket;
    private Socket imageSocket;

    /**
     * Starts the image upload: opens the control socket on port 8811 only if none was ever opened,
     * sends command 0, then this worker thread waits in the read loop while the replies drive the
     * later steps.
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
                        mavOut = new BufferedOutputStream(socket.getOutputStream());
                        mavIn = new BufferedInputStream(socket.getInputStream());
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
     * Opens a second socket on port 8822 for the raw image bytes and the MD5 string; acks still
     * arrive on the control socket. It does nothing if imageSocket was ever set, even if it has
     * been closed.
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
                        imageMavOut = new BufferedOutputStream(imageSocket.getOutputStream());
                        imageMavIn = new BufferedInputStream(imageSocket.getInputStream());
                        sendImageVlaue(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogX.e(" Exception " + e);
                }
            }
        }).start();
    }


    /**
     * Set by imagwTReansfe and read by sendMD5Vlaue, so the MD5 step relies on an earlier transfer
     * in the same fragment.
     */
    private File mFile;

    public void imagwTReansfe() {
        FileInputStream fstream = null;
        try {
            mFile = new File(Utils.DOWNLAOD_SHARE_IMAGE, "root_uImage");
            fstream = new FileInputStream(mFile);
            LogX.e("文件总共大小：" + fstream.available());
            // Reads in 1024-byte chunks and flushes each one: a 2500-byte file goes out as 1024,
            // 1024 and 452 bytes, and fileLen ends at 2500.
            byte[] buffers = new byte[1024];
            int fileLen = 0;
            int len = 0;
            while ((len = fstream.read(buffers, 0, buffers.length)) != -1) {
                fileLen = fileLen + len;
                LogX.e("fstream.read(buffers):" + len);
                imageMavOut.write(buffers, 0, len);
                imageMavOut.flush();
            }

            LogX.e("写入完毕！写入大小：" + fileLen);
            // Sends the count actually written, not the available() estimate logged above.
            sendImageLen(2, fileLen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendMD5Vlaue() {
        // The MD5 string is written as bytes in the platform default charset, then command 4
        // carries that byte count so the relay knows how much to read.
        String md5Str = MD5Util.getFileMD5String(mFile);
        LogX.e("md5Str:" + md5Str);
        byte[] md5Buffers = md5Str.getBytes();
        try {
            if (imageMavOut != null) {
                imageMavOut.write(md5Buffers);
                imageMavOut.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogX.e("发送MD5完成");
        sendImageLen(4, md5Buffers.length);
        // Returns at once when reached from the read loop through ack 3, since that loop is
        // already running.
        readReplies();
    }

    private TextView relayHardwareVersion;
    private TextView relaySoftVersion;
    private TextView relayNameText;

    @Override
    public void onDroneEvent(AlretraDroneInterfaces.DroneEventsType event, AlretraDrone drone, Object extra) {
        switch (event) {
            case ALRETRA_RELAYER_VERSION_INFO:
                setVersionData(drone.relayHeartBeat.getHardwareVer(), drone.relayHeartBeat.getSoftwareVer(), drone.relayHeartBeat.getModelName());
                LogX.e("111:" + drone.relayHeartBeat.getModelName() + "," + drone.relayHeartBeat.getHardwareVer() + "," + drone.relayHeartBeat.getSoftwareVer());
                break;
        }
    }

    // Toggles between the settings view and the relay Wi-Fi list
    public void addWifiList() {
        // While the child list fills the alretraRelayFragment container, the settings scroll view
        // and the other relay layout are hidden; they are shown again once it is removed.
        if (relayFragment == null) {
            alretraRelayScroll.setVisibility(View.GONE);
            hunsanRelayLay.setVisibility(View.GONE);
            relayFragment = new RelayWifiFragment();
            getFragmentManager().beginTransaction().add(R.id.alretraRelayFragment, relayFragment).commit();
        } else {
            if (relayFragment != null) {
                alretraRelayScroll.setVisibility(View.VISIBLE);
                hunsanRelayLay.setVisibility(View.VISIBLE);
                getFragmentManager().beginTransaction().remove(relayFragment).commit();
                // Clearing the field makes the next tap add a new list fragment.
                relayFragment = null;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned Intent takes priority, and its result extra replaces the SSID text unless it
        // is empty. With no Intent, the static mSSID is used if it is non-empty.
        if (data != null) {
            String result = data.getExtras().getString("result");
            if (!"".equals(result)) {
                settingRelayID.setText(result);
            }
        } else {
            if (mSSID.length() > 0) {
                settingRelayID.setText(mSSID);
            }
        }
    }

    public void sendData(final String psw, final String ssid) {
        // The dialog stays up until ack 7 hides it through the handler, or until the connect below
        // throws.
        app.getMCommonDialog().showProgressDialog(getActivity(), "", true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new socket is opened only when there is none or the last one was closed,
                    // and connected is reset only then. Reusing an open socket keeps the current
                    // flag.
                    if (socket == null || socket.isClosed()) {
                        socket = new Socket(AddressSetting.host("192.168.31.151"), 8811);
                        connected = true;
                    }
                    // The streams are rebuilt on every call, even for a reused socket.
                    mavOut = new BufferedOutputStream(socket.getOutputStream());
                    mavIn = new BufferedInputStream(socket.getInputStream());
                    sendWifiValue(psw, ssid);
                } catch (Exception e) {
                    e.printStackTrace();
                    app.getMCommonDialog().hideProgressDialog();
                }
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops version updates to a destroyed view, and closeAll ends any worker
        // still blocked in the read loop.
        drone.events.removeDroneListener(this);
        closeAll();
    }
}
