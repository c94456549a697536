/*
 * Control screen for a Bluetooth link to a board. It binds the views, registers itself and a
 * DataReceiver with the BluetoothLinkManager singleton, and starts a FirmwareUploader when a
 * firmware path resolves. Incoming frames arrive through onData or onPacketReceived and go to
 * parseData, which matches the header in bytes 2–5 and fills the attitude, coordinate, voltage and
 * version views. onConnectionStateChanged starts or stops the refresh runnable on uiHandler and
 * starts a 10-second countdown on disconnect. A full wake lock is held between onResume and
 * onPause, and onDestroy undoes the registration, stops the uploader and clears the cached device
 * address.
 */
package com.dordalix.hbsdrone.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.Utils;

import java.util.Timer;

import org.apache.commons.codec.DecoderException;

import unnamed.AppConstants;
import unnamed.BluetoothLinkManager;
import unnamed.ConnectCountdown;
import unnamed.ConnectTask;
import unnamed.DataListener;
import unnamed.DataPacket;
import unnamed.DataReceiver;
import unnamed.DataReceiverImpl;
import unnamed.DialogClickListener;
import unnamed.FileUtils;
import unnamed.FirmwareUploader;
import unnamed.LinkListener;
import unnamed.PrefUtils;
import unnamed.ProgressCancelListener;
import unnamed.ProgressListener;
import unnamed.RadioCheckListener;
import unnamed.RadioCheckListenerB;
import unnamed.RefreshRunnable;
import unnamed.RollSeekListener;
import unnamed.ThrottleSeekListener;
import unnamed.ToastUtils;
import unnamed.UiHandler;
import unnamed.ViewClickListener;
import unnamed.YawSeekListener;

