/*
 * Stores flight records in a local SQLite database and reads them back as PathRecord objects and
 * summary figures. The constructor builds a DatabaseHelper, and open() must run before any other
 * method, because it puts the writable handle into db, which every query and insert then shares;
 * close() releases it through the helper. The helper creates the record table in the shape chosen
 * by DATABASE_VERSION, plus a recordStatics table. On upgrade it rebuilds record by renaming it to
 * temp_record, creating the new shape, copying the rows across and dropping the copy. The
 * statistics methods store date and height pairs and group them by the part of the date before its
 * last space.
 */
package com.elnotix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.amap.api.maps.model.LatLng;
import com.dordalix.hbsdrone.utils.LogX;
import com.elnotix.adapter.RecordAdapter;
import com.elnotix.bean.PathRecord;
import com.elnotix.bean.StatisticsWaypoint;
import com.elnotix.util.RecordUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DBRecord {
	public String KEY_ROWID = "id";// id
	public String KEY_DATE = "date";// 数据接收时间
	public String KEY_ADDRESS = "address";
	public String KEY_FLY_LINE_DIS = "flyLineDistance";// 当前飞机飞行的直线距离
	public String KEY_MAX_HEIGHT = "maxHeight";// 最大高度
	public String KEY_STRAT = "stratpoint";// 起点
	public String KEY_END = "endpoint";// 终点
	public String KEY_DURATION_TIME = "durationTime";// 飞行器的飞行持续时间
	public String KEY_DISTANCE = "distance";// 当前飞机的飞行总距离
	public String KEY_SPEED = "speed";// 飞机飞行的水平速度
	public String KEY_HEIGHT = "height";// 飞机飞行的高度
	public String KEY_LATLNG = "latlng";
	public String KEY_LEFT_XY = "leftxy";
	public String KEY_RIGHT_XY = "rightxy";
	public String KEY_GPS_NUMBER = "gpsnumber";// gps卫星的数量
	public String KEY_BATTERY = "battery";// 飞控的电量
	public String KEY_MAX_SPEED = "maxSpeed";// 飞行过程中的最大飞行速度
	public String KEY_WIFI = "wifi";// wifi的信号强度
	public String KEY_TAKEOFF_ALTITUDE = "takeoffAltitude";// 当前飞行器的起飞高度
	public String KEY_JOYSTICK_LATLNG = "joysticklatlng";// 遥控器的位置信息（“lat”,“lng”）
	public String KEY_FLY_LINE_ALL_DIS = "flyLineAllDis";// 飞机飞行直线距离之和
	public String KEY_ROTATE = "airRotate";// 机头的旋转角度
	public String KEY_COUNTRY = "country";// 记录该飞行记录是什么国家下发生的操作数据包括用户APP的设置
	public String KEY_AIR_TYPE = "air_type";// 当前飞行记录的飞行器类型
	public String KEY_SDCARD_FILE_PATH = "sdcard_file_path";//飞行记录遥测数据文件存储路径
	public String KEY_PITCH = "pitch";//飞机俯仰角
	public String KEY_ROLL = "roll";//飞机Roll角
	public String KEY_YAW = "yaw";//飞机航向角
	public String KEY_GPS_STATUS = "gps_status";
	public String KEY_BATTERY_STATUS = "battery_status";//飞机电池状态
	public String KEY_AIR_STATUS = "air_status";//飞机状态
	public String KEY_SENSOR_STATUS = "sensor_status";//传感器状态
	public String KEY_CICHANG_X = "cichang_x";
	public String KEY_CICHANG_Y = "cichang_y";
	public String KEY_CICHANG_Z = "cichang_z";
	public String KEY_CICHANG_LOAD = "cichang_load";//电池负载比
	public String KEY_AUTOPOLOT_VER = "autopilotVer";//自驾仪版本
	public String KEY_YUNTAI_VER = "yuntaiVer";//云台版本
	public String KEY_PICTURE_VER = "pictureVer";//图传版本
	public String KEY_YUNTAI_STATUS = "yuntai_status";//云台状态
	public String KEY_MOTOR_A = "motor_a";//电机A转速
	public String KEY_MOTOR_B = "motor_b";//电机B转速
	public String KEY_MOTOR_C = "motor_c";//电机C转速
	public String KEY_MOTOR_D = "motor_d";//电机D转速
	public String KEY_LATLNG_DIFF = "latlng_diff";
	

	/**
	 * Column definitions appended after sdcard_file_path in the version three and four tables. The
	 * fragment has no leading comma, so the text placed before it must end with one. SQLite gives
	 * a declared type of STRING numeric affinity, so text such as "12.5" is stored as a number,
	 * and the sum and max queries below compare such values as numbers. Text that does not look
	 * like a number stays text.
	 */
	public String threeTable = KEY_PITCH + " STRING," + KEY_ROLL + " STRING," + KEY_YAW + " STRING,"
			+ KEY_GPS_STATUS + " STRING," + KEY_BATTERY_STATUS + " STRING," + KEY_AIR_STATUS + " STRING,"
			+ KEY_SENSOR_STATUS + " STRING," + KEY_CICHANG_X + " STRING," + KEY_CICHANG_Y + " STRING,"
			+ KEY_CICHANG_Z + " STRING," + KEY_AUTOPOLOT_VER + " STRING," + KEY_YUNTAI_VER + " STRING,"
			+ KEY_PICTURE_VER + " STRING," + KEY_YUNTAI_STATUS + " STRING," + KEY_CICHANG_LOAD + " STRING";
	/**
	 * Starts with its own comma so it can be appended directly after threeTable; only the version
	 * four create statement uses it.
	 */
	public String fourTable = "," + KEY_MOTOR_A + " STRING," + KEY_MOTOR_B + " STRING,"
			+ KEY_MOTOR_C + " STRING," + KEY_MOTOR_D + " STRING," + KEY_LATLNG_DIFF;
	
	
	String DATABASE_NAME = "recordPath.db";
	/**
	 * Drives onCreate, UpgradedVersion and getColumns, so these three must agree. With the value
	 * 4, they use RECORD_CREATE_FOUR, the version check on the old table's columns, and the full
	 * forty-six-entry column list.
	 */
	private int DATABASE_VERSION = 4;
	private String RECORD_TABLE = "record";
	private Context mCtx = null;

	/**
	 * Stays null until open() runs, so every method that uses db depends on open() having been
	 * called first.
	 */
	private SQLiteDatabase db;
	private DatabaseHelper dbHelper;

	/**
	 * Renaming keeps the existing rows under temp_record, which frees the name record for the new
	 * table shape.
	 */
	private String CREATE_TABLE_TEMP = "alter table record rename to temp_record";
	/**
	 * Copies the named columns, including id, from temp_record into the new table, so row ids
	 * survive the rebuild. Columns that the statement does not name stay null in the copied rows.
	 */
	private String INSERT_DATA_MOOD_THREE = "insert into record(" 
			+ "id " + ",date "+ " ,address "
			+ " ,stratpoint" + " ,endpoint "
			+ " ,distance" + " ,durationTime "
			+ " ,maxHeight "
			+ " ,height "
			+ " ,speed " + " ,latlng" + ", leftxy "
			+", gpsnumber " + " ,battery " + " ,wifi "
			+ " ,flyLineDistance" + ", maxSpeed "+" ,takeoffAltitude "+" ,joysticklatlng "
			+" ,flyLineAllDis "+" ,airRotate" + ",country "+" ,air_type "+" ,rightxy "
					
				+") select " 
			+ "id " + ",date "+ " ,address "
			+ " ,stratpoint" + " ,endpoint "
			+ " ,distance" + " ,durationTime "
			+ " ,maxHeight "
			+ " ,height "
			+ " ,speed " + " ,latlng" + ", leftxy "
			+", gpsnumber " + " ,battery " + " ,wifi "
			+ " ,flyLineDistance" + ", maxSpeed "+" ,takeoffAltitude "+" ,joysticklatlng "
			+" ,flyLineAllDis "+" ,airRotate" + ",country "+" ,air_type "+" ,rightxy "
			+" from temp_record";
	
	/**
	 * Reads the attitude and status columns from temp_record, so it only suits an old table that
	 * already has them; UpgradedVersion checks for pitch before it uses this statement. The motor
	 * and latlng_diff columns are not named, so they stay null in migrated rows.
	 */
	private String INSERT_DATA_MOOD_FOUR="insert into record("
			+ "id " + ",date "+ " ,address "
			+ " ,stratpoint" + " ,endpoint "+" ,distance" + " ,durationTime "
			+ " ,maxHeight "+ " ,height "+" ,speed " + " ,latlng" + ", leftxy "
			+", gpsnumber " + " ,battery " + " ,wifi "+ " ,flyLineDistance" 
			+ ", maxSpeed "+" ,takeoffAltitude "+" ,joysticklatlng "+" ,flyLineAllDis "
			+" ,airRotate" + ",country "+" ,air_type "+" ,rightxy "+",sdcard_file_path"
			
			
			+",pitch"+",roll"+",yaw"
			+",gps_status"+",battery_status"+",air_status"+",sensor_status"
			+",cichang_x"+",cichang_y"+",cichang_z"+",cichang_load"
			+",autopilotVer"+",yuntaiVer"+",pictureVer"+",yuntai_status"
			+",sdcard_file_path"
			+")select "
			
			+ "id "+ ",date "+ " ,address "
			+ " ,stratpoint" + " ,endpoint "+" ,distance" + " ,durationTime "
			+ " ,maxHeight "+ " ,height "+" ,speed " + " ,latlng" + ", leftxy "
			+", gpsnumber " + " ,battery " + " ,wifi "+ " ,flyLineDistance" 
			+ ", maxSpeed "+" ,takeoffAltitude "+" ,joysticklatlng "+" ,flyLineAllDis "
			+" ,airRotate" + ",country "+" ,air_type "+" ,rightxy "+",sdcard_file_path"
			
			+",pitch"+",roll"+",yaw"
			+",gps_status"+",battery_status"+",air_status"+",sensor_status"
			+",cichang_x"+",cichang_y"+",cichang_z"+",cichang_load"
			+",autopilotVer"+",yuntaiVer"+",pictureVer"+",yuntai_status"
			+",sdcard_file_path"+" from temp_record";
	/**
	 * Runs last in UpgradedVersion, once the rows have been copied into the rebuilt table.
	 */
	private String DROP_TBL_MOOD = "drop table if exists temp_record";
	
	/**
	 * Version three shape: the base columns plus sdcard_file_path, then the threeTable fragment.
	 */
	public String RECORD_CREATE_THREE = "create table if not exists record(" + KEY_ROWID
			+ " integer primary key autoincrement," + KEY_DATE + " STRING," + KEY_ADDRESS
			+ " STRING," + KEY_STRAT + " STRING," + KEY_END + " STRING," + KEY_DISTANCE
			+ " STRING," + KEY_DURATION_TIME + " STRING," + KEY_MAX_HEIGHT + " STRING,"
					+ KEY_HEIGHT + " STRING," + KEY_SPEED
			+ " STRING," + KEY_LATLNG + " STRING," + KEY_LEFT_XY + " STRING," + KEY_GPS_NUMBER
			+ " STRING," + KEY_BATTERY + " STRING," + KEY_WIFI + " STRING," + KEY_FLY_LINE_DIS + " STRING,"
					+ KEY_MAX_SPEED + " STRING," + KEY_TAKEOFF_ALTITUDE + " STRING,"
					+ KEY_JOYSTICK_LATLNG + " STRING," + KEY_FLY_LINE_ALL_DIS + " STRING," + KEY_ROTATE
					+ " STRING," + KEY_COUNTRY + " STRING," + KEY_AIR_TYPE
					+ " STRING," + KEY_RIGHT_XY + " STRING,"
					+ KEY_SDCARD_FILE_PATH+ " STRING,"
					
					+ threeTable
			+");";
	/**
	 * Version four shape: the same as version three plus the fourTable columns. onCreate and the
	 * version 4 upgrade both use it, so getColumns and both record readers rely on every column
	 * listed here existing.
	 */
	public String RECORD_CREATE_FOUR = "create table if not exists record(" + KEY_ROWID
			+ " integer primary key autoincrement," + KEY_DATE + " STRING," + KEY_ADDRESS
			+ " STRING," + KEY_STRAT + " STRING," + KEY_END + " STRING," + KEY_DISTANCE
			+ " STRING," + KEY_DURATION_TIME + " STRING," + KEY_MAX_HEIGHT + " STRING,"
					+ KEY_HEIGHT + " STRING," + KEY_SPEED
			+ " STRING," + KEY_LATLNG + " STRING," + KEY_LEFT_XY + " STRING," + KEY_GPS_NUMBER
			+ " STRING," + KEY_BATTERY + " STRING," + KEY_WIFI + " STRING," + KEY_FLY_LINE_DIS + " STRING,"
					+ KEY_MAX_SPEED + " STRING," + KEY_TAKEOFF_ALTITUDE + " STRING,"
					+ KEY_JOYSTICK_LATLNG + " STRING," + KEY_FLY_LINE_ALL_DIS + " STRING," + KEY_ROTATE
					+ " STRING," + KEY_COUNTRY + " STRING," + KEY_AIR_TYPE + " STRING," + KEY_RIGHT_XY
					+ " STRING,"  
					+ KEY_SDCARD_FILE_PATH+ " STRING,"
					+threeTable + fourTable
			+");";
	

	/**
	 * Separate table of date and height pairs, written by insertRecordNumber and read by the two
	 * recordStatics query methods.
	 */
	public String RECORD_STATISTICS="create table if not exists recordStatics(recordID integer primary key autoincrement,recordDate string,recordAirHeight string)";
	
	/**
	 * Inner class, so it reads the outer instance's name, version and SQL strings; those fields
	 * are set in declaration order before the DBRecord constructor builds the helper.
	 */
	public class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);

		}

		/**
		 * Runs only when no database file exists yet. The version check picks the create
		 * statement, which with DATABASE_VERSION at 4 is RECORD_CREATE_FOUR, and then the
		 * statistics table is added.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			if(DATABASE_VERSION==3){
				db.execSQL(RECORD_CREATE_THREE);
			}else if(DATABASE_VERSION==4){
				db.execSQL(RECORD_CREATE_FOUR);
		}
			db.execSQL(RECORD_STATISTICS);
		}

		/**
		 * Switches on newVersion only and uses oldVersion just for the log line. Any jump to
		 * version 4 therefore runs one rebuild with RECORD_CREATE_FOUR. For example, from 2 to 4
		 * the old table has no pitch column, so UpgradedVersion copies only the shared columns;
		 * from 3 to 4 it uses INSERT_DATA_MOOD_FOUR.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			LogX.e("==>oldVersion:"+oldVersion+"    ,newVersion:"+newVersion);
			switch (newVersion) {
			
			// Not reached while DATABASE_VERSION is 4, because the helper passes that value as
			// newVersion.
			case 2: {
				// 第二版的表结构：不含姿态、状态等扩展字段
				String createTableTwo = "create table if not exists record(" + KEY_ROWID
						+ " integer primary key autoincrement," + KEY_DATE + " STRING," + KEY_ADDRESS
						+ " STRING," + KEY_STRAT + " STRING," + KEY_END + " STRING," + KEY_DISTANCE
						+ " STRING," + KEY_DURATION_TIME + " STRING," + KEY_MAX_HEIGHT + " STRING,"
								+ KEY_HEIGHT + " STRING," + KEY_SPEED
						+ " STRING," + KEY_LATLNG + " STRING," + KEY_LEFT_XY + " STRING," + KEY_GPS_NUMBER
						+ " STRING," + KEY_BATTERY + " STRING," + KEY_WIFI + " STRING," + KEY_FLY_LINE_DIS + " STRING,"
								+ KEY_MAX_SPEED + " STRING," + KEY_TAKEOFF_ALTITUDE + " STRING,"
								+ KEY_JOYSTICK_LATLNG + " STRING," + KEY_FLY_LINE_ALL_DIS + " STRING," + KEY_ROTATE
								+ " STRING," + KEY_COUNTRY + " STRING," + KEY_AIR_TYPE + " STRING," + KEY_RIGHT_XY
								+ " STRING,"  
								+ KEY_SDCARD_FILE_PATH+ " STRING"
						+");";
				UpgradedVersion(db, createTableTwo);
				break;
			}
			case 3:
				UpgradedVersion(db, RECORD_CREATE_THREE);
				break;
			case 4:
				UpgradedVersion(db, RECORD_CREATE_FOUR);
				break;

			default:
				break;
			}
		}
	}
/**
 * The steps must run in this order: rename, create, copy, drop. Creating first would hit the
 * existing record table, because of if not exists, and the copy needs both tables present. Any
 * exception is only printed and logged, and the method returns normally, so later steps are
 * skipped without reporting failure to the helper.
 */
