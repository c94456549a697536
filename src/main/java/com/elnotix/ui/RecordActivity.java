/*
 * Shows the flight-record screen: it loads the current account's flight logs from per-user folders
 * (and, for the "old" account, also from the DBRecord database), builds the list adapter and the
 * summary totals, and lets the user open, delete, bulk-clear and sync records with a server.
 * searchAllRecordFromDB fills mFileRecord and mRawFileRecord, and initRecordData then derives
 * totals and maxima from them; initView reruns this whole chain after any change. Sync runs on
 * synThread as a search POST, then compressLocal and compressServer choose files, then upload and
 * download, with isQuit checked between phases. EventBus RecordMessage codes 0, 3, 4 and 5 drive
 * item refresh, sync or clearing, user switch and deferred deletes.
 */
package com.elnotix.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.activities.home.CommActivity;
import com.dordalix.hbsdrone.dialogs.RecordCleanDialog;
import com.dordalix.hbsdrone.alretra501M.api.HubApi;
import com.dordalix.hbsdrone.alretra501M.api.bean.UserInfoResponse;
import com.dordalix.hbsdrone.alretra501M.hutils.GetCurrentLocation;
import com.dordalix.hbsdrone.permission.PermissionReq;
import com.dordalix.hbsdrone.permission.PermissionUtil;
import com.dordalix.hbsdrone.permission.ResultListener;
import com.dordalix.hbsdrone.utils.AddressSetting;
import com.dordalix.hbsdrone.utils.AddressGEO;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.MapCommonUtil;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.ResourcesUtils;
import com.dordalix.hbsdrone.utils.Utils;
import com.dordalix.hbsdrone.widgets.RoundImageView;
import com.dordalix.hbsdrone.widgets.swipe.DelSlideListView;
import com.dordalix.hbsdrone.widgets.swipe.ListViewonSingleTapUpListenner;
import com.dordalix.hbsdrone.widgets.swipe.OnDeleteListioner;
import com.google.gson.Gson;
import com.bridalor.application.AlretraApplication;
import com.bridalor.utils.AirType;
import com.lxj.feedback.helper.SystemErrorUpload;
import com.elnotix.adapter.RecordAdapter;
import com.elnotix.bean.PathRecord;
import com.elnotix.bean.RecordFoot;
import com.elnotix.bean.RecordHead;
import com.elnotix.bean.RecordItem;
import com.elnotix.bean.RecordMessage;
import com.elnotix.bean.SerializableIDMap;
import com.elnotix.db.DBRecord;
import com.elnotix.file.FileRecord;
import com.elnotix.util.CountryEnum;
import com.elnotix.util.DeleteFileUtil;
import com.elnotix.util.RecordUtil;
import com.elnotix.widget.SlidingPanel;
import com.telleLio.dialog.RemoveRecordDialog;
import com.telleLio.dialog.SwitchUserDialog;
import com.telleLio.dialog.UpDownRecordDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Handles the list's item clicks and swipe-delete callbacks itself; of these only onItemClick and
 * onDeleteItem do real work, and the other callbacks are empty or allow every row to be deleted.
 */