public class HY007Activity extends Activity implements LinkListener,
		DataListener, ProgressListener {

	private LinearLayout connectLayout;// 顶部状态布局按钮
	private TextView statusText; // 顶部蓝牙连接状态文字显示
	private ImageView batteryIcon; // 顶部电池显示
	private ImageView signalIcon;// 顶部显示信号

	private ImageView modeIcon;// 运行模式显示

	private Button disconnectButton; // 断开连接
	private Button connectButton; // 连接按钮
	private Button startButton; // 解锁按钮
	private Button resetButton; // 复位按钮
	private SeekBar throttleSeekBar; // 手柄感度设定

	private SeekBar rollSeekBar;// 中间轴修正
	private SeekBar yawSeekBar;// 最上方水平微调

	private TextView yText;
	private TextView zText;
	private TextView xText;
	private TextView pitchText; // 上下倾斜
	private TextView rollText;// 左右倾斜
	private TextView yawText;// 水平旋转角度

	private RadioGroup radioGroup; // 工作模式 无头/有头
	private RadioButton radioButton; // 单选按钮 无头/有头
	private LinearLayout layoutB;
	private RadioGroup radioGroupB; // 声音设定
	private LinearLayout layoutC;// 水平调整
	private LinearLayout layoutD;
	private LinearLayout layoutE; // 模式布局
	private LinearLayout layoutF; // 倾斜信息显示

	private TextView versionText;// 顶部的版本号
	private TextView softwareVersionText;// 单片机软件版本号
	private TextView hardwareVersionText;// 单片机硬件版本号
	private TextView voltageText;// 遥控器电池电压图片的右边电压数字

	private BluetoothManager bluetoothManager;
	/**
	 * Static, so it is shared by every instance; each initBluetooth call reads it again.
	 */
	private static BluetoothAdapter bluetoothAdapter;
	private BluetoothLinkManager linkManager;
	private ConnectTask connectTask;// 连接任务
	private boolean isDestroyed = false;
	/**
	 * Set together with isLinkActive in onConnectionStateChanged.
	 */
	private boolean isConnected = false;
	private Thread workerThread = null;
	private boolean isLinkActive = false;
	private boolean needsVerify = false;
	private FirmwareUploader firmwareUploader;
	private String filePath;
	private ProgressDialog progressDialog;
	private Timer timer;
	private String deviceAddress;
	private ConnectCountdown countdownTimer;// 蓝牙连接倒数10秒

	public boolean keepScreenOn = false;
	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock = null;
	/**
	 * Payload of the last packet from onPacketReceived; the version case in parseData runs only
	 * while this is non-null.
	 */
	private byte[] lastPacket;

	private boolean isFirstRun = true;
	private boolean isCalibrating = false;// 是否正在校准
	private boolean toggleState;
	private final int progressDialogId = 0x112;

	private int progress = 0;
	private boolean isBusy = false;
	private String fileName = Utils.DEFAULT_FILE_NAME;

	private long timeoutMs = 10;
	private int sampleIndex = 0;
	private int[] samples = new int[100];

	public Handler uiHandler;// handler事件

	/**
	 * The BluetoothManager is looked up only once, but the adapter is read on every call; returns
	 * false when the system has no Bluetooth service or no adapter.
	 */
	private boolean initBluetooth() {

		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
			if (bluetoothManager == null) {
				return false;
			}
		}
		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null) {
			return false;
		}
		return true;
	}

	public void initViews() {

		// The result is ignored, so the views are still set up when Bluetooth is missing.
		if (!initBluetooth()) {

		}
		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// Acquired in onResume and released in onPause, so the screen stays on only while the
		// activity is in front.
		wakeLock = powerManager.newWakeLock(
				PowerManager.FULL_WAKE_LOCK, "Lock");
		connectLayout = (LinearLayout) findViewById(R.id.connectLayout);
		resetButton = (Button) findViewById(R.id.resetButton);
		layoutB = (LinearLayout) findViewById(R.id.layoutB);
		layoutC = (LinearLayout) findViewById(R.id.layoutC);
		layoutD = (LinearLayout) findViewById(R.id.layoutD);
		layoutF = (LinearLayout) findViewById(R.id.layoutF);
		layoutE = (LinearLayout) findViewById(R.id.layoutE);
		modeIcon = (ImageView) findViewById(R.id.modeIcon);
		radioGroup = (RadioGroup) findViewById(R.id.radioWork);
		radioGroupB = (RadioGroup) findViewById(R.id.radioSound);
		radioButton = (RadioButton) findViewById(R.id.radioNoHead);
		startButton = (Button) findViewById(R.id.startButton);
		connectButton = (Button) findViewById(R.id.ConnectButton);
		disconnectButton = (Button) findViewById(R.id.disconnectButton);
		statusText = (TextView) findViewById(R.id.txt_bt_statu);
		pitchText = (TextView) findViewById(R.id.txt_bt_pitch);
		rollText = (TextView) findViewById(R.id.txt_bt_roll);
		yawText = (TextView) findViewById(R.id.txt_bt_yaw);
		xText = (TextView) findViewById(R.id.txt_bt_x);
		yText = (TextView) findViewById(R.id.txt_bt_y);
		zText = (TextView) findViewById(R.id.txt_bt_z);
		versionText = (TextView) findViewById(R.id.txt_bt_version);
		softwareVersionText = (TextView) findViewById(R.id.txt_software_version);
		hardwareVersionText = (TextView) findViewById(R.id.txt_hardware_version);
		voltageText = (TextView) findViewById(R.id.txt_bt_voltag);
		throttleSeekBar = (SeekBar) findViewById(R.id.seekBar1);
		yawSeekBar = (SeekBar) findViewById(R.id.seekBar2);
		rollSeekBar = (SeekBar) findViewById(R.id.seekBar3);
		batteryIcon = (ImageView) findViewById(R.id.imgBattery);
		signalIcon = (ImageView) findViewById(R.id.txtSignal);

		// All six clickable views share one ViewClickListener instance.
		connectLayout.setOnClickListener(clickListener);
		resetButton.setOnClickListener(clickListener);
		startButton.setOnClickListener(clickListener);
		connectButton.setOnClickListener(clickListener);
		layoutD.setOnClickListener(clickListener);
		modeIcon.setOnClickListener(clickListener);

		radioGroup.setOnCheckedChangeListener(radioListener);
		radioGroupB.setOnCheckedChangeListener(radioListenerB);
		// onDestroy undoes this listener registration with removeLinkListener.
		linkManager = BluetoothLinkManager.getInstance();
		linkManager.addLinkListener(this);
		linkManager.addDataReceiver(dataReceiver);// 接受数据监听
		rollSeekBar.setOnSeekBarChangeListener(rollListener);
		yawSeekBar.setOnSeekBarChangeListener(yawListener);
		throttleSeekBar.setOnSeekBarChangeListener(throttleListener);

		// The uploader is created and started during view setup, as soon as a path is resolved for
		// the default file name.
		filePath = FileUtils.resolvePath(fileName);
		if (!filePath.equals("") || filePath != "") {

			Utils.log("isFile:" + filePath);

			firmwareUploader = new FirmwareUploader(filePath, this);
			firmwareUploader.start();
		}
		// The cached device address is written again in onActivityResult and cleared here and in
		// onDestroy.
		PrefUtils.putString(this, AppConstants.DEVICE_PREF_KEY, "");// 清空蓝牙地址缓存
	}

	/**
	 * A type of 0 means the link dropped; any other value counts as connected. On a drop, pending
	 * refreshes are removed and a new countdown starts. On connect, refreshRunnable is posted once
	 * to uiHandler.
	 */
	public void onConnectionStateChanged(int type) {

		if (type == 0) {
			statusText.setBackgroundResource(R.drawable.status_normal);
			statusText.setText(this.getString(R.string.msg_disconnected));
			connectButton.setBackgroundResource(R.drawable.connect_bluetooth);
			isConnected = false;

			isLinkActive = false;
			uiHandler.removeCallbacks(refreshRunnable);
			startTimer();// 开启断开连接的倒计时 10S

		} else {
			isLinkActive = true;
			statusText.setBackgroundResource(R.drawable.status_lose);
			statusText.setText(this.getString(R.string.msg_linked));
			connectButton
					.setBackgroundResource(R.drawable.disconnect_bluetooth);
			isConnected = true;
			uiHandler.post(refreshRunnable);
		}
	}

	// 刷新UI
	public Runnable refreshRunnable = new RefreshRunnable(this);

	@Override
	public void onMessage(int level, String message) {
		ToastUtils.show(this, this.getString(R.string.msg_target_unresponsive));
	}

	@Override
	public void onData(int type, byte[] data, String hexData) {
		// hexData is read as space-separated hex pairs, three characters per byte, so characters
		// 18 to 41 are bytes 6–13 (8 × 3 − 1 = 23 characters), the payload that parseData slices.
		// Shorter strings throw here.
		parseData(data, hexData.substring(18, 41));
	}

	@Override
	public void onPacketSent(DataPacket dataPacket, byte[] data, String hexData) {

	}

	@Override
	public void onPacketReceived(DataPacket packet, byte[] data, String hexData) {
		// This path passes the whole packet payload as hexData, converted with
		// Utils.bytesToString. lastPacket is set only after parsing, so the version case needs an
		// earlier packet to have arrived.
		parseData(data, Utils.bytesToString(packet.getData(), 0, packet
				.getData().length));
		lastPacket = packet.getData();
	}

	@Override
	public void onStatus(String name, String message) {

	}

	@Override
	public void onUploadProgress(int offset) {

		Utils.log("progress:" + offset);
		// The offset becomes the dialog's progress directly, against the maximum of 100 set in
		// createProgressDialog.
		progress = offset;
		progressDialog.setProgress(progress);
	}

	@Override
	public void onUploadComplete() {// 升级程序

		// Goes through the disconnect path, so the status shows disconnected and the countdown
		// restarts.
		onConnectionStateChanged(0);
		ToastUtils.show(this, this.getString(R.string.msg_upgrade_sucess));
		progressDialog.dismiss();
		isBusy = false;
	}

	// 定时程序的方法
	public void startTimer() {

		// Any running countdown is cancelled first, so only one exists at a time.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		countdownTimer = new ConnectCountdown(this, 10000, 1000);
		countdownTimer.start();// 10秒倒数
	}

	public void stopTimer() {
		// Unlike startTimer, this calls onFinish by hand after cancel, so the countdown's finish
		// action still runs when the activity is destroyed.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer.onFinish();
			countdownTimer = null;
		}
	}

	@Override
	public void onBoardVersion(String verParam, String verSubParam) {
		Utils.log("板卡软件版本:" + verParam + " 硬件版本 ：" + verSubParam);
	}

	// 重置显示界面
	public void resetDisplay() {

		xText.setText("");
		yText.setText("");
		zText.setText("");
		pitchText.setText("0°");
		yawText.setText("0°");
		rollText.setText("0°");
		voltageText.setText("0");
	}

	// 更新电池UI
	public void updateBatteryIcon(int batteryLevel) {

		// Each range excludes its lower bound: 76–100, 51–75, 26–50, 1–25. Zero, negatives and
		// values over 100 show the unknown icon. Example: 75 picks battery_70 and 76 picks
		// battery_40.
		if (batteryLevel > 75 && batteryLevel <= 100) {

			batteryIcon.setImageResource(R.drawable.battery_ic_battery_40);
		} else if (batteryLevel > 50 && batteryLevel <= 75) {

			batteryIcon.setImageResource(R.drawable.battery_ic_battery_70);
		} else if (batteryLevel > 25 && batteryLevel <= 50) {

			batteryIcon.setImageResource(R.drawable.battery_ic_battery_60);
		} else if (batteryLevel > 0 && batteryLevel <= 25) {
			batteryIcon.setImageResource(R.drawable.battery_ic_battery_90);
		} else {
			batteryIcon.setImageResource(R.drawable.battery_ic_battery_unknown);
		}
	}

	/**
	 * Walks the bytes once. At j from 2 to 5 it appends each header byte as Utils.toHex renders
	 * it, so the buffer reads like "03 02 B2 0F" only from j = 5 on. After that, the matching case
	 * runs again for every j from 6 to 13, repeating the same update up to eight times. Frames
	 * shorter than 6 bytes match no case.
	 */
	public void parseData(byte[] data, String hexData) {

		StringBuffer msgBuffer = null;

		for (int j = 0; j < data.length; j++) {
			if (msgBuffer == null) {
				msgBuffer = new StringBuffer();
			}

			// 字节2到5组成指令头
			if (j >= 2 && j <= 5) {

				switch (j) {
				case 2:
					msgBuffer.append(Utils.toHex(data[2]))
							.append(" ");
					break;
				case 3:
					msgBuffer.append(Utils.toHex(data[3]))
							.append(" ");
					break;
				case 4:
					msgBuffer.append(Utils.toHex(data[4]))
							.append(" ");
					break;
				case 5:
					msgBuffer.append(Utils.toHex(data[5]));
					break;
				}
			}

			switch (msgBuffer.toString()) {// 遥控器和板卡发过来的指令

			case "03 02 B2 0F": // 节点02的坐标信息

				// The payload is two 4-byte groups: characters 0–10 are bytes 6–9 and characters
				// 12 to the end are bytes 10–13. With spaces removed, each group is read as a
				// float; the second is shown as pitch and the first as yaw, rounded to whole
				// degrees.
				if (j >= 6 && j <= 13 && hexData != "") {

					String pts = hexData.substring(0, 11);

					String pitchStr = pts.replace(" ", "");

					String pysStr = hexData
							.substring(12, hexData.length()).replace(" ",
									"");
					try {
						float p = Utils.hexToFloat(pysStr);
						pitchText.setText(Math.round(p) + "°");

						float y = Utils.hexToFloat(pitchStr);
						yawText.setText(Math.round(y) + "°");

					} catch (DecoderException e) {
						e.printStackTrace();
					}
				}
				break;
			case "0F 01 B2 0F": // 原始坐标
				// The payload splits into four 2-byte groups (characters 0–4, 6–10, 12–16 and 18
				// to the end), each read as an int and only logged.
				if (j >= 6 && j <= 13) {

					if (hexData != null) {

						String x = hexData.substring(0, 5);
						int xr = 0;
						x = x.replace(" ", "");
						xr = Utils.hexToInt(x);

						String y = hexData.substring(6, 11);
						int yr = 0;
						y = y.replace(" ", "");
						yr = Utils.hexToInt(y);

						String z = hexData.substring(12, 17);
						int zr = 0;
						z = z.replace(" ", "");
						zr = Utils.hexToInt(z);

						String four = hexData
								.substring(18, hexData.length());
						int fr = 0;
						four = four.replace(" ", "");
						fr = Utils.hexToInt(four);
						Utils.log("X：" + xr + ",Y:" + yr + ",Z:" + zr + ",four:"
								+ fr);

					}
				}
				break;

			case "01 02 C2 0F": // 电池电压
				// The voltage comes from raw bytes 6–7 through Utils.bytesToInt and is shown in
				// tenths of a volt, so 123 displays as 12.3V.
				if (j >= 6 && j <= 13) {
					if (hexData != null) {
						byte[] voltageData = new byte[2];
						System.arraycopy(data, 6, voltageData, 0,
								voltageData.length);
						int v = Utils.bytesToInt(voltageData);
						voltageText.setText(v / 10.0f + "V");
					}
				}
				break;

			case "02 02 B2 0F":
			{
				if (j >= 6 && j <= 13) {

				
					byte[] xData = new byte[4];
					System.arraycopy(data, 6, xData, 0, xData.length);

					byte[] yData = new byte[4];
					System.arraycopy(data, 4, yData, 0, yData.length);

					byte[] zData = new byte[4];
					System.arraycopy(data, 10, zData, 0, zData.length);

					// The first three 2-byte groups of the hex payload become the x, y and z
					// labels.
					String sxS = hexData.substring(0, 5);
					sxS = sxS.replace(" ", "");
					int tx = Utils.hexToInt(sxS);

					String syS = hexData.substring(6, 11);
					syS = syS.replace(" ", "");
					int ty = Utils.hexToInt(syS);

					String szS = hexData.substring(12, 17);
					szS = szS.replace(" ", "");
					int tz = Utils.hexToInt(szS);

					xText.setText("" + tx);
					yText.setText("" + ty);
					zText.setText("" + tz);
				}
			}
				break;
			case "06 02 B2 0F":
			{
				if (j >= 6 && j <= 13) {

					// The first payload byte is the status. A value of 1 shows the success toast
					// only while a verify is pending, and clearing needsVerify limits that toast
					// to once. Any other value shows the failure toast once for each j from 6 to
					// 13.
					String cidhexData = hexData.substring(0, 2);
					cidhexData = cidhexData.replace(" ", "");
					int cidI = Utils.hexToInt(cidhexData);
					Utils.log("strData statu:" + hexData + "      statu:" + cidI);
					if (cidI == 1) {

						// 校验指令
						if (needsVerify) {
							Utils.log("校验状态：" + cidI);
							needsVerify = false;
							ToastUtils.show(this,this
									.getString(R.string.msg_command_success));
						}

					} else {
						ToastUtils.show(this,this
								.getString(R.string.msg_command_fail));
					}
				}
			}
				break;

			case "07 80 C2 0F": {

				if (lastPacket != null) {
					// Bytes 6–9 hold the software version and bytes 10–13 the hardware version.
					// Offsets 3, 2 and 1 of each group print as unsigned dot-separated numbers,
					// and offset 0 is skipped. Example: bytes 00 05 02 01 give 1.2.5.
					byte[] softWareByte = new byte[4];
					System.arraycopy(data, 6, softWareByte, 0,
							softWareByte.length);

					byte[] hardWareByte = new byte[4];
					System.arraycopy(data, 10, hardWareByte, 0,
							hardWareByte.length);

					String subFiexd = String.format("%d.%d.%d",
							Utils.toUnsigned(softWareByte[3]),
							Utils.toUnsigned(softWareByte[2]),
							Utils.toUnsigned(softWareByte[1]));

					String subFiexdSub = String.format("%d.%d.%d",
							Utils.toUnsigned(hardWareByte[3]),
							Utils.toUnsigned(hardWareByte[2]),
							Utils.toUnsigned(hardWareByte[1]));

					softwareVersionText.setText("V:" + subFiexd);
					// The hardware string goes to the top label and the software string to
					// softwareVersionText.
					versionText.setText("V:" + subFiexdSub);

				}
			}
				break;
			}
		}

		msgBuffer.delete(0, msgBuffer.length());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Runs only when the result carries an Intent. The address from the "result" extra is
		// cached and connect is called before the switch, so request code 1 calls connect a second
		// time.
		if (data != null) {
			// 获取蓝牙MAC地址
			String device_address = data.getExtras().getString("result");
			PrefUtils.putString(this, AppConstants.DEVICE_PREF_KEY,
					device_address);// 缓存蓝牙地址
			Utils.log("Bluetooth result:" + resultCode);
			linkManager.connect(device_address);
			// 处理返回值
			switch (requestCode)// 根据请求码判断
			{
			case 1:
				Utils.log("onActivityResult device_address :"
						+ device_address);
				linkManager.connect(device_address);
				break;
			case 2:
				// Request code 2 with a non-OK result closes the activity.
				if (resultCode != Activity.RESULT_OK) {
					Utils.log("Bluetooth not enabled");
					Toast.makeText(this, "蓝牙开启失败", Toast.LENGTH_SHORT)
							.show();
					finish();
				}
				break;
			default:
				break;
			}

		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Immersive mode is applied again on every focus gain because the system can clear it.
		if (hasFocus) {
			Utils.setImmersive(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Utils.setImmersive(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hy007);
		initViews();
	}

	@Override
	protected void onPause() {

		super.onPause();

		// Pairs with the acquire in onResume, whose isHeld check avoids acquiring twice.
		wakeLock.release();

	}

	@Override
	protected void onResume() {

		super.onResume();

		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
		// The shared link manager is resumed on every return to the foreground.
		BluetoothLinkManager.getInstance().resume();
	}

	private RadioGroup.OnCheckedChangeListener radioListener = new RadioCheckListener(this);

	private RadioGroup.OnCheckedChangeListener radioListenerB = new RadioCheckListenerB(this);

	private SeekBar.OnSeekBarChangeListener throttleListener = new ThrottleSeekListener(
			this);

	private SeekBar.OnSeekBarChangeListener yawListener = new YawSeekListener(this);

	private SeekBar.OnSeekBarChangeListener rollListener = new RollSeekListener(this);

	private ProgressDialog createProgressDialog() {// 更新进度条

		progressDialog = new ProgressDialog(this);
		progressDialog.setMax(100);
		progressDialog.setTitle(this.getString(R.string.title_upgradeing));
		progressDialog
				.setMessage(this.getString(R.string.msg_please_wait));
		// Back press can't close the dialog; only the cancel button, handled by
		// ProgressCancelListener, can.
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setIndeterminate(false);
		progressDialog.setButton(this.getString(R.string.btn_cancel),
				new ProgressCancelListener(this));
		return progressDialog;
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {

		switch (id) {
		// For any other id, whatever progressDialog already holds is returned, possibly null.
		case progressDialogId:
			progressDialog = createProgressDialog();
			break;
		}
		return progressDialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		super.onPrepareDialog(id, dialog);
		switch (id) {
		case progressDialogId:
			// Adding the negative of the current progress resets the bar to 0 each time the dialog
			// is shown again.
			progressDialog.incrementProgressBy(-progressDialog.getProgress());
			break;
		}
	}

	private View.OnClickListener clickListener = new ViewClickListener(this);

	public HY007Activity() {
		super();
		// Field initializers that take this, such as refreshRunnable and the listeners, run before
		// this body, and uiHandler exists before onCreate.
		uiHandler = new UiHandler(this);

	}

	DataReceiver dataReceiver = new DataReceiverImpl(this);

	public DialogInterface.OnClickListener dialogClickListener = new DialogClickListener(
			this);

	@Override
	protected void onDestroy() {

		// Teardown order: unregister and release the link, mark the app not running, stop the
		// uploader, stop the countdown (which runs its finish action), clear the cached address,
		// then drop pending refreshes.
		super.onDestroy();
		linkManager.removeLinkListener(this);
		linkManager.release();
		AppConstants.isRunning = false;
		isDestroyed = true;

		if (firmwareUploader != null) {
			firmwareUploader.stop();
			firmwareUploader.release();
		}
		stopTimer();
		isLinkActive = false;
		PrefUtils.putString(this, AppConstants.DEVICE_PREF_KEY, "");// 清空蓝牙地址缓存
		uiHandler.removeCallbacks(refreshRunnable);
	}

}