private void UpgradedVersion(SQLiteDatabase db,String newTable) {
	try {
		db.execSQL(CREATE_TABLE_TEMP);//重新命名修改的表
		LogX.e("重新命名修改的表");
		db.execSQL(newTable);//重新创建修改的表
		LogX.e("重新创建修改的表");
		if(DATABASE_VERSION==3){
			db.execSQL(INSERT_DATA_MOOD_THREE);
		}else if(DATABASE_VERSION==4){
			// Tables older than version three lack the attitude columns, so only the columns
			// both tables share are copied for them.
			Cursor oldTable = db.rawQuery("select * from temp_record limit 0", null);
			// A zero-row query still reports the table's column names, so getColumnIndex returns
			// -1 exactly when temp_record has no pitch column.
			boolean hasThreeColumns = oldTable.getColumnIndex(KEY_PITCH) >= 0;
			oldTable.close();
			if(hasThreeColumns){
				db.execSQL(INSERT_DATA_MOOD_FOUR);
			}else{
				// For an old table without the version three columns, the fixed
				// INSERT_DATA_MOOD_FOUR would name columns that temp_record lacks, so the copy is
				// built from the columns the two tables share.
				copyCommonColumns(db);
			}
		}
		
		LogX.e("将临时表里的数据copy到新的数据库中");
		db.execSQL(DROP_TBL_MOOD);//删掉临时表
		LogX.e("最后删掉临时表");
	} catch (Exception e) {
		e.printStackTrace();
		LogX.e("UpgradedVersion Exception:"+e.toString());
	}
	
}