public class RecordActivity extends CommActivity implements
		AdapterView.OnItemClickListener,OnDeleteListioner,ListViewonSingleTapUpListenner{

	/**
	 * A new helper is created and opened by initData on every initView call. The field is public
	 * and static, so it can be reached without an instance of this activity.
	 */
	public static DBRecord mDataBaseHelper;
	/**
	 * Set by onItemClick for file-based records: clickItem is the five-element record list and
	 * clickFile is its element 4, the log File. Both are reset to null at the start of each
	 * handled click.
	 */
	public static File clickFile;
	public static List<Object> clickItem;
	/**
	 * Set to true after a file-based record is opened and to false after a database PathRecord is
	 * opened. Case 0 of onRecordMessage uses it to choose whether to read mRecordPosition from
	 * FormatRecordShowActivity or from RecordShowActivity.
	 */
	public static boolean isFileStore = true;
	private TextView RecordAllTime;
	private TextView RecordAllDis;
	private TextView RecordAllNumber;
	private TextView RecordXFootprint;
	private TextView RecordMaxMileageDate;
	private TextView RecordMaxMileage;
	private TextView RecordMaxAltitudeDate;
	private TextView RecordMaxAltitude;
	private TextView RecordMaxSpeedDate;
	private TextView RecordMaxSpeed;
	private TextView RecordMainListDate;
	private TextView RecordMainListAddress;
	private TextView RecordMainListDis;
	private TextView RecordMainListFlyTime;
	private TextView RecordMainListMaxHeight;
	private ImageView RecordMainListPic;
	private DelSlideListView mAllRecordListView;
	private RecordAdapter mAdapter;
	private SlidingPanel RecordSlidingPanel;
	private LinearLayout RecordMainListLay;
	private TextView RecordUserEmpiricalValue;
	private TextView RecordUserGrade;
	private LinearLayout RecordBack;
	private LinearLayout recordListExit;
	private ImageView RecordNationalMark;
	/**
	 * Holds database PathRecords. It is filled only for the "old" account, or when
	 * FileRecord.isFileSave is false; otherwise it is an empty list.
	 */
	private List<PathRecord> mAllRecord;
	/**
	 * Adapter data. Each file record is a List laid out as head, empty string, foot, date string,
	 * log File. For the "old" account, PathRecords are appended after the file records.
	 */
	private List<Object> mFileRecord;
	/**
	 * Holds the same list objects as mFileRecord but never any PathRecord, so initRecordData can
	 * cast every entry to List without failing.
	 */
	private List<Object> mRawFileRecord;   //保留原始记录文件列表
	private List<LatLng> allAirLatLng;
	private AlretraDroneApplication app;
	/**
	 * Maps list position to PathRecord id. It is handed to the detail screen inside a
	 * SerializableIDMap and is cleared and refilled when the data reloads.
	 */
	private Map<Integer, Integer> idIndexMap;
	private Intent intent;
	private LinearLayout airFlyNumber;
	TextView RecordTitle;
	String cuntrydraw;
	public final static String RECORD_ID = "record_id";// 记录id
	public final static String RECORD_LIST_SIZE = "record_list_size";
	public final static String RECORD_MAP_KEY = "RECORD_MAP_KEY";
	public final static String INDEX_INFO = "INDEX_INFO";// 序列化索引表的key值
	private ListView recordFlyList;
	private LinearLayout main_title;
	private LinearLayout title_info;
	public final static String ISAMAP = "ISAMAP";
	private TextView record_input;
	/**
	 * Set by a long press on the title. While it is true, the detail screen receives ISAMAP "no"
	 * even when the device is inside the area.
	 */
	boolean useGMap = false;
	boolean isDebug;
	private LinearLayout syn_fly_record;
	UpDownRecordDialog synDialog;
	private String country;
	/**
	 * Copied from userInfo by initCurrentUser; it stays empty while no user info is stored.
	 */
	public static String currentUserEmail = "";
	private int touchIndex = 0;
	TextView setting;
	/**
	 * Counts old-format records as database rows for the country plus the entries in
	 * txtrecordFilePathOld. The count is handed to SwitchUserDialog.
	 */
	public static int oldVersionCount = 0; //old数据
	/**
	 * Holds the first email seen by initCurrentUser and keeps it across user switches. The sync
	 * button is shown only while userInfo's email equals this value.
	 */
	String realUserEmaile = null;
	Gson gson;
	RecordCleanDialog horizontalDialog;
	TextView user_email;
	ImageView switch_user;
	RoundImageView user_icon;
	SwitchUserDialog switchUserDialog;
	UserInfoResponse userInfo;


	@Override
	protected void onCreate(Bundle arg0) {
		// The bars are hidden before super.onCreate and setContentView. onWindowFocusChanged and
		// each ACTION_DOWN touch apply the flags again.
		hideNavigationBar();
		super.onCreate(arg0);
		setContentView(R.layout.alretra_record);
		// Paired with the false call in onStop.
		Utils.addFlagsOrClearFlags(this,true);
		app = (AlretraDroneApplication) AlretraApplication.getApplication();
		userInfo = PreferenceUtils.getPrefUserInfo(this);
		// userInfo has to be read before this call, because initView picks the record folder and
		// the button visibility from it.
		initView();

		RecordTitle = (TextView) findViewById(R.id.RecordTitle);
		RecordTitle.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The flag is set here and never cleared, so the override lasts for the life of
				// this activity instance.
				useGMap = true;
				Toast.makeText(RecordActivity.this,"已切换使用google地图",Toast.LENGTH_SHORT).show();
				return false;
			}
		});
		// Registration lets onRecordMessage receive RecordMessage events; onDestroy unregisters
		// it.
		EventBus.getDefault().register(this);

		// The AIR_RECORD_DEBUG preference shows extra log-list buttons. The two NewLogListActivity
		// buttons also need a stored user.
		isDebug = PreferenceUtils.getPrefBoolean(this, "AIR_RECORD_DEBUG",false);

		if(isDebug){
			record_input = findViewById(R.id.record_input);
			record_input.setVisibility(View.VISIBLE);     //显示logList
			record_input.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(RecordActivity.this,LogListActivity.class).putExtra("type","1"));
				}
			});
			TextView record_input2 = findViewById(R.id.record_input2);
			record_input2.setVisibility(View.VISIBLE);     //显示logList
			record_input2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(RecordActivity.this,LogListActivity.class).putExtra("type","2"));
				}
			});
            if (userInfo !=null) {
                TextView input_new = findViewById(R.id.input_new);
                input_new.setVisibility(View.VISIBLE);     //显示采样log
                input_new.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(RecordActivity.this, NewLogListActivity.class).putExtra("type", "1"));
                    }
                });

                TextView input_new_za = findViewById(R.id.input_new_za);
                input_new_za.setVisibility(View.VISIBLE);
                input_new_za.setVisibility(View.VISIBLE);     //显示遥控采样log
                input_new_za.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(RecordActivity.this, NewLogListActivity.class).putExtra("type", "2"));
                    }
                });
            }
		}else{
			// Outside debug mode the new-log buttons are hidden explicitly. The null checks allow
			// layouts that do not contain these buttons.
			TextView input_new = findViewById(R.id.input_new);
			if(input_new!=null){
				input_new.setVisibility(View.GONE);   //隐藏新log
			}
			TextView input_new_za = findViewById(R.id.input_new_za);
			if(input_new_za!=null){
				input_new_za.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Looks up every view, picks the country code, loads the data and wires the listeners. It is
	 * called again after a user switch, a bulk clear or a sync, to rebuild the screen from
	 * storage.
	 */
	private void initView() {
		mAllRecord = new ArrayList<PathRecord>();
		idIndexMap = new HashMap<Integer, Integer>();
		RecordSlidingPanel = (SlidingPanel)findViewById(R.id.RecordSlidingPanel);
		RecordBack = (LinearLayout)findViewById(R.id.back);
		syn_fly_record = findViewById(R.id.syn_fly_record);
		RecordTitle = (TextView) findViewById(R.id.RecordTitle);
		user_icon = findViewById(R.id.user_icon);
		user_email = findViewById(R.id.user_email);
		switch_user = findViewById(R.id.switch_user);
		switch_user.setOnClickListener(onClickListener);
		RecordAllTime = (TextView)findViewById(R.id.RecordAllTime);
		RecordAllDis = (TextView)findViewById(R.id.RecordAllDis);
		RecordAllNumber = (TextView)findViewById(R.id.RecordAllNumber);
		RecordXFootprint = (TextView)findViewById(R.id.RecordXFootprint);
		RecordNationalMark = (ImageView)findViewById(R.id.RecordNationalMark);
		RecordMaxMileageDate = (TextView)findViewById(R.id.RecordMaxMileageDate);
		RecordMaxMileage = (TextView)findViewById(R.id.RecordMaxMileage);
		RecordMaxAltitudeDate = (TextView)findViewById(R.id.RecordMaxAltitudeDate);
		RecordMaxAltitude = (TextView)findViewById(R.id.RecordMaxAltitude);
		RecordMaxSpeedDate = (TextView)findViewById(R.id.RecordMaxSpeedDate);
		RecordMaxSpeed = (TextView)findViewById(R.id.RecordMaxSpeed);
		RecordMainListDate = (TextView)findViewById(R.id.RecordMainListDate);
		RecordMainListAddress = (TextView)findViewById(R.id.RecordMainListAddress);
		RecordMainListDis = (TextView)findViewById(R.id.RecordMainListDis);
		RecordMainListFlyTime = (TextView)findViewById(R.id.RecordMainListFlyTime);
		RecordMainListMaxHeight = (TextView)findViewById(R.id.RecordMainListMaxHeight);
		RecordMainListPic = (ImageView)findViewById(R.id.RecordMainListPic);
		RecordMainListLay = (LinearLayout)findViewById(R.id.RecordMainListLay);
		airFlyNumber = (LinearLayout)findViewById(R.id.airFlyNumber);
		recordFlyList = (ListView)findViewById(R.id.recordFlyList);
		main_title = findViewById(R.id.main_title);
		title_info = findViewById(R.id.title_info);
		title_info.setOnClickListener(onClickListener);
		main_title.setOnClickListener(onClickListener);
		mAllRecordListView=(DelSlideListView)findViewById(R.id.recordFlyList);
		recordListExit=(LinearLayout)findViewById(R.id.recordListExit);
		setting = findViewById(R.id.setting);
		setting.setOnClickListener(settingOnclick);
        // The CHN or USA name is passed to every database query, so database records and maxima
        // are filtered by it.
        if(MapCommonUtil.isInArea()){
            country = CountryEnum.CHN.name();
        }else{
            country = CountryEnum.USA.name();
        }
		// initData has to run before mAdapter.setOnDeleteListioner, because the first
		// searchAllRecordFromDB call is what creates the adapter.
		initData();
		mAllRecordListView.setOnItemClickListener(this);
		mAllRecordListView.setDeleteListioner(this);
		mAllRecordListView.setSingleTapUpListenner(this);
		mAdapter.setOnDeleteListioner(this);
		recordListExit.setOnClickListener(onClickListener);
		RecordBack.setOnClickListener(onClickListener);
		syn_fly_record.setOnClickListener(onClickListener);
		airFlyNumber.setOnClickListener(onClickListener);
		AlretraDroneApplication application = (AlretraDroneApplication)AlretraApplication.getApplication();
		application.getTestNetworkAvailable().testIsNetWork();
		//判断userEmail
		if(userInfo!= null && !userInfo.getEmail().equals("old")){
			setting.setVisibility(View.GONE);
			if (realUserEmaile!=null){
				if (realUserEmaile.equals(userInfo.getEmail())){
					syn_fly_record.setVisibility(View.VISIBLE);
				}else{
					syn_fly_record.setVisibility(View.GONE);
				}
			}
		}else{
			syn_fly_record.setVisibility(View.GONE);
			setting.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The order matters here. The user must be known before the folder is chosen, and the database
	 * must be open before searchAllRecordFromDB queries it.
	 */
	private void initData() {
		initCurrentUser();
		mDataBaseHelper = new DBRecord(this);
		mDataBaseHelper.open();
		searchAllRecordFromDB();
	}

	/**
	 * Copies the email into currentUserEmail and fixes realUserEmaile on the first call. It loads
	 * the avatar from loginUserFilePath/<email>/username.png and falls back to the default icon
	 * when the file is absent or the load throws. The "old" account is labelled with a fixed
	 * string instead of an email.
	 */
	private void initCurrentUser() {
		if (userInfo != null){
			currentUserEmail = userInfo.getEmail();
			if (realUserEmaile == null){
				realUserEmaile = currentUserEmail;
			}

			String userIcon = FileRecord.loginUserFilePath +userInfo.getEmail()+File.separator+"username.png";
			AlretraDroneApplication application = (AlretraDroneApplication)AlretraApplication.getApplication();
			if (Utils.fileIsExists(userIcon)){
				try {
					Bitmap bit = application.getUtils().getLoacalBitmap(userIcon); // 从本地取头像图片
					if (bit != null) {
						user_icon.setImageBitmap(bit);
					} else {
						System.out.println("bit is null");
					}
				} catch (Exception e) {
					user_icon.setImageResource(R.drawable.h501m_center_user_icon);
				}
			}else{
				user_icon.setImageResource(R.drawable.h501m_center_user_icon);
			}

			if(userInfo.getEmail().equals("old")){
				String usernameStr = this.getResources().getString(R.string.syn_record_old_version_name);
				user_email.setText(usernameStr);
			}else{
				// A folder for this email is created only when loginUserFilePath has no entries at
				// all, meaning listFiles returned null or an empty array.
				File[] files = new File(FileRecord.loginUserFilePath).listFiles();
				if(files == null || files.length==0){//尚无用户目录时，为当前用户创建目录
					String email = userInfo.getEmail();
					new File(FileRecord.loginUserFilePath + email + File.separator).mkdirs();
				}
				user_email.setText(userInfo.getEmail());
			}
		}
	}

	/**
	 * 获得所有的记录的片段数据集
	 */
	private void searchAllRecordFromDB() {
		// With FileRecord.isFileSave set, records are read from the folder for the account:
		// txtrecordFilePathOld for "old", txtrecordFilePathNoLogin with no user, otherwise
		// txtrecordFilePath/<email>/. checkRecordFoot runs first, so every record folder has a
		// header, items and footer before the four lists are read. Without file storage, only
		// database PathRecords are listed.
		LogX.e("countryCode:"+country);
		if(FileRecord.isFileSave){
			mFileRecord = new ArrayList<Object>();
			mRawFileRecord = new ArrayList<Object>();
			List jsonFoot;
			List jsonHead;
			List jsonDate;
			List jsonLogFile;
			if(userInfo!=null && userInfo.getEmail().equals("old")){//old
				checkRecordFoot(FileRecord.txtrecordFilePathOld);
				jsonFoot = FileRecord.getFileRecord().getJsonFoot(FileRecord.txtrecordFilePathOld);
				jsonHead = FileRecord.getFileRecord().getJsonHead(FileRecord.txtrecordFilePathOld);
				jsonDate = FileRecord.getFileRecord().getJsonDate(FileRecord.txtrecordFilePathOld);
				jsonLogFile = FileRecord.getFileRecord().getJsonLogFile(FileRecord.txtrecordFilePathOld);
			}else if(userInfo == null ){//未登录过
				checkRecordFoot(FileRecord.txtrecordFilePathNoLogin);
				jsonFoot = FileRecord.getFileRecord().getJsonFoot(FileRecord.txtrecordFilePathNoLogin);
				jsonHead = FileRecord.getFileRecord().getJsonHead(FileRecord.txtrecordFilePathNoLogin);
				jsonDate = FileRecord.getFileRecord().getJsonDate(FileRecord.txtrecordFilePathNoLogin);
				jsonLogFile = FileRecord.getFileRecord().getJsonLogFile(FileRecord.txtrecordFilePathNoLogin);
			}else{
				//从当前用户的本地目录读取
				checkRecordFoot(FileRecord.txtrecordFilePath+userInfo.getEmail()+File.separator);
				jsonFoot = FileRecord.getFileRecord().getJsonFoot(FileRecord.txtrecordFilePath+userInfo.getEmail()+File.separator);
				jsonHead = FileRecord.getFileRecord().getJsonHead(FileRecord.txtrecordFilePath+userInfo.getEmail()+File.separator);
				jsonDate = FileRecord.getFileRecord().getJsonDate(FileRecord.txtrecordFilePath+userInfo.getEmail()+File.separator);
				jsonLogFile = FileRecord.getFileRecord().getJsonLogFile(FileRecord.txtrecordFilePath+userInfo.getEmail()+File.separator);

			}
			// Builds one five-element list per header, and index 1 is always an empty string. A
			// header with no matching footer gets a new empty RecordFoot, so index 2 is never
			// missing. jsonDate and jsonLogFile are read at the same index, so they must be at
			// least as long as jsonHead.
			if(jsonHead!=null&&jsonHead.size()>0){
				RecordFoot recordFoot = null;
				for(int i=0;i<jsonHead.size();i++){
					List recordList = new ArrayList<>();
					recordList.add(jsonHead.get(i));
					recordList.add("");
					if(i<jsonFoot.size()){
						recordList.add(jsonFoot.get(i));
					}else{
						recordFoot = new RecordFoot();
						recordList.add(recordFoot);
					}
					recordList.add(jsonDate.get(i));
					recordList.add(jsonLogFile.get(i));
					mFileRecord.add(recordList);
					// The same list object goes into both lists, so removing it from one by
					// identity also works on the other.
					mRawFileRecord.add(recordList);
				}
			}

			//判断oldVersion个数
			try {
				// oldVersionCount gets the database row count for the country, plus, below, the
				// number of entries in txtrecordFilePathOld.
				List<PathRecord> dbRecords = mDataBaseHelper.queryRecordAll(country);
				if(dbRecords!=null&& dbRecords.size()>0){
					oldVersionCount = dbRecords.size();
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			if (new File(FileRecord.txtrecordFilePathOld).exists()) {
				int length = new File(FileRecord.txtrecordFilePathOld).listFiles().length;
				oldVersionCount+=length;
			}

			// Only the "old" account also lists database records, and they are appended after the
			// file records. initRecordData receives mRawFileRecord either way, so its loop only
			// sees List entries.
			if(userInfo!=null && userInfo.getEmail().equals("old")){//old
				try {
					mAllRecord = mDataBaseHelper.queryRecordAll(country);
					mFileRecord.addAll(mAllRecord);
					initRecordData(mRawFileRecord);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{//isFileSave
				mAllRecord = new ArrayList<PathRecord>();
				initRecordData(mRawFileRecord);
			}

			// The headline card shows the first entry. This is a file record whenever any exist,
			// because PathRecords are appended last. It runs after initRecordData, so it
			// overwrites that method's N/A headline.
			if (mFileRecord != null && mFileRecord.size()>0) {
				Object recordItem = mFileRecord.get(0);
				if( recordItem instanceof PathRecord){
					PathRecord pathRecord =(PathRecord)recordItem;
					String formDate = pathRecord.getDate();
					String mFlyLineAllDis = pathRecord.getmFlyLineAllDis();
					String mAddress = pathRecord.getmAddress();
					String mDuration = pathRecord.getDuration();
					String mMaxHeight = pathRecord.getmMaxHeight();

					RecordMainListDate.setText(formDate);
					RecordMainListDis.setText(RecordUtil.getString(mFlyLineAllDis)+" m");
					RecordMainListAddress.setText(mAddress);
					RecordMainListMaxHeight.setText(mMaxHeight+" m");
					// Duration is a decimal string of seconds rounded half up, so "90.5" becomes
					// 91 before secondsToMin is applied.
					BigDecimal bd = new BigDecimal(mDuration);
					bd = bd.setScale(0,BigDecimal.ROUND_HALF_UP);
					int i = (int) bd.doubleValue();
					RecordMainListFlyTime.setText(RecordUtil.secondsToMin(i)+" Min");
					// The plane type chooses the thumbnail. Several types share the 117a or 117pro
					// image, and unknown types get the default picture.
					if("H501M".equals(pathRecord.getmAirType())){
						RecordMainListPic.setImageResource(R.drawable.product_501m_min);
					}else if("H501A".equals(pathRecord.getmAirType())){
						RecordMainListPic.setImageResource(R.drawable.product_501a_min);
					}else if("H507A".equals(pathRecord.getmAirType())){
						RecordMainListPic.setImageResource(R.drawable.product_507a_min);
					}else if("H507E".equals(pathRecord.getmAirType())){
						RecordMainListPic.setImageResource(R.drawable.product_507_min);
					}else if("H216A".equals(pathRecord.getmAirType())){
						RecordMainListPic.setImageResource(R.drawable.product_216a_min);
					}else if("H117A".equals(pathRecord.getmAirType())){
						RecordMainListPic.setImageResource(R.drawable.product_117a_min);
					}else if("H117S".equals(pathRecord.getmAirType())){
						RecordMainListPic.setImageResource(R.drawable.product_117a_min);
					}else if("H517A".equals(pathRecord.getmAirType())){
						RecordMainListPic.setImageResource(R.drawable.product_117a_min);
					}else if("H517P".equals(pathRecord.getmAirType())){
						RecordMainListPic.setImageResource(R.drawable.product_117a_min);
					}else if("H117P".equals(pathRecord.getmAirType())){
						RecordMainListPic.setImageResource(R.drawable.product_117pro_min);
					}else if("H117M".equals(pathRecord.getmAirType())){
						RecordMainListPic.setImageResource(R.drawable.product_117pro_min);
					}else if("ZINO".equals(pathRecord.getmAirType())){
						RecordMainListPic.setImageResource(R.drawable.product_117a_min);
					}else if("ZINO_PRO".equals(pathRecord.getmAirType())){
						RecordMainListPic.setImageResource(R.drawable.product_117pro_min);
					}
					
					else{
						RecordMainListPic.setImageResource(R.drawable.alretra_record_pic_defaul);
					}
				}else if(recordItem instanceof List){

					List record = (List)recordItem;
					// Reads the entry with the index layout built above: 0 head, 2 foot, 3 date.
					RecordHead recordHead = (RecordHead)record.get(0);
					RecordFoot recordFoot = (RecordFoot)record.get(2);
					String date = (String)record.get(3);

					RecordMainListDate.setText(date);
					RecordMainListAddress.setText(recordFoot.getCity());
					RecordMainListDis.setText(RecordAdapter.format1dian(recordFoot.getSumDis())+" m");
					int recordNum = 0;
					if(!TextUtils.isEmpty(recordFoot.getNum())){
						recordNum=(int)(Double.parseDouble(recordFoot.getNum()));
					}
					// Flight time comes from the item count: num "121" gives (121-1)/2 = 60
					// seconds. An empty num gives (0-1)/2, which is 0 in integer division.
					RecordMainListFlyTime.setText(RecordUtil.formatSecond((recordNum-1)/2));
					RecordMainListMaxHeight.setText(RecordAdapter.format1dian(recordFoot.getMaxAlt())+" m");
					// The header's plane code is mapped through AirType.CODE2PLANE first, then the
					// same thumbnail choice as for database records is applied.
					if("H501M".equals(AirType.CODE2PLANE.get(recordHead.getPlaneType()))){
						RecordMainListPic.setImageResource(R.drawable.product_501m_min);
					}else if("H501A".equals(AirType.CODE2PLANE.get(recordHead.getPlaneType()))){
						RecordMainListPic.setImageResource(R.drawable.product_501a_min);
					}else if("H507A".equals(AirType.CODE2PLANE.get(recordHead.getPlaneType()))){
						RecordMainListPic.setImageResource(R.drawable.product_507a_min);
					}else if("H507E".equals(AirType.CODE2PLANE.get(recordHead.getPlaneType()))){
						RecordMainListPic.setImageResource(R.drawable.product_507_min);
					}else if("H216A".equals(AirType.CODE2PLANE.get(recordHead.getPlaneType()))){
						RecordMainListPic.setImageResource(R.drawable.product_216a_min);
					}else if("H117A".equals(AirType.CODE2PLANE.get(recordHead.getPlaneType()))){
						RecordMainListPic.setImageResource(R.drawable.product_117a_min);
					}else if("H117S".equals(AirType.CODE2PLANE.get(recordHead.getPlaneType()))){
						RecordMainListPic.setImageResource(R.drawable.product_117a_min);
					}else if("H517A".equals(AirType.CODE2PLANE.get(recordHead.getPlaneType()))){
						RecordMainListPic.setImageResource(R.drawable.product_117a_min);
					}else if("H517P".equals(AirType.CODE2PLANE.get(recordHead.getPlaneType()))){
						RecordMainListPic.setImageResource(R.drawable.product_117a_min);
					}else if("H117P".equals(AirType.CODE2PLANE.get(recordHead.getPlaneType()))){
						RecordMainListPic.setImageResource(R.drawable.product_117pro_min);
					}else if("H117M".equals(AirType.CODE2PLANE.get(recordHead.getPlaneType()))){
						RecordMainListPic.setImageResource(R.drawable.product_117pro_min);
					}else if("ZINO".equals(AirType.CODE2PLANE.get(recordHead.getPlaneType()))){
						RecordMainListPic.setImageResource(R.drawable.product_117a_min);
					}else if("ZINO_PRO".equals(AirType.CODE2PLANE.get(recordHead.getPlaneType()))){
						RecordMainListPic.setImageResource(R.drawable.product_117pro_min);
					}else{
						RecordMainListPic.setImageResource(R.drawable.alretra_record_pic_defaul);
					}
				}
			}
		}else{
			// Database-only mode: mFileRecord holds only PathRecords, and initRecordData gets
			// null, so its file loop is skipped.
			try {
				mFileRecord = new ArrayList<Object>();
				mAllRecord = mDataBaseHelper.queryRecordAll(country);
				mFileRecord.addAll(mAllRecord);
				initRecordData(null);

			} catch (Exception e) {
				e.printStackTrace();
				LogX.e("Exception");
			}
		}

		// The adapter is created once and later given the new list. Setting it on the view again
		// makes the list redraw.
		if(mAdapter == null){
			mAdapter = new RecordAdapter(this, mFileRecord);
		}else{
			mAdapter.setPathRecordValue(mFileRecord);
		}
		mAllRecordListView.setAdapter(mAdapter);
	}

	/**
	 * 根据mAllRecord的长度初始化记录数据
	 */
	private void initRecordData(List<Object> mFileRecord){

		// The database part runs only when mAllRecord has entries. It maps positions to ids, fills
		// the headline from the first PathRecord and fills the maxima from database queries. The
		// file part then sums every List in the parameter, which shadows the field mFileRecord.
		// For accounts other than "old", the file values then replace those maxima.
		if (mAllRecord.size() > 0) {
			int length = mAllRecord.size();
			for (int i = 0; i < length; i++) {
				int id = mAllRecord.get(i).getId();
				idIndexMap.put(i, id);
			}

			// This loop runs once, for the first record only.
			for (int i = 0; i < 1; i++) {
				String formDate = mAllRecord.get(i).getDate();
				String mFlyLineAllDis = mAllRecord.get(i).getmFlyLineAllDis();
				String mAddress = mAllRecord.get(i).getmAddress();
				String mDuration = mAllRecord.get(i).getDuration();
				String mMaxHeight = mAllRecord.get(i).getmMaxHeight();

				RecordMainListDate.setText(formDate);
				RecordMainListDis.setText(RecordUtil.getString(mFlyLineAllDis)+" m");
				RecordMainListAddress.setText(mAddress);
				RecordMainListMaxHeight.setText(mMaxHeight+" m");

				BigDecimal bd = new BigDecimal(mDuration);
				bd = bd.setScale(0,BigDecimal.ROUND_HALF_UP);
				int i2 = (int) bd.doubleValue();
				RecordMainListFlyTime.setText(RecordUtil.secondsToMin(i2)+" Min");
				if("H501M".equals(mAllRecord.get(i).getmAirType())){
					RecordMainListPic.setImageResource(R.drawable.product_501m_min);
				}else if("H501A".equals(mAllRecord.get(i).getmAirType())){
					RecordMainListPic.setImageResource(R.drawable.product_501a_min);
				}else if("H507A".equals(mAllRecord.get(i).getmAirType())){
					RecordMainListPic.setImageResource(R.drawable.product_507a_min);
				}else if("H507E".equals(mAllRecord.get(i).getmAirType())){
					RecordMainListPic.setImageResource(R.drawable.product_507_min);
				}else if("H216A".equals(mAllRecord.get(i).getmAirType())){
					RecordMainListPic.setImageResource(R.drawable.product_216a_min);
				}else if("H117A".equals(mAllRecord.get(i).getmAirType())){
					RecordMainListPic.setImageResource(R.drawable.product_117a_min);
				}else if("H117P".equals(mAllRecord.get(i).getmAirType())){
					RecordMainListPic.setImageResource(R.drawable.product_117pro_min);
				}
				else{
					RecordMainListPic.setImageResource(R.drawable.alretra_record_pic_defaul);
				}

				// Each maximum's date is found by matching the column against the maximum value
				// just read.
				int maxMileage = mDataBaseHelper.queryFlyMaxDis(country);
				RecordMaxMileage.setText(RecordUtil.getString(maxMileage+"")+" m");
				String maxMileageDate = mDataBaseHelper.queryFlyMaxDate("distance",String.valueOf(maxMileage));
				RecordMaxMileageDate.setText(maxMileageDate);
				double maxAltitude = mDataBaseHelper.queryFlyMaxTakeoffAltitude();
				RecordMaxAltitude.setText(Math.round(maxAltitude) + " m");
				String maxAltitudeDate = mDataBaseHelper.queryFlyMaxDate("maxHeight",String.valueOf(maxAltitude));
				RecordMaxAltitudeDate.setText(maxAltitudeDate);

				String maxSpeed = mDataBaseHelper.queryFlyMaxSpeed();
				RecordMaxSpeed.setText(maxSpeed+" m/s");
				String maxSpeedDate = mDataBaseHelper.queryFlyMaxDate("maxSpeed", maxSpeed);
				RecordMaxSpeedDate.setText(maxSpeedDate);

			}

			// The footprint count is always formatted with "1". The flag is shown only when the
			// CURRENTCOUNTRY preference holds a drawable name.
			String visitingCountries = String.format(getResources().getString(R.string.record_fly_footprint_size),"1");
			LogX.e("visitingCountries:"+visitingCountries);
			RecordXFootprint.setText(visitingCountries);
			cuntrydraw = PreferenceUtils.getPrefString(this, "CURRENTCOUNTRY","");
			if (RecordNationalMark != null && !"".equals(cuntrydraw)) {
				RecordNationalMark.setVisibility(View.VISIBLE);
				try {
					RecordNationalMark.setImageDrawable(ContextCompat.getDrawable(this, ResourcesUtils.getDrableId(this, cuntrydraw)));
				}catch (Exception e){
					e.printStackTrace();
				}
			}

		} else {
			// No database records: the headline shows N/A and the flag is hidden. For file-based
			// accounts this branch always runs, and the footprint text and flag visibility are set
			// again at the end of this method.
			RecordMainListDate.setText("N/A");
			RecordMainListDis.setText("N/A");
			RecordMainListAddress.setText("N/A");
			RecordMainListMaxHeight.setText("N/A");
			RecordMainListFlyTime.setText("N/A");
			RecordXFootprint.setText("N/A");
			RecordXFootprint.setText("0");
			RecordNationalMark.setVisibility(View.INVISIBLE);
		}

		// Running totals over the file records: time in seconds, distance summed from each
		// footer's sumDis, and the largest speed, altitude and distance, each with the date of the
		// record that holds it.
		long sumTime = 0;
		double sumDis = 0;
		double maxSpeed = 0;
		double maxMileage = 0;
		double maxAltitude = 0;
		String maxSpeedDate = "";
		String maxMileageDate = "";
		String maxAltitudeDate = "";

		int recordSize = 0;
		if(mFileRecord!=null&&mFileRecord.size()>0){
			for(int i=0;i<mFileRecord.size();i++){
				List record = (List)mFileRecord.get(i);
				RecordHead recordHead = (RecordHead)record.get(0);
				RecordFoot recordFoot =(RecordFoot)record.get(2);
				String date = (String)record.get(3);

				int recordNum = 0;
				if(!TextUtils.isEmpty(recordFoot.getNum())){
					recordNum =  (int) Double.valueOf(recordFoot.getNum()).doubleValue();
				}
				// Uses the same item-count rule as the headline, adding (num-1)/2 seconds per
				// record.
				sumTime = sumTime + (recordNum-1)/2;

				// An empty sumDis counts as 0 for both the total and the maximum distance.
				double recordDis = 0;
				if(!TextUtils.isEmpty(recordFoot.getSumDis())){
					recordDis = Double.parseDouble(recordFoot.getSumDis());
				}
				sumDis = sumDis + recordDis;

				if(!TextUtils.isEmpty(recordFoot.getMaxSpeed())){
					// Because of >=, on equal values the later entry's date wins. The maxima start
					// at 0, so a negative reading never becomes a maximum.
					if(Double.parseDouble(recordFoot.getMaxSpeed())>=maxSpeed){
						if(!TextUtils.isEmpty(recordFoot.getMaxSpeed())){
							maxSpeed = Double.parseDouble(recordFoot.getMaxSpeed());
							maxSpeedDate = date;
						}
					}
				}

				if(!TextUtils.isEmpty(recordFoot.getMaxAlt())){
					if(Double.parseDouble(recordFoot.getMaxAlt())>=maxAltitude){
						if(!TextUtils.isEmpty(recordFoot.getMaxAlt())){
							maxAltitude = Double.parseDouble(recordFoot.getMaxAlt());
							maxAltitudeDate = date;
						}
					}
				}

				if(recordDis>=maxMileage){
					maxMileage = recordDis;
					maxMileageDate = date;
				}
			}
			recordSize=mFileRecord.size();
		}

		//累计飞行record片段数量
		if(userInfo!= null && userInfo.getEmail().equals("old")){
			// The "old" account adds the database count to the file count. For distance and time,
			// its database queries are given the file sums as well.
			RecordAllNumber.setText(recordSize+mDataBaseHelper.queryFlySizeNoCountry()+"");
		}else{
			RecordAllNumber.setText(recordSize+"");
		}

		//累计飞行总里程
		if(userInfo!= null && userInfo.getEmail().equals("old")){
			RecordAllDis.setText(mDataBaseHelper.queryFlyAllDis(country,(int)sumDis)+ " m");
		}else{
			RecordAllDis.setText((int)sumDis+ " m");
		}

		//飞行总时长
		if(userInfo!= null && userInfo.getEmail().equals("old")){
			RecordAllTime.setText(mDataBaseHelper.queryFlyAllTime(country,(int)sumTime));
		}else{
			RecordAllTime.setText(RecordUtil.formatHSecond((int)sumTime));
		}

		// The value is set from the database first. For accounts other than "old", the block below
		// replaces it with the file maximum.
		String dbMaxMileage = mDataBaseHelper.queryFlyMaxDis(country)+"";
		RecordMaxMileage.setText(dbMaxMileage+ " m");

		if(userInfo == null || !userInfo.getEmail().equals("old")){
			RecordMaxAltitude.setText(RecordAdapter.format1dian(maxAltitude+"")+ " m");
			RecordMaxAltitudeDate.setText(maxAltitudeDate);

			RecordMaxSpeed.setText(RecordAdapter.format1dian(maxSpeed+"") + " m/s");
			RecordMaxSpeedDate.setText(maxSpeedDate);

			RecordMaxMileage.setText(RecordAdapter.format1dian(maxMileage+"")+ " m");
			RecordMaxMileageDate.setText(maxMileageDate);
		}
		// These lines are reapplied because the no-record branch above hides the flag and sets the
		// footprint text to "0".
		String visitingCountries = String.format(getResources().getString(R.string.record_fly_footprint_size),"1");
		LogX.e("visitingCountries:"+visitingCountries);
		RecordXFootprint.setText(visitingCountries);	
		cuntrydraw = PreferenceUtils.getPrefString(this, "CURRENTCOUNTRY","");

		if (RecordNationalMark != null && !"".equals(cuntrydraw)) {
			RecordNationalMark.setVisibility(View.VISIBLE);
		}
	}	
	
	/**
	 * Event codes: 3 starts a sync for the given months when the value is zero or more, or asks to
	 * clear records when it is negative (-1, -6 or -120). 4 switches the displayed email and
	 * rebuilds the screen. 5 finishes a delete started in onDeleteItem, with the given type. 0
	 * asks the adapter to refresh the item the detail screen showed last.
	 */
	@Subscribe
	public void onRecordMessage(RecordMessage recordMessage){
		LogX.e("===========================>onRecordMessage");
		int message = recordMessage.getMessage();
		switch (message) {
		case 3:
			long mouthStr = Long.parseLong(recordMessage.getObject());
			if(mouthStr >= 0){
				// While a sync runs, synThread is not null and the request does nothing.
				// synDialog's toString is passed as a token, so progress text goes only to that
				// dialog.
				if(synThread==null){
					getServerSynInfo(mouthStr,synDialog.toString());
				}			
			}else{
				showDeleteDialog(mouthStr);
			}			
			break;
		case 4:  //通知activity刷新界面
			String email = recordMessage.getObject();
			// Only the in-memory userInfo changes. realUserEmaile keeps the first account, so
			// initView hides sync for any other email.
			if(userInfo!=null){
				userInfo.setEmail(email); //将其设置网络同步邮箱
			}
			initView();
			break;
		case 5:
			String type = recordMessage.getObject();
			deleteSingle(remotePosition,itemObject,type);
			break;
		case 0:
			LogX.e("mRecordPosition:"+ RecordShowActivity.mRecordPosition +"  ,getMObject:"+recordMessage.getObject());
			if(isFileStore){
				mAdapter.updataView(FormatRecordShowActivity.mRecordPosition, mAllRecordListView,
						recordMessage.getObject());
			}else{
				mAdapter.updataView(RecordShowActivity.mRecordPosition, mAllRecordListView,
						recordMessage.getObject());
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Posted with no delay from onItemClick after permission is granted, to ask for the current
	 * location.
	 */
	private Handler localHandler = new Handler();
	private Runnable localRunnalble = new Runnable() {
		@Override
		public void run() {
			new GetCurrentLocation().getLocation();
		}
	};
	
	private void getCurrentCode() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				allAirLatLng = RecordUtil.getAllLatLng(mAllRecord.get(0).getmLatLng());
				String cuntry=AddressGEO.getCurrentCity(RecordActivity.this,allAirLatLng.get(0).latitude,allAirLatLng.get(0).longitude);//获取当前坐标地址
				if(!"".equals(cuntry)){
					cuntrydraw="v2_explore_flag_"+cuntry.toLowerCase();
					PreferenceUtils.setPrefString(RecordActivity.this, "CURRENTCOUNTRY", cuntrydraw);
				}else{
					cuntrydraw=PreferenceUtils.getPrefString(RecordActivity.this, "CURRENTCOUNTRY","");
				}
				LogX.e("cuntry:"+cuntry+"   ,cuntrydraw:"+cuntrydraw);
				Message message = new Message();
				message.what = 2;
				mHandler.sendMessage(message);
			}
		}).start();
	}
	/**
	 * Main-thread handler: what 1 clears and reloads the lists, and what 2 shows the flag resolved
	 * from cuntrydraw. It also runs mNumberRunnable.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				mAllRecord.clear();
				idIndexMap.clear();
				searchAllRecordFromDB();
				break;
			case 2:
				LogX.e("--------->cuntrydraw:"+cuntrydraw);
				try {
					if (RecordNationalMark != null && !"".equals(cuntrydraw)) {
						RecordNationalMark.setVisibility(View.VISIBLE);
						RecordNationalMark.setImageDrawable(ContextCompat.getDrawable(RecordActivity.this, ResourcesUtils.getDrableId(RecordActivity.this, cuntrydraw)));
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Works only after commPermissions are granted; a denial opens the go-to-settings dialog. The
	 * granted path opens location, clears clickItem and clickFile, and drops clicks within 500 ms
	 * of the previous one via repeatedClick. It then picks RecordShowActivity for a PathRecord, or
	 * FormatRecordShowActivity for a file record.
	 */
	@Override
	public void onItemClick(final AdapterView<?> parent, View view,
			final int position, long id) {

		PermissionReq.with(this).permissions(commPermissions).result(new ResultListener() {
			@Override
			public void onGranted() {
				super.onGranted();
				app.drone.gpsManager.openLocation();
				localHandler.postDelayed(localRunnalble,0);
				clickItem = null;
				clickFile = null;
				//防止重复点击
				if (app.getMRecordUtil().repeatedClick(500)) {
					return;
				}
				app.getTestNetworkAvailable().testIsNetWork();
				boolean inArea = MapCommonUtil.isInArea();
				LogX.e("isAMap:"+inArea);
				Object recorditem = parent.getAdapter().getItem(position);
				boolean un = recorditem instanceof PathRecord;
				if (un) {
					intent = new Intent(RecordActivity.this,RecordShowActivity.class);
					PathRecord recordItem2 = (PathRecord) recorditem;
					LogX.e("parent.getCount():"+parent.getCount()+"   ,recorditem.getId():"+recordItem2.getId()
							+"recorditem.getFilePath():"+recordItem2.getFilePath());

				}else if(recorditem instanceof List){
					intent = new Intent(RecordActivity.this,FormatRecordShowActivity.class);
				}
				// ISAMAP is "yes" only inside the area and without the long-press override.
				if (inArea && !useGMap) {
					intent.putExtra(ISAMAP, "yes");

				} else {
					intent.putExtra(ISAMAP, "no");

				}
				// isFileStore and the statics are set before startActivity, so the detail screen
				// and the later case 0 event both see the clicked type. File records pass id 0
				// because they are read through clickItem and clickFile instead.
				if (un) {
					isFileStore = false;
					PathRecord recordItem2 = (PathRecord) recorditem;
					intent.putExtra(RECORD_ID, recordItem2.getId());
					intent.putExtra(RECORD_LIST_SIZE, parent.getCount());
					intent.putExtra(RECORD_MAP_KEY, position);
				} else if (recorditem instanceof List) {
					isFileStore = true;
					clickItem = (ArrayList) recorditem;
					clickFile = (File) clickItem.get(4);

					intent.putExtra(RECORD_ID, 0);
					intent.putExtra(RECORD_LIST_SIZE, parent.getCount());
					intent.putExtra(RECORD_MAP_KEY, position);
				}
				// Every launch carries the position-to-id map. For file-only accounts the map is
				// empty.
				SerializableIDMap bundleMap = new SerializableIDMap();
				bundleMap.setMap(idIndexMap);
				Bundle bundle = new Bundle();
				bundle.putSerializable(INDEX_INFO, bundleMap);
				intent.putExtras(bundle);
				startActivity(intent);
			}

			@Override
			public void onDenied() {
				PermissionUtil.showGoSetDialog(RecordActivity.this ,11);
			}
		}).request();
	}

	/**
	 * Item of the last swipe-delete, kept together with remotePosition until a case 5 event calls
	 * deleteSingle.
	 */
	Object itemObject;
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		hideNavigationBar();
	}

	/**
	 * SDK 19 and above use immersive flags; older versions fall back to low profile. Exceptions
	 * from setSystemUiVisibility are printed and ignored.
	 */
	public void hideNavigationBar(){
		int uiOptions;
		if (Build.VERSION.SDK_INT >= 19) {//4.4以上版本
			uiOptions =  View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE;
		} else {
			uiOptions =  View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LOW_PROFILE;
		}
		try{
			getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// isQuit makes a running sync thread stop at its next check. Setting synThread to null
		// lets a later sync start even while the old thread is still finishing.
		isQuit = true;
		synThread = null;
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	
	int remotePosition;
	@Override
	public void onDeleteItem(int position, Object item) {
		this.remotePosition = position;
		this.itemObject = item;
		if(userInfo != null && userInfo.getEmail().equals("old")){
			String message = this.getResources().getString(R.string.syn_record_clean);
			RecordCleanDialog horizontalDialog = new RecordCleanDialog(this,this.getResources().getString(R.string.title_alert), message,this.getResources().getString(R.string.ok), this.getResources().getString(R.string.cancel),0);
			horizontalDialog.show(this);
			horizontalDialog.setClicklistener(new RecordCleanDialog.OnCommonClickListenerInterface() {
				@Override
				public void doConfirm() {
					deleteSingle(remotePosition,item,"clean_local");
					horizontalDialog.dismiss();
					try {
						oldVersionCount = 0;
						List<PathRecord> dbRecords = mDataBaseHelper.queryRecordAll(country);
						if(dbRecords!=null&& dbRecords.size()>0){
							oldVersionCount = dbRecords.size();
						}
					}catch (Exception e){
						e.printStackTrace();
					}
					if (new File(FileRecord.txtrecordFilePathOld).exists()) {
						int length = new File(FileRecord.txtrecordFilePathOld).listFiles().length;
						oldVersionCount+=length;
					}
				}

				@Override
				public void doCancel() {
					horizontalDialog.dismiss();
				}
			});
		}else {
			RemoveRecordDialog removeRecordDialog = new RemoveRecordDialog(this);
			removeRecordDialog.setIsOld(false);
			removeRecordDialog.show();
		}

	}

	/**
	 * PathRecords are removed from both lists, from the database and from their record file. File
	 * records take a type: "clean_remote" only asks the server to delete, "clean_local" removes
	 * the entry at position and its folder, and "clean_local_remote" does both. Every local delete
	 * lowers CHECK_FLY_COUNT and recomputes the totals.
	 */
	private void deleteSingle(int position,Object item, String type) {
		if(item instanceof PathRecord){
			PathRecord mbean = (PathRecord)item;//取出当前点击item的数据
			if (mAllRecord != null && mAllRecord.size() > 0) {
				int recordId = mbean.getId();
				String filePath = mbean.getFilePath();
				LogX.e("getFilePath:"+ RecordUtil.recordFilePath + mbean.getFilePath());
				try {
					//将需要删除的记录从列表中移除
					if(mAllRecord.contains(mbean)){
						mAllRecord.remove(mbean);
					}
					if(mFileRecord.contains(mbean)){
						mFileRecord.remove(mbean);
					}
					mAllRecordListView.deleteItem();
					mDataBaseHelper.delete(recordId);
					mAdapter.notifyDataSetChanged();

					if (!"".equals(filePath)) {
						RecordUtil.deleteRecordFile(RecordUtil.recordFilePath
								+ filePath);// 删除记录文件
					}
					//减去profile里飞行次数
					int profileFlyCount = PreferenceUtils.getPrefInt(AlretraDroneApplication.getApplication(), "CHECK_FLY_COUNT",0);
					// The stored count never goes below 0. When 0 is stored, -1 is not saved and 0
					// stays.
					profileFlyCount= profileFlyCount-1;
					if(profileFlyCount>=0){
						PreferenceUtils.setPrefInt(AlretraDroneApplication.getApplication(), "CHECK_FLY_COUNT",profileFlyCount);
					}
					initRecordData(mRawFileRecord);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else if(item instanceof List){
			// A remote delete needs a real account, so with no user or the "old" account the
			// request is skipped.
			if(type.equals("clean_remote")){
				if(userInfo == null){
					return;
				}
				if(!userInfo.getEmail().equals("old")){
					List<Object> itemList = (List<Object>)item;
					File logFile = (File)itemList.get(4);
					String syn = logFile.getName();
					removeServerLog(syn);
				}
			}else if(type.equals("clean_local")){
				//删除local
				try {
					// RECORD_DELETE_TIME stores when local records were last deleted.
					PreferenceUtils.setSettingLong(AlretraDroneApplication.getApplication(), "RECORD_DELETE_TIME", System.currentTimeMillis());
					// Removal is by position, so position must index mFileRecord. The same list
					// object is then taken out of mRawFileRecord, so the recomputed totals match.
					Object remvoeItem = mFileRecord.remove(position);
					if(mRawFileRecord.contains(remvoeItem)){
						mRawFileRecord.remove(remvoeItem);
					}
					mAllRecordListView.deleteItem();
					mAdapter.notifyDataSetChanged();
					List<Object> itemList = (List<Object>)item;//取出当前点击item的数据
					File logFile = (File)itemList.get(4);
					String syn = logFile.getName();
					if(logFile!=null&&logFile.exists())
						DeleteFileUtil.deleteDirectory(logFile.getAbsolutePath());   //清除某条记录
					//减去profile里飞行次数
					int profileFlyCount = PreferenceUtils.getPrefInt(AlretraDroneApplication.getApplication(), "CHECK_FLY_COUNT",0);
					profileFlyCount= profileFlyCount-1;
					if(profileFlyCount>=0){
						PreferenceUtils.setPrefInt(AlretraDroneApplication.getApplication(), "CHECK_FLY_COUNT",profileFlyCount);
					}
					initRecordData(mRawFileRecord);
				}catch (Exception e){
					e.printStackTrace();
				}
			}else if(type.equals("clean_local_remote")){
				//删除local
				List<Object> itemList = (List<Object>)item;//取出当前点击item的数据
				try {
					PreferenceUtils.setSettingLong(AlretraDroneApplication.getApplication(), "RECORD_DELETE_TIME", System.currentTimeMillis());
					Object remvoeItem = mFileRecord.remove(position);
					if(mRawFileRecord.contains(remvoeItem)){
						mRawFileRecord.remove(remvoeItem);
					}
					mAllRecordListView.deleteItem();
					mAdapter.notifyDataSetChanged();
					File logFile = (File)itemList.get(4);
					String syn = logFile.getName();
					if(logFile!=null&&logFile.exists())
						DeleteFileUtil.deleteDirectory(logFile.getAbsolutePath());   //清除某条记录
					//减去profile里飞行次数
					int profileFlyCount = PreferenceUtils.getPrefInt(AlretraDroneApplication.getApplication(), "CHECK_FLY_COUNT",0);
					profileFlyCount= profileFlyCount-1;
					if(profileFlyCount>=0){
						PreferenceUtils.setPrefInt(AlretraDroneApplication.getApplication(), "CHECK_FLY_COUNT",profileFlyCount);
					}
					initRecordData(mRawFileRecord);
					//删除remote
					if(userInfo == null){ 	//未登录
						return;
					}

					if(!userInfo.getEmail().equals("old")){
						removeServerLog(syn);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Months are given as negative numbers, and -1, -6 and -120 each pick a message; -120 comes
	 * from the setting button. Confirm does nothing when the list is empty. Otherwise it deletes
	 * the records and calls initView to rebuild.
	 */
	private void showDeleteDialog(long mouthStr){
		String message = "";
		if(mouthStr==-1){
			message = this.getString(R.string.syn_record_one_clean);
		}else if(mouthStr==-6){
			message = this.getString(R.string.syn_record_six_clean);
		}else if(mouthStr==-120){
			message = this.getString(R.string.record_clear);
		}

		horizontalDialog = new RecordCleanDialog(this,this.getResources().getString(R.string.title_alert), message,this.getResources().getString(R.string.ok), this.getResources().getString(R.string.cancel),0);
		horizontalDialog.show(this);
		horizontalDialog.setClicklistener(new RecordCleanDialog.OnCommonClickListenerInterface() {
			@Override
			public void doConfirm() {
				if(mFileRecord!=null&&mFileRecord.size()>0){
					PreferenceUtils.setSettingLong(AlretraDroneApplication.getApplication(), "RECORD_DELETE_TIME", System.currentTimeMillis());
					// The "old" account loses every database row in mAllRecord and every entry
					// under txtrecordFilePathOld, whatever the month range.
					if(userInfo!=null && userInfo.getEmail().equals("old")){
						//删除数据库中的旧版数据
						if (mAllRecord != null && mAllRecord.size() > 0) {	
							int length = mAllRecord.size();
							for(int i=0;i<length;i++){
								mDataBaseHelper.delete(mAllRecord.get(i).getId());
							}
						}

						//删除旧版文件夹下数据
						File file = null;
						if(userInfo!=null){
							file = new File(FileRecord.txtrecordFilePathOld);		
						}else{
							file = new File(FileRecord.txtrecordFilePathNoLogin);
						}
						if(file.exists()){
							File[] listFiles = file.listFiles();
							if(listFiles!=null&&listFiles.length>0){
								for(int i=0;i<listFiles.length;i++){
									DeleteFileUtil.deleteDirectory(listFiles[i].getAbsolutePath());   //清除某条记录
								}							
							}
						} 
					}else{  //删除当前用户目录下时间范围内的数据
						File file = null;
						if(userInfo!=null){
							file = new File(FileRecord.txtrecordFilePath+userInfo.getEmail()+File.separator);
						}else{
							file = new File(FileRecord.txtrecordFilePathNoLogin);
						}

						if(file.exists()){
							File[] listFiles = file.listFiles();
							if(listFiles!=null&&listFiles.length>0){
								for(int i=0;i<listFiles.length;i++){
									// The timestamp is the part of the folder name after the last
									// underscore, cut at ".alretra", and parsed by sdf. Folders
									// whose time falls within |mouthStr| months are deleted;
									// folders whose name does not parse are kept.
									int length = listFiles[i].getName().split("_").length;
									String logTime = listFiles[i].getName().split("_")[length-1].split(".alretra")[0];
									if(isDeleteAble(logTime,Math.abs(mouthStr))){
										DeleteFileUtil.deleteDirectory(listFiles[i].getAbsolutePath());   //清除某条记录
									}
								}
							}
						}
					}
					initView();
				}
				horizontalDialog.dismiss();
			}

			@Override
			public void doCancel() {
				horizontalDialog.dismiss();
			}
		});
	}
	/**
	 * Returns true when the parsed time is no more than limitMonth 30-day months before now. One
	 * month is 2,592,000,000 ms, so 6 gives 15,552,000,000 ms. A time in the future also returns
	 * true, and a parse failure returns false.
	 */
	private boolean isDeleteAble(String remove_str_time,long limitMonth){
		boolean isDeletAble = false;
		long limitTime = limitMonth * 30 * 24 * 60 * 60 *1000;
		long currentTime = System.currentTimeMillis();
		long removeTime = 0;
		try {
			removeTime = sdf.parse(remove_str_time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
		if(currentTime - removeTime>limitTime){
			isDeletAble = false;
		}else{
			isDeletAble = true;
		}
		return isDeletAble;
	}

	/**
	 * Callback required by the swipe listener. Only isCandelete returns a value, and it allows
	 * every row.
	 */
	@Override
	public void openDelete(boolean isOpen,int position) {

	}

	@Override
	public boolean isCandelete(int position) {
		return true;
	}

	@Override
	public void onDelete(int scrollStatus, int position) {

	}

	@Override
	public void onSingleTapUp() {

	}

	/**
	 * Each touch-down reapplies the hidden bars. Returning true consumes every touch that reaches
	 * the activity.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
			hideNavigationBar();
		}
		return true;
	}
	@Override
	protected void onStop() {
		super.onStop();
		Utils.addFlagsOrClearFlags(this,false);
	}
	//----------------------------------------------------------------------------------------------
	OkHttpClient httpClient;
	//需要上传的记录
	List<File> needUpload;
	//需要下载
	List<String> needDownLoad;
	/**
	 * Static, and non-null while a sync runs. onRecordMessage starts a new sync only when it is
	 * null, and the sync thread clears it in its finally block.
	 */
	public static Thread synThread;
	public boolean isQuit = false;
	/**
	 * Disables the local-clear button, resets the counters and lists and records local folder
	 * names in localStr. On synThread it then posts a search for the last mouthStr months. A reply
	 * containing "100" is parsed into QueryBean. compressLocal and compressServer fill needUpload
	 * and needDownLoad, then upload and download run. isQuit is checked between phases, and each
	 * exit rebuilds the screen through initView on the UI thread.
	 */
	public void getServerSynInfo(final long mouthStr,final String dialogHashName){
		isQuit = false;
		if(synDialog != null){
			synDialog.getClean_local_fly().setEnabled(false);
		}
		if(userInfo == null){//未登录
			return;
		}
		taskCount = 0;
		successTaskCount = new AtomicInteger(0);
		localStr = "";
		serverStr = "";
		resutltBean = null;
		needUpload = new ArrayList<>();
		needDownLoad = new ArrayList<>();
		// The user folder is created first so that listFiles below returns an array.
		File fileGroup = new File(FileRecord.txtrecordFilePath+userInfo.getEmail()+File.separator);
		if(!fileGroup.exists()){
			fileGroup.mkdirs();
		}
		File[] listFiles = fileGroup.listFiles();
		for(int i=0;i<listFiles.length;i++){
			localStr += listFiles[i].getName();
		}
		if(httpClient == null){
			httpClient = new OkHttpClient();
			gson = new Gson();
		}
		synThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String sign = "";
					long endTimeValue = System.currentTimeMillis();
					// The window covers mouthStr 30-day months back from now, in seconds; for 1
					// month the start is (now - 2,592,000,000 ms) / 1000.
					long startTimeValue = (long)((endTimeValue-mouthStr*30*24*60*60*1000+0f)/1000);
					endTimeValue = (long)((endTimeValue+0f)/1000);
					FormBody.Builder formBuilder = new FormBody.Builder();
					String user = userInfo.getEmail();
					String startTime = startTimeValue+"";
					String endTime = endTimeValue+"";
					// sign is a digest of the user email joined with a fixed suffix. Upload and
					// delete sign their zip file name the same way.
					sign = SystemErrorUpload.digest(user+"SIGN_SALT_PLACEHOLDER");
					formBuilder.add("act", "search");
					formBuilder.add("folderOpt","0");
					formBuilder.add("user", user);
					formBuilder.add("startTime",startTime );
					formBuilder.add("endTime", endTime);
					formBuilder.add("sign", sign);
					FormBody formBody = formBuilder.build();
					Request request = new Request.Builder().url(AddressSetting.url("https://flightlog.example/new_flight_log/api.php")).post(formBody).build();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
                            String getString = getString(R.string.alretra_progress_wait_text);
                            // dialogHashName is the dialog's toString at the start of the sync. A
                            // dialog opened later has a different token and receives no updates.
                            if (synDialog != null && synDialog.toString().equals(dialogHashName)) {
                                synDialog.getStart_syn().setText(getString);
                            }
						}
					});
					Response response = httpClient.newCall(request).execute();
					if(response!=null&&response.code()==200){
						byte[] rspBytes = response.body().bytes();
						String tempStr = new String(rspBytes);
						// The reply counts as a success when "100" appears anywhere in the body.
						if(tempStr.contains("100")){
							resutltBean = gson.fromJson(tempStr, QueryBean.class);
							if(resutltBean!=null&&resutltBean.files!=null){
								if(resutltBean.files.size()>0){
									serverStr = tempStr;
								}else{
									serverStr = "";
								}
							}	
							if(isQuit){
								synThread = null;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										initView();
									}
								});
								return;
							}
							// compressLocal reads serverStr and compressServer reads localStr,
							// both set above, so these calls must come after the search.
							compressLocal();
							compressServer();
							// taskCount is the denominator of the progress percentage shown by
							// upload and download.
							taskCount = needUpload.size()+needDownLoad.size();

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (synDialog != null && synDialog.toString().equals(dialogHashName))
									{
										synDialog.getStart_syn().setText("0%");
									}
								}
							});

							if(isQuit){
								synThread = null;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										initView();
									}
								});
								return;
							}
							upload(dialogHashName);
							if(isQuit){
								synThread = null;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										initView();
									}
								});
								return;
							}
							download(dialogHashName);
							// Only a run that was not quit dismisses the dialog and enables the
							// clear button again.
							if(!isQuit){
								synThread = null;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (synDialog != null)
										{
											synDialog.getClean_local_fly().setEnabled(true);
											synDialog.dismiss();
										}
										initView();
									}
								});
							}else{
								synThread = null;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										initView();
									}
								});
							}
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}finally {
					synThread = null;
				}
			}});
		synThread.start();
	}

	/**
	 * With no server files, every local folder is queued. Otherwise a local folder is queued when
	 * its name before ".alretra" is not a substring of the raw server reply.
	 */
	private void compressLocal() {
		if(TextUtils.isEmpty(serverStr)){
			File fileGroup = new File(FileRecord.txtrecordFilePath+userInfo.getEmail()+File.separator);
			File[] listFiles = fileGroup.listFiles();
			for(int i=0;i<listFiles.length;i++){
				needUpload.add(listFiles[i]);
			}		
		}else{	
			File fileGroup = new File(FileRecord.txtrecordFilePath+userInfo.getEmail()+File.separator);
			File[] listFiles = fileGroup.listFiles();
			for(int i=0;i<listFiles.length;i++){
				String name = listFiles[i].getName().split(".alretra")[0];
				if(!serverStr.contains(name)){
					needUpload.add(listFiles[i]);
				}
			}
		}	
	}

	/**
	 * Queues a server entry when its timestamp is not found in the concatenated local names. The
	 * timestamp is the part after the last underscore, before ".alretra", and the match is by
	 * substring.
	 */
	private void compressServer() {
		if(resutltBean!=null&&resutltBean.files!=null){
			for(int i=0;i<resutltBean.files.size();i++){
				String tempStr = resutltBean.files.get(i);
				int length = tempStr.split("_").length;
				String time = tempStr.split("_")[length-1].split(".alretra")[0];
				if(!localStr.contains(time)){
					needDownLoad.add(resutltBean.files.get(i));
				}
			}
		}
	}
	//上传
	AtomicInteger successTaskCount;
	File zipfile;
	/**
	 * Zips each queued folder as <email>_<folder>.zip and sends it with its flight time in
	 * seconds. The time is parsed from the folder name with ".alretraRecord" removed, falling back
	 * to now. An upload counts only when the reply holds "status":"100", which also deletes the
	 * zip. With 3 successes out of 8 tasks the dialog shows (3/8)*100 = 37%.
	 */
	private void upload(final String dialogHashName) {
		for(int i=0;i<needUpload.size();i++){
			if(isQuit){
				synThread = null;
				return ;
			}
			String user = userInfo.getEmail();
			String fileName = needUpload.get(i).getName();
			String name = user+"_"+fileName+".zip";
			String flyTime = fileName.replaceAll(".alretraRecord", "");
			long flyTimeValue = System.currentTimeMillis();
            try {
				flyTimeValue = sdf.parse(flyTime).getTime();
			} catch (Exception e) {
				flyTimeValue = System.currentTimeMillis();
				e.printStackTrace();
			}
			flyTimeValue = (long)((flyTimeValue+0f)/1000);
			zipfile = FileRecord.getFileRecord().zipFile(needUpload.get(i).getAbsolutePath(),
					name);
			String folderOpt = "0";
			String sign = SystemErrorUpload.digest(name+"SIGN_SALT_PLACEHOLDER");
			//上传
			Object response = HubApi.uploadFile_flyLog_new(flyTimeValue+"", name, folderOpt, sign, user, zipfile, null);
			if(response != null && response instanceof String && ((String)response).contains("\"status\":\"100\"")){
				if(zipfile!=null){
					zipfile.delete();
				}
				FileRecord.cleanUpload();
				successTaskCount.incrementAndGet();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						int percent = (int) (((successTaskCount.get()+0f)/taskCount)*100);
						if (synDialog != null && synDialog.toString().equals(dialogHashName))
						{
							synDialog.getStart_syn().setText(percent + "%");
						}
					}
				});
			}
		}
	}
	//服务器返回的文件列表信息
	String serverStr = "";
	//服务器信息
	QueryBean  resutltBean = null;
	//本地信息
	String localStr = "";
	
	int taskCount = 0;
	//下载
	private void download(final String dialogHashName) {
		// For each URL, the zip name is the part after the last underscore, cut at ".zip". The
		// file is saved under downloadZipTemp and unpacked through that temp folder into the user
		// folder, and the zip is then deleted. An exception on one URL is swallowed and the loop
		// moves on.
		for(int i=0;i<needDownLoad.size();i++){
			File file = null;
			if(isQuit){
				synThread = null;
				return ;
			}
				try {
					String httpUrl = needDownLoad.get(i);
					int length = httpUrl.split("_").length;
					String zipName = httpUrl.split("_")[length-1].split(".zip")[0];
					String savePath = FileRecord.downloadZipTemp+zipName+".zip";
					// Skips a name whose zip path or unpack folder resolves outside
					// downloadZipTemp, for example a name containing "../".
					if(!isInsideFolder(FileRecord.downloadZipTemp, savePath)
							|| !isInsideFolder(FileRecord.downloadZipTemp, FileRecord.downloadZipTemp+zipName)){
						continue;
					}
					Request request = new Request.Builder().url(httpUrl).build();
					Response response = httpClient.newCall(request).execute();
					if(response!=null&&response.code()==200){
						if(!new File(FileRecord.downloadZipTemp).exists()){
							new File(FileRecord.downloadZipTemp).mkdirs();
						}
						InputStream is = response.body().byteStream();
						byte[] buf = new byte[1024];
						int len = 0;
						FileOutputStream fos = null;
						try {
							file = new File(savePath);
							fos = new FileOutputStream(file);
							// The copy runs 1024 bytes at a time, and both streams are closed in
							// finally even after a write error.
							while((len = is.read(buf))!=-1){
								fos.write(buf, 0, len);
								fos.flush();
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (is != null) {
								try {
									is.close();
								} catch (IOException e) {
								}
							}
							if (fos != null) {
								try {
									fos.close();
								} catch (IOException e) {
								}
							}
						}
					}
					if(!new File(FileRecord.downloadZipTemp+zipName).exists()){
						new File(FileRecord.downloadZipTemp+zipName).mkdirs();
					}
					FileRecord.unzip(savePath, FileRecord.downloadZipTemp+zipName,FileRecord.txtrecordFilePath+userInfo.getEmail()+File.separator);
					if(file!=null&&file.exists()){
						file.delete();
					}
					successTaskCount.incrementAndGet();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							int percent = (int) (((successTaskCount.get()+0f)/taskCount)*100);
							if (synDialog != null && synDialog.toString().equals(dialogHashName))
							{
								synDialog.getStart_syn().setText(percent + "%");
							}
						}
					});
				} catch (Exception e) {
					// 单个文件失败时继续下载下一个
				}			
		}
	}

	/**
	 * Compares canonical paths, so ".." segments are resolved first. The base gets a trailing
	 * separator so that a sibling such as /a/temp2 does not count as inside /a/temp.
	 */
	private static boolean isInsideFolder(String base, String path) throws IOException {
		String basePath = new File(base).getCanonicalPath();
		String targetPath = new File(path).getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.startsWith(prefix);
	}

	/**
	 * Posts a delete for <email>_<logName>.zip on a new thread, matching the name upload uses. The
	 * reply is read but not acted on, and failures are only printed.
	 */
	private void removeServerLog(String logName) {
		if(userInfo == null){
			//未登录不进行清除操作
			return;
		}
		String email = userInfo.getEmail();
		if(httpClient == null){
			httpClient = new OkHttpClient();
			gson = new Gson();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String folderOpt = "0"; // 0:app 1:控制器
					String sign = "";
					FormBody.Builder formBuilder = new FormBody.Builder();
					String user = userInfo.getEmail();
					String fileName = email+"_"+logName+".zip";
					sign = SystemErrorUpload.digest(fileName+"SIGN_SALT_PLACEHOLDER");
					formBuilder.add("act", "delete");
					formBuilder.add("fileName", fileName);
					formBuilder.add("folderOpt", folderOpt);
					formBuilder.add("sign", sign);
					formBuilder.add("user", user);
					FormBody formBody = formBuilder.build();
					Request request = new Request.Builder().url(AddressSetting.url("https://flightlog.example/new_flight_log/api.php")).post(formBody).build();
					Response response = httpClient.newCall(request).execute();
					if (response != null && response.code() == 200) {
						byte[] rspBytes = response.body().bytes();
						String rspStr = new String(rspBytes);
						boolean contains = rspStr.contains("100");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Gson target for the search reply. download fetches each entry of files as a URL, and
	 * compressServer reads the record time from the part after its last underscore.
	 */
	public class QueryBean {
		String status;
		List<String> files;
	}

	/**
	 * Each subfolder of the given path is one record folder, and the path itself is created first
	 * so listFiles returns an array. Missing flyHeader or flyItems files are created. A footer is
	 * generated from flyItems when flyFooter is missing or reads as null. An items file created in
	 * this same pass is not in exsitFiles, so no footer is made for it yet. Any exception ends the
	 * whole scan.
	 */
	private void checkRecordFoot(String txtrecordFilePath) {
		try {
			if(!new File(txtrecordFilePath).exists()){
				new File(txtrecordFilePath).mkdirs();
			}
			File[] dataArray = new File(txtrecordFilePath).listFiles();
			for(File data:dataArray){
				String absolutePath = data.getAbsolutePath();
				File[] listFiles2 = data.listFiles();
				String exsitFiles = "";
				File itemFile = null;
				//下载的文件，以及旧版本的路径过来的数据都经过此处。
				for(File item:listFiles2){
					exsitFiles += item.getName()+"___";
					if(item.getName().contains("flyItems")){
						itemFile = item;
					}
				}
				if(!exsitFiles.contains("flyHeader")){
					FileRecord.getFileRecord().saveJsonSingleHead(absolutePath+File.separator+"flyHeader.txt");
				}
				if(!exsitFiles.contains("flyItems")){
					FileRecord.getFileRecord().saveJsonSingleItem(absolutePath+File.separator+"flyItems.txt");
				}
				if(!exsitFiles.contains("flyFooter") && exsitFiles.contains("flyItems")){
					genFoot(itemFile,false);
				}else{
					//判断footer是否为空
					RecordFoot recordFootSingle = FileRecord.getFileRecord().getJsonSingleFoot(absolutePath+File.separator+"flyFooter.txt");
					if(recordFootSingle==null && exsitFiles.contains("flyItems")){
						genFoot(itemFile,true);
					}
				}
			}
		}catch (Exception e){
			LogX.e(e.getMessage());
		}
	}

	/**
	 * Builds a footer from the item list: maximum speed and altitude over all items, distance and
	 * position from the last item, num as the item count, and the no-satellite text as city. With
	 * no items, an empty footer is written only when none existed (hasEmptyfile false). A value
	 * that fails to parse throws up to checkRecordFoot.
	 */
	private void genFoot(File flyItemFile, boolean hasEmptyfile) {
		List<RecordItem> listItems = FileRecord.getFileRecord().getFileJsonItem(flyItemFile.getParentFile().getAbsolutePath());//读取实体类
		if(listItems==null||listItems.size()==0){
			if(!hasEmptyfile){
				FileRecord.getFileRecord().saveJsonSingleFoot(flyItemFile.getParentFile().getAbsolutePath() + File.separator + "flyFooter.txt");
			}
			return;
		}

		String noLat = app.getResources().getString(R.string.record_fly_no_satellite_signal);
		List speedList = new ArrayList<Double>();
		List altList = new ArrayList<Double>();
		for (int i = 0; i < listItems.size(); i++) {
			speedList.add(Double.parseDouble(listItems.get(i).getSpeed()));
			altList.add(Double.parseDouble(listItems.get(i).getAlt()));
		}
		String maxSpeed = ""+Collections.max(speedList);
		String maxAlt = ""+Collections.max(altList);
		String sumDis = listItems.get(listItems.size()-1).getSumDis();
		String num = ""+listItems.size();
		String planeLAL = listItems.get(listItems.size()-1).getPlaneLAL();
		RecordFoot recordFoot = new RecordFoot();
		recordFoot.setCode("");
		recordFoot.setTimestart("");
		recordFoot.setTimeend("");
		recordFoot.setTime("");
		recordFoot.setIsKill("0");
		recordFoot.setSumDis(sumDis);
		recordFoot.setPlaneLAL(planeLAL);
		recordFoot.setNum(num);
		recordFoot.setMaxAlt(maxAlt);
		recordFoot.setMaxSpeed(maxSpeed);
		recordFoot.setCity(noLat);
		FileRecord.getFileRecord().saveJsonFoot2TxtBug(recordFoot,flyItemFile.getParentFile().getAbsolutePath());

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.back:
					finish();
					break;
				// The new dialog's toString becomes the token that sync progress is matched
				// against.
				case R.id.syn_fly_record:
					synDialog = new UpDownRecordDialog(RecordActivity.this);
					synDialog.show();
					break;
				case R.id.airFlyNumber:
					// In developer mode, five taps each within 3 s of the last open
					// RecordNumberActivity. Every tap reschedules the reset, so a 3 s pause sets
					// touchIndex back to 0.
					boolean devMode = PreferenceUtils.getPrefBoolean(RecordActivity.this, "DEVELOPER_MODE", false);
					LogX.e("devMode:" + devMode);
					if (devMode) {
						touchIndex = touchIndex + 1;
						LogX.e("touchIndex:"+touchIndex);
						mHandler.removeCallbacks(mNumberRunnable); //移除计数复位任务
						mHandler.postDelayed(mNumberRunnable, 3000);  //3s内不再点击，将touchIndex置0
						if (touchIndex == 5) {
							touchIndex = 0;
							mHandler.removeCallbacks(mNumberRunnable);
							startActivity(new Intent(RecordActivity.this, RecordNumberActivity.class));
						}
					}
					break;
				case R.id.switch_user:
					if (userInfo == null) {
						break;
					}
					switchUserDialog = switchUserDialog = new SwitchUserDialog(RecordActivity.this,userInfo.getEmail(),oldVersionCount);
					switchUserDialog.show();
					break;
				// Hides the sliding panel and redraws the flag from the stored CURRENTCOUNTRY by
				// sending what 2.
				case R.id.recordListExit:
					try {
						RecordSlidingPanel.hideSlidingPanel();
						cuntrydraw=PreferenceUtils.getPrefString(RecordActivity.this, "CURRENTCOUNTRY","");
						Message message = new Message();
						message.what = 2;
						mHandler.sendMessage(message);
						LogX.e("-------------隐藏布局--------------");
					} catch (Exception e) {
						LogX.e("Exception");
						e.printStackTrace();
					}
					break;
			}
		}
	};

	private Runnable mNumberRunnable = new Runnable() {
		@Override
		public void run() {
			touchIndex = 0;
			mHandler.removeCallbacks(mNumberRunnable);
		}
	};

	/**
	 * Parses record timestamps in isDeleteAble and in upload.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * -120 asks to clear records from the last 120 months.
	 */
	View.OnClickListener settingOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showDeleteDialog(-120);
		}
	};



}