/**
 * Copies every column that exists in both temp_record and the rebuilt record table.
 */
private void copyCommonColumns(SQLiteDatabase db) {
	Cursor oldCols = db.rawQuery("select * from temp_record limit 0", null);
	Cursor newCols = db.rawQuery("select * from record limit 0", null);
	StringBuilder cols = new StringBuilder();
	for (String name : oldCols.getColumnNames()) {
		// getColumnIndex returns -1 for names the rebuilt table lacks, so columns that only the
		// old table has are dropped from the copy.
		if (newCols.getColumnIndex(name) >= 0) {
			if (cols.length() > 0) {
				cols.append(",");
			}
			cols.append(name);
		}
	}
	oldCols.close();
	newCols.close();
	db.execSQL("insert into record(" + cols + ") select " + cols + " from temp_record");
}
	/**
	 * Only builds the helper; the database file is not opened or created until open() runs.
	 */
	public DBRecord(Context mCtx) {
		this.mCtx = mCtx;
		dbHelper = new DatabaseHelper(this.mCtx);

	}

	/**
	 * The first call to getWritableDatabase is where the helper runs onCreate or onUpgrade. The
	 * instance is returned so a caller can chain open() onto the constructor.
	 */
	public DBRecord open() throws SQLException {
		db = dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closing the helper closes the handle it gave to open(); db still points at it, so calling
	 * other methods afterwards needs another open().
	 */
	public void close() {
		dbHelper.close();
	}

	
	/**
	 * Returns an open cursor over every column of record; the caller owns it and is responsible
	 * for closing it.
	 */
	public Cursor getall() {
		return db.rawQuery("SELECT * FROM " + RECORD_TABLE, null);
	}

	public boolean delete(long rowId) {
		// The long id is placed straight into the where clause. delete returns the number of rows
		// removed, so a missing id gives false.
		return db.delete(RECORD_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * insert a record in the database
	 * 
	 * @return the row ID of the new record, or -1 on error
	 */
	
	public long insertRecord(String date, String address, String distance, String durationTime, String speed,
			String stratPoint, String endPoint, String maxHeight,
			String height, String latlng, String leftXY, String rightXY, String wifi, String gpsNumber,
			String battery,
			String flyLineDistance, String maxSpeed, String takeoffAltitude, String joystickLatLng,
			 String airRotate, String country, String airType,String sdcardFilePath,
			String pitch,String roll,String yaw,String cichang_x,String cichang_y,String cichang_z,
			String autopilotVer,String yuntaiVer,String pictureVer,String gpsStatus,
			String batteryStatus,String airStatus,String sensorStatus,String yuntaiStatus,String cichang_load,
			String motorA,String motorB,String motorC,String motorD,
			String latlng_diff
			) {
		// The flyLineAllDis value comes from RecordUtil.getFlyLineAllDis() rather than from a
		// parameter. id is left out so that autoincrement assigns it, and db.insert returns that
		// new id or -1.
		ContentValues val = new ContentValues();// 存储到数据库的表字段
		val.put(KEY_DATE, date);
		val.put(KEY_ADDRESS, address);
		val.put(KEY_DISTANCE, distance);
		val.put(KEY_DURATION_TIME, durationTime);
		val.put(KEY_SPEED, speed);
		val.put(KEY_STRAT, stratPoint);
		val.put(KEY_END, endPoint);
		val.put(KEY_MAX_HEIGHT, maxHeight);
		val.put(KEY_HEIGHT, height);
		val.put(KEY_LATLNG, latlng);
		val.put(KEY_LEFT_XY, leftXY);
		val.put(KEY_RIGHT_XY, rightXY);
		val.put(KEY_WIFI, wifi);
		val.put(KEY_GPS_NUMBER, gpsNumber);
		val.put(KEY_BATTERY, battery);
		val.put(KEY_MAX_SPEED, maxSpeed);
		val.put(KEY_FLY_LINE_DIS, flyLineDistance);
		val.put(KEY_TAKEOFF_ALTITUDE, takeoffAltitude);
		val.put(KEY_JOYSTICK_LATLNG, joystickLatLng);
		val.put(KEY_FLY_LINE_ALL_DIS, RecordUtil.getFlyLineAllDis());
		val.put(KEY_ROTATE, airRotate);
		val.put(KEY_COUNTRY, country);
		val.put(KEY_AIR_TYPE, airType);
		val.put(KEY_SDCARD_FILE_PATH, sdcardFilePath);
		val.put(KEY_PITCH, pitch);
		val.put(KEY_ROLL,roll);
		val.put(KEY_YAW, yaw);
		val.put(KEY_GPS_STATUS, gpsStatus);
		val.put(KEY_BATTERY_STATUS, batteryStatus);
		val.put(KEY_AIR_STATUS, airStatus);
		val.put(KEY_SENSOR_STATUS, sensorStatus);
		val.put(KEY_CICHANG_X, cichang_x);
		val.put(KEY_CICHANG_Y, cichang_y);
		val.put(KEY_CICHANG_Z, cichang_z);
		val.put(KEY_AUTOPOLOT_VER, autopilotVer);
		val.put(KEY_YUNTAI_VER, yuntaiVer);
		val.put(KEY_PICTURE_VER, pictureVer);
		val.put(KEY_PICTURE_VER, pictureVer);
		val.put(KEY_YUNTAI_STATUS, yuntaiStatus);
		val.put(KEY_CICHANG_LOAD, cichang_load);
		val.put(KEY_MOTOR_A, motorA);
		val.put(KEY_MOTOR_B, motorB);
		val.put(KEY_MOTOR_C, motorC);
		val.put(KEY_MOTOR_D, motorD);
		val.put(KEY_LATLNG_DIFF, latlng_diff);
		return db.insert(RECORD_TABLE, null, val);
	}

	/**
	 * 获取所有记录
	 */
	public List<PathRecord> queryRecordAll(String country) {
		// The query has no selection and no ORDER BY, and it asks for the columns from getColumns.
		// Every getColumnIndex call below must find its column there, or it gets -1 and the
		// getString call fails; only the version four list has the motor and latlng_diff columns.
		Cursor c = db.query(RECORD_TABLE, getColumns(), null, null, null, null, null);
		List<PathRecord> recordList = new ArrayList<PathRecord>();
		LatLng start;
		LatLng end;
		while (c.moveToNext()) {
			PathRecord record = new PathRecord();
			record.setId(c.getInt(c.getColumnIndex(KEY_ROWID)));
			record.setDate(c.getString(c.getColumnIndex(KEY_DATE)));
			record.setmAddress(c.getString(c.getColumnIndex(KEY_ADDRESS)));
			record.setDistance(c.getString(c.getColumnIndex(KEY_DISTANCE)));
			record.setDuration(c.getString(c.getColumnIndex(KEY_DURATION_TIME)));
			record.setmSpeed(c.getString(c.getColumnIndex(KEY_SPEED)));
			record.setmMaxHeight(c.getString(c.getColumnIndex(KEY_MAX_HEIGHT)));
			record.setmHeight(c.getString(c.getColumnIndex(KEY_HEIGHT)));
			record.setmLatLng(c.getString(c.getColumnIndex(KEY_LATLNG)));
			record.setmLeftXY(c.getString(c.getColumnIndex(KEY_LEFT_XY)));
			record.setmRightXY(c.getString(c.getColumnIndex(KEY_RIGHT_XY)));
			record.setmBattery(c.getString(c.getColumnIndex(KEY_BATTERY)));
			record.setmWifiSignal(c.getString(c.getColumnIndex(KEY_WIFI)));
			record.setmGPSNumber(c.getString(c.getColumnIndex(KEY_GPS_NUMBER)));
			record.setmFlyLineDistance(c.getString(c.getColumnIndex(KEY_FLY_LINE_DIS)));

			// The stored start and end strings are parsed twice, once into each map library's
			// LatLng type, so a record can be drawn with either one.
			start = RecordUtil.getStartEndLatLng(c.getString(c.getColumnIndex(KEY_STRAT)));

			end = RecordUtil.getStartEndLatLng(c.getString(c.getColumnIndex(KEY_END)));
			record.setStartpoint(start);
			record.setEndpoint(end);

			com.google.android.gms.maps.model.LatLng googlestart = RecordUtil
					.getGoogleStartEndLatLng(c.getString(c.getColumnIndex(KEY_STRAT)));
			com.google.android.gms.maps.model.LatLng googleend = RecordUtil
					.getGoogleStartEndLatLng(c.getString(c.getColumnIndex(KEY_END)));

			record.setmGoogleStartPoint(googlestart);
			record.setmGoogleEndPoint(googleend);
			record.setmMaxSpeed(c.getString(c.getColumnIndex(KEY_MAX_SPEED)));
			record.setmTakeoffAltitude(c.getString(c.getColumnIndex(KEY_TAKEOFF_ALTITUDE)));
			record.setmFlyLineAllDis(c.getString(c.getColumnIndex(KEY_FLY_LINE_ALL_DIS)));
			record.setmAirRotate(c.getString(c.getColumnIndex(KEY_ROTATE)));
			record.setmJoystickLatLng(c.getString(c.getColumnIndex(KEY_JOYSTICK_LATLNG)));
			record.setmAirType(c.getString(c.getColumnIndex((KEY_AIR_TYPE))));
			record.setFilePath(c.getString(c.getColumnIndex(KEY_SDCARD_FILE_PATH)));

			record.setAirPitch(c.getString(c.getColumnIndex(KEY_PITCH)));
			record.setAirRoll(c.getString(c.getColumnIndex(KEY_ROLL)));
			record.setAirYaw(c.getString(c.getColumnIndex(KEY_YAW)));

			record.setGpsStatus(c.getString(c.getColumnIndex(KEY_GPS_STATUS)));
			record.setAirBatteryStatus(c.getString(c.getColumnIndex(KEY_BATTERY_STATUS)));
			record.setAirStatus(c.getString(c.getColumnIndex(KEY_AIR_STATUS)));
			record.setSensorStatus(c.getString(c.getColumnIndex(KEY_SENSOR_STATUS)));

			record.setCichang_x(c.getString(c.getColumnIndex(KEY_CICHANG_X)));
			record.setCichang_y(c.getString(c.getColumnIndex(KEY_CICHANG_Y)));
			record.setCichang_z(c.getString(c.getColumnIndex(KEY_CICHANG_Z)));

			record.setAirAutopilotVer(c.getString(c.getColumnIndex(KEY_AUTOPOLOT_VER)));
			record.setYuntaiVer(c.getString(c.getColumnIndex(KEY_YUNTAI_VER)));
			record.setPictureVer(c.getString(c.getColumnIndex(KEY_PICTURE_VER)));
			record.setYuntaiStatus(c.getString(c.getColumnIndex(KEY_YUNTAI_STATUS)));
			record.setCichang_load(c.getString(c.getColumnIndex(KEY_CICHANG_LOAD)));

			record.setMotorA(c.getString(c.getColumnIndex(KEY_MOTOR_A)));
			record.setMotorB(c.getString(c.getColumnIndex(KEY_MOTOR_B)));
			record.setMotorC(c.getString(c.getColumnIndex(KEY_MOTOR_C)));
			record.setMotorD(c.getString(c.getColumnIndex(KEY_MOTOR_D)));
			record.setLaglngDiff(c.getString(c.getColumnIndex(KEY_LATLNG_DIFF)));
			
			
			c.getString(c.getColumnIndex(KEY_COUNTRY));

				recordList.add(record);
		}
		// Reversing puts the last row the cursor returned at the front of the list.
		Collections.reverse(recordList);
		return recordList;
	}

	/**
	 * 获取存储的飞行记录的数量
	 */
	public long queryFlySize(String country) {
		String sql = "select * from record where country = ?";
		Cursor c = db.rawQuery(sql, new String[] { country });
		// getCount runs the query fully to count the matching rows; the country value is bound as
		// a parameter.
		long counts = c.getCount();
		LogX.e("queryFlySize counts:" + counts);
		return counts;
	}
	/**
	 * Same count as queryFlySize, but over every row regardless of country.
	 */
	public long queryFlySizeNoCountry() {
		String sql = "select * from record";
		Cursor c = db.rawQuery(sql, null);
		long counts = c.getCount();
		LogX.e("queryFlySize counts:" + counts);
		return counts;
	}

	/**
	 * 获取所有飞行记录的飞行距离
	 */
	public String queryFlyAllDis(String country, int curFlyAllDis) {
		// An aggregate with no GROUP BY always yields exactly one row, so getCount is 1 even when
		// no row matches the country.
		String sql = "select sum(flyLineAllDis) from record where country = ?";
		Cursor c = db.rawQuery(sql, new String[] { country });
		c.moveToFirst();
		int counts = 0;
		if (c.getCount() > 0) {
			counts = c.getInt(0);
		}
		c.close();
		// The total for the current flight is added on top of the stored sum. For example, a
		// stored sum of 1200 with curFlyAllDis 300 passes "1500" to RecordAdapter.format1dian.
		counts += curFlyAllDis;
		return RecordAdapter.format1dian(counts + "");
	}

	/**
	 * 获取所有飞行记录的飞行时间
	 */
	public String queryFlyAllTime(String country, int curFlyAllTime) {
		// durationTime is summed with numeric affinity, as for the distance sum above, and the
		// result is read as an int.
		String sql = "select sum(durationTime) from record where country = ?";
		Cursor c = db.rawQuery(sql, new String[] { country });
		c.moveToFirst();
		int counts = 0;
		if (c.getCount() > 0) {
			counts = c.getInt(0);
		}
		c.close();
		// For example, stored durations summing to 3600 plus a curFlyAllTime of 60 give 3660,
		// which RecordUtil.formatHSecond turns into the returned text.
		counts += curFlyAllTime;
		return RecordUtil.formatHSecond(counts);
	}

	/**
	 * 获取当前国家最大飞行直线距离
	 */
	public int queryFlyMaxDis(String country) {
		// Takes the largest flyLineAllDis for the given country; the single aggregate row is read
		// as an int.
		String sql = "select max(flyLineAllDis) from record where country = ?";
		Cursor c = db.rawQuery(sql, new String[] { country });
		c.moveToFirst();
		int counts = 0;
		if (c.getCount() > 0) {
			counts = c.getInt(0);
			LogX.e("queryFlyMaxDis size:" + counts);
		}
		return counts;
	}

	public void updateCityAddress(String id, String address) {
		// Uses its own handle from the helper instead of db, and closes that handle when done
		// unless it is the same shared object as db. id
		// is bound as a parameter, so non-numeric text simply matches no row.
		SQLiteDatabase db1 = dbHelper.getReadableDatabase();
		String sql = "update record set address=? where id=?";
		db1.execSQL(sql, new Object[] { address, id });
		if (db1 != db) {
			db1.close();
		}
	}

	/**
	 * 获取所有记录中的最大飞行高度
	 */
	public int queryFlyMaxHeight() {
		// Looks at every country, unlike the per-country queries above, and reads max(height) as
		// an int.
		String sql = "select max(height) from record";
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		int counts = 0;
		if (c.getCount() > 0) {
			counts = c.getInt(0);
			LogX.e("queryFlyMaxHeight size:" + counts);
		}
		return counts;
	}

	/**
	 * 获取所有记录中maxHeight字段的最大值
	 */
	public double queryFlyMaxTakeoffAltitude() {
		// The value read is max(maxHeight), returned as a double, despite the method name.
		String sql = "select max(maxHeight) from record";
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		double counts = 0;
		if (c.getCount() > 0) {
			counts = c.getDouble(0);
			LogX.e("queryFlyMaxTakeoffAltitude size:" + counts);
		}
		return counts;
	}

	/**
	 * 获取所有记录中的最大飞行速度
	 */
	public String queryFlyMaxSpeed() {
		// Returns the text form of the largest maxSpeed; numeric affinity makes max compare
		// numeric values as numbers.
		String sql = "select max(maxSpeed) from record";
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		String counts = "";
		if (c.getCount() > 0) {
			counts = c.getString(0);
			LogX.e("queryFlyMaxSpeed size:" + counts);
		}
		return counts;
	}

	/**
	 * 查询指定字段等于给定值的记录的日期，没有时返回"N/A"
	 */
	public String queryFlyMaxDate(String item, String idMax) {
		// item and idMax are placed into the SQL exactly as written, so idMax must be a valid SQL
		// literal; a text value needs its own quotes. For example, item "maxSpeed" with idMax "12"
		// gives "select date from record where maxSpeed=12". Only the first matching row's date is
		// returned.
		String sql = "select date from record where " + item + "=" + idMax;
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		String counts = "N/A";
		if (c.getCount() > 0) {
			counts = c.getString(0);
			LogX.e("queryFlyMaxDate size:" + counts);
		}
		return counts;
	}

	/**
	 * When no row has this id, the returned PathRecord is a fresh object with none of the setters
	 * below applied. Callers cannot tell that case from a null return, because the method never
	 * returns null.
	 */
	public PathRecord queryRecordById(int id) {
		String where = KEY_ROWID + "=?";
		String[] args = new String[] { String.valueOf(id) };
		// Binds the id as a parameter and uses the same column list as queryRecordAll, so the same
		// rule holds: every column read below must be in getColumns.
		Cursor c = db.query(RECORD_TABLE, getColumns(), where, args, null, null, null);
		LatLng start = null;
		LatLng end = null;
		PathRecord record = new PathRecord();

		if (c.moveToNext()) {
			record.setId(c.getInt(c.getColumnIndex(KEY_ROWID)));
			record.setDate(c.getString(c.getColumnIndex(KEY_DATE)));
			record.setmAddress(c.getString(c.getColumnIndex(KEY_ADDRESS)));
			record.setDistance(c.getString(c.getColumnIndex(KEY_DISTANCE)));
			record.setDuration(c.getString(c.getColumnIndex(KEY_DURATION_TIME)));
			record.setmSpeed(c.getString(c.getColumnIndex(KEY_SPEED)));
			record.setmMaxHeight(c.getString(c.getColumnIndex(KEY_MAX_HEIGHT)));
			record.setmHeight(c.getString(c.getColumnIndex(KEY_HEIGHT)));
			record.setmLatLng(c.getString(c.getColumnIndex(KEY_LATLNG)));
			record.setmLeftXY(c.getString(c.getColumnIndex(KEY_LEFT_XY)));
			record.setmRightXY(c.getString(c.getColumnIndex(KEY_RIGHT_XY)));
			record.setmBattery(c.getString(c.getColumnIndex(KEY_BATTERY)));
			record.setmWifiSignal(c.getString(c.getColumnIndex(KEY_WIFI)));
			record.setmGPSNumber(c.getString(c.getColumnIndex(KEY_GPS_NUMBER)));
			record.setmFlyLineDistance(c.getString(c.getColumnIndex(KEY_FLY_LINE_DIS)));

			start = RecordUtil.getStartEndLatLng(c.getString(c.getColumnIndex(KEY_STRAT)));

			end = RecordUtil.getStartEndLatLng(c.getString(c.getColumnIndex(KEY_END)));
			record.setStartpoint(start);
			record.setEndpoint(end);

			com.google.android.gms.maps.model.LatLng googlestart = RecordUtil
					.getGoogleStartEndLatLng(c.getString(c.getColumnIndex(KEY_STRAT)));
			com.google.android.gms.maps.model.LatLng googleend = RecordUtil
					.getGoogleStartEndLatLng(c.getString(c.getColumnIndex(KEY_END)));

			record.setmGoogleStartPoint(googlestart);
			record.setmGoogleEndPoint(googleend);
			record.setmMaxSpeed(c.getString(c.getColumnIndex(KEY_MAX_SPEED)));
			record.setmTakeoffAltitude(c.getString(c.getColumnIndex(KEY_TAKEOFF_ALTITUDE)));
			record.setmFlyLineAllDis(c.getString(c.getColumnIndex(KEY_FLY_LINE_ALL_DIS)));
			record.setmAirRotate(c.getString(c.getColumnIndex(KEY_ROTATE)));
			record.setmJoystickLatLng(c.getString(c.getColumnIndex(KEY_JOYSTICK_LATLNG)));
			record.setmAirType(c.getString(c.getColumnIndex((KEY_AIR_TYPE))));
			record.setFilePath(c.getString(c.getColumnIndex(KEY_SDCARD_FILE_PATH)));

			record.setAirPitch(c.getString(c.getColumnIndex(KEY_PITCH)));
			record.setAirRoll(c.getString(c.getColumnIndex(KEY_ROLL)));
			record.setAirYaw(c.getString(c.getColumnIndex(KEY_YAW)));

			record.setGpsStatus(c.getString(c.getColumnIndex(KEY_GPS_STATUS)));
			record.setAirBatteryStatus(c.getString(c.getColumnIndex(KEY_BATTERY_STATUS)));
			record.setAirStatus(c.getString(c.getColumnIndex(KEY_AIR_STATUS)));
			record.setSensorStatus(c.getString(c.getColumnIndex(KEY_SENSOR_STATUS)));

			record.setCichang_x(c.getString(c.getColumnIndex(KEY_CICHANG_X)));
			record.setCichang_y(c.getString(c.getColumnIndex(KEY_CICHANG_Y)));
			record.setCichang_z(c.getString(c.getColumnIndex(KEY_CICHANG_Z)));

			record.setAirAutopilotVer(c.getString(c.getColumnIndex(KEY_AUTOPOLOT_VER)));
			record.setYuntaiVer(c.getString(c.getColumnIndex(KEY_YUNTAI_VER)));
			record.setPictureVer(c.getString(c.getColumnIndex(KEY_PICTURE_VER)));
			record.setYuntaiStatus(c.getString(c.getColumnIndex(KEY_YUNTAI_STATUS)));
			record.setCichang_load(c.getString(c.getColumnIndex(KEY_CICHANG_LOAD)));
			record.setMotorA(c.getString(c.getColumnIndex(KEY_MOTOR_A)));
			record.setMotorB(c.getString(c.getColumnIndex(KEY_MOTOR_B)));
			record.setMotorC(c.getString(c.getColumnIndex(KEY_MOTOR_C)));
			record.setMotorD(c.getString(c.getColumnIndex(KEY_MOTOR_D)));
			record.setLaglngDiff(c.getString(c.getColumnIndex(KEY_LATLNG_DIFF)));
		}
		return record;

	}

	/**
	 * Picks the column list from DATABASE_VERSION: 3 selects columnThree, 4 selects columnFour,
	 * and any other value keeps the base list without attitude or status columns. Both record
	 * readers also read the motor and latlng_diff columns, and only columnFour contains them.
	 */
	private String[] getColumns() {
		String[] columnFour = {
				KEY_ROWID,
				KEY_DATE,
				KEY_ADDRESS,
				KEY_DISTANCE,
				KEY_FLY_LINE_DIS,
				KEY_DURATION_TIME,
				KEY_HEIGHT,
				KEY_SPEED,
				KEY_DURATION_TIME,
				KEY_MAX_HEIGHT,
				KEY_LATLNG,
				KEY_LEFT_XY,
				KEY_RIGHT_XY,
				KEY_WIFI,
				KEY_BATTERY,
				KEY_GPS_NUMBER,
				KEY_STRAT,
				KEY_END,
				KEY_MAX_SPEED,
				KEY_TAKEOFF_ALTITUDE,
				KEY_FLY_LINE_ALL_DIS,
				KEY_ROTATE,
				KEY_JOYSTICK_LATLNG,
				KEY_COUNTRY,
				KEY_AIR_TYPE,
				KEY_SDCARD_FILE_PATH,
				KEY_PITCH,
				KEY_ROLL,
				KEY_YAW,
				KEY_GPS_STATUS,
				KEY_BATTERY_STATUS,
				KEY_AIR_STATUS,
				KEY_SENSOR_STATUS,
				KEY_CICHANG_X,
				KEY_CICHANG_Y,
				KEY_CICHANG_Z,
				KEY_AUTOPOLOT_VER,
				KEY_YUNTAI_VER,
				KEY_PICTURE_VER,
				KEY_YUNTAI_STATUS,
				KEY_CICHANG_LOAD,
				KEY_MOTOR_A,
				KEY_MOTOR_B,
				KEY_MOTOR_C,
				KEY_MOTOR_D,
				KEY_LATLNG_DIFF
				};
		String[] columnThree = {
				KEY_ROWID,
				KEY_DATE,
				KEY_ADDRESS,
				KEY_DISTANCE,
				KEY_FLY_LINE_DIS,
				KEY_DURATION_TIME,
				KEY_HEIGHT,
				KEY_SPEED,
				KEY_DURATION_TIME,
				KEY_MAX_HEIGHT,
				KEY_LATLNG,
				KEY_LEFT_XY,
				KEY_RIGHT_XY,
				KEY_WIFI,
				KEY_BATTERY,
				KEY_GPS_NUMBER,
				KEY_STRAT,
				KEY_END,
				KEY_MAX_SPEED,
				KEY_TAKEOFF_ALTITUDE,
				KEY_FLY_LINE_ALL_DIS,
				KEY_ROTATE,
				KEY_JOYSTICK_LATLNG,
				KEY_COUNTRY,
				KEY_AIR_TYPE,
				KEY_SDCARD_FILE_PATH,
				KEY_PITCH,
				KEY_ROLL,
				KEY_YAW,
				KEY_GPS_STATUS,
				KEY_BATTERY_STATUS,
				KEY_AIR_STATUS,
				KEY_SENSOR_STATUS,
				KEY_CICHANG_X,
				KEY_CICHANG_Y,
				KEY_CICHANG_Z,
				KEY_AUTOPOLOT_VER,
				KEY_YUNTAI_VER,
				KEY_PICTURE_VER,
				KEY_YUNTAI_STATUS,
				KEY_CICHANG_LOAD
				};
		String[] columns =  { 
				KEY_ROWID, 
				KEY_DATE, 
				KEY_ADDRESS,
				KEY_DISTANCE,
				KEY_FLY_LINE_DIS,
				KEY_DURATION_TIME,
				KEY_HEIGHT,
				KEY_SPEED,
				KEY_DURATION_TIME,
				KEY_MAX_HEIGHT, 
				KEY_LATLNG,
				KEY_LEFT_XY, KEY_RIGHT_XY,
				KEY_WIFI, KEY_BATTERY, KEY_GPS_NUMBER, KEY_STRAT, KEY_END, 
				KEY_MAX_SPEED, KEY_TAKEOFF_ALTITUDE, KEY_FLY_LINE_ALL_DIS,
				KEY_ROTATE, KEY_JOYSTICK_LATLNG, KEY_COUNTRY, KEY_AIR_TYPE, KEY_SDCARD_FILE_PATH

		};
		
		switch (DATABASE_VERSION) {
		case 3:
			columns = columnThree;
			break;
		case 4:
			columns = columnFour;
			break;

		default:
			break;
		}
		return columns;
	}
	
	/**
	 * The date string must contain a space, because both recordStatics readers cut it at the last
	 * space to get the day.
	 */
	public void insertRecordNumber(String date,String airHeight){
		ContentValues val = new ContentValues();// 存储到数据库的表字段
		val.put("recordDate", date);
		val.put("recordAirHeight", airHeight);
		db.insert("recordStatics", null, val);
	}
	
	/**
	 * Keeps the rows whose date, cut before its last space, equals currentDay. For example, "day1
	 * 10:05" matches currentDay "day1". A stored date with no space makes lastIndexOf return -1,
	 * and substring(0, -1) throws.
	 */
	public List<StatisticsWaypoint> queryRecoedNumber(String currentDay){
		List<StatisticsWaypoint> recordList = new ArrayList<StatisticsWaypoint>();
		
		Cursor c = db.query("recordStatics", null,null, null, null, null,null);
		while(c.moveToNext()){
			StatisticsWaypoint record=new StatisticsWaypoint();
			String date=c.getString(c.getColumnIndex("recordDate"));
			String airHeight=c.getString(c.getColumnIndex("recordAirHeight"));
			record.setRecordDate(date);
			record.setRecordAirHeight(airHeight);
			// Every row is read and filtered here in Java rather than in SQL, so the whole
			// statistics table is scanned on each call.
			if(currentDay.equals(date.substring(0, date.lastIndexOf(" ")))){
				recordList.add(record);
			}
		}
		Collections.reverse(recordList);
		return recordList;
		
	}
	
	//查询所有有统计记录的日期（去重）
	public List<String> queryAllRecoedNumber(){
		List<String> recordList = new ArrayList<String>();
		recordList.clear();
		Cursor c = db.query("recordStatics", null,null, null, null, null,null);
		while(c.moveToNext()){
			String date=c.getString(c.getColumnIndex("recordDate"));
			String currentDay = date.substring(0, date.lastIndexOf(" "));
			// Adds the first day when the list is empty. The contains check right below then sees
			// it, so it is not added twice.
			if(recordList.size()<=0){
				recordList.add(currentDay);
			}
			if(!recordList.contains(currentDay)){
				recordList.add(currentDay);
			}
		}
		Collections.reverse(recordList);
		return recordList;
	}
	
	
}
