/*
 * Shows a walking route on an AMap map from the phone's current location to the aircraft's last
 * recorded position, with an info window giving how long the aircraft has been lost. On create it
 * loads that position, from a per-user JSON record file if one exists and otherwise from the first
 * database path record, passes it through the application's convert utility, and keeps it as
 * strings. init then sets up the map, the popups and a location client. Each successful location
 * fix starts an async walk route query, and the route callback draws the overlay or falls back to
 * a lone aircraft marker. EventBus subscriptions are registered in onCreate and removed in
 * onDestroy, and layout buttons call the public View handlers.
 */
package com.elbeTro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.aliyun.vod.common.utils.ToastUtil;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.alretra501M.api.bean.UserInfoResponse;
import com.dordalix.hbsdrone.utils.MapCommonUtil;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.elbeTro.adapter.InfoWinAdapter;
import com.elbeTro.utils.WalkRouteOverlay;
import com.bridalor.application.AlretraApplication;
import com.elnotix.bean.PathRecord;
import com.elnotix.bean.RecordFoot;
import com.elnotix.db.DBRecord;
import com.elnotix.file.FileRecord;
import com.elnotix.util.CountryEnum;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GDBasicMapActivity extends Activity implements View.OnClickListener, RouteSearch.OnRouteSearchListener, AMapLocationListener, AMap.OnMarkerClickListener {


    /**
     * Set only when a walk search returns at least one path.
     */
    private WalkRouteResult mWalkRouteResult;
    /**
     * Overwritten with the coordinates of each successful location fix. The route query builds its
     * own start point and does not read this field.
     */
    private LatLonPoint mStartPoint = new LatLonPoint(22.524271, 113.923949);

    /**
     * Replaced by updateLocaltion events. The route query builds its end point from lastLat and
     * lastLng instead.
     */
    private LatLonPoint mEndPoint = new LatLonPoint(22.509016, 113.937852);

    // 声明AMapLocationClient类对象
    AMapLocationClient mlocationClient;


    /**
     * Null until the first walk route search succeeds. Rebuilt on every later success, and read by
     * the camera handlers and updateTime.
     */
    WalkRouteOverlay walkRouteOverlay;

    /**
     * Phone-position marker. It is replaced on each fix while no aircraft position is known, and
     * moveToAirplane may also add one.
     */
    Marker startMarker;

    Marker marker;

    /**
     * Decimal strings from the latest successful fix, null until the first one arrives.
     */
    private String currentLat;

    private String currentLng;

    /**
     * Aircraft's last position after conversion, as strings. Both stay null when no record is
     * found, which blocks othermap and the route query.
     */
    private String lastLat;

    private String lastLng;

    /**
     * Latest location callback value, stored even when it is null or reports an error.
     */
    AMapLocation amapLocation;

    private CheckBox mStyleCheckbox;

    private AMap aMap;

    private MapView mapView;

    private UiSettings mUiSettings;

    private MarkerOptions markerOption;

    private Button nightmap;

    private Button navimap;

    private Button rsmap;

    private View selectMapView;

    /**
     * Static helper, opened only when no JSON record was found for the user.
     */
    public static DBRecord mDataBaseHelper;
    private CustomMapStyleOptions mapStyleOptions = new CustomMapStyleOptions();
    /**
     * The pattern must match both PathRecord.getDate() and FileRecord.flyLogdate, or dateToLong
     * falls into its catch and returns null.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    /**
     * At most one of currentRecord and currentfoot is set by searchAllRecordFromDB, and dateToLong
     * prefers currentRecord.
     */
    private PathRecord currentRecord;

    private RecordFoot currentfoot;

    /**
     * Copied from the FileRecord static field at the moment the JSON record is loaded.
     */
    private String flyLogdate;

    private RouteSearch mRouteSearch;
    private final int ROUTE_TYPE_WALK = 3;
    private ImageView pointImage;
    private PopupWindow popupWindow;
    private PopupWindow selectMappopupWindow;

    private View contentView;

    private Button basicmap;

    /**
     * Both the phone fix and the aircraft position must be known. Otherwise a toast explains that
     * there is no flight record and nothing is launched.
     */
    public void othermap(View v) {

       if(currentLat==null||currentLng==null
               ||lastLng==null||lastLat==null){
           ToastUtil.showToast(this.getApplicationContext(), this.getResources().getString(R.string.no_flight_record));
           return;
       }


       // Launches the Amap app only when its package is installed, and shows a toast otherwise.
       if(checkMapAppsIsExist(this,"com.autonavi.minimap")){
           Intent intent = new Intent(Intent.ACTION_VIEW);
           intent.setPackage("com.autonavi.minimap");
           intent.addCategory(Intent.CATEGORY_DEFAULT);
           // The Amap app's route URI targets the aircraft's converted last position. dev=0 marks
           // the coordinates as already converted, and t=2 asks for a walking route.
           intent.setData(Uri.parse("androidamap://route?sourceApplication=2131755077"+"&sname="+"我的位置"+"&dlat="
                   +lastLat+"&dlon="+lastLng+"&dname="+"飞机"+"&dev=0"+"&t=2"));
           startActivity(intent);
       }else{
           String info=this.getResources().getString(R.string.no_install_gaode_map);
           ToastUtil.showToast(this.getApplicationContext(), info);

       }

    }

    /**
     * getPackageInfo throws when the package is missing. The catch leaves info null, so the method
     * returns false instead of crashing.
     */
    public boolean checkMapAppsIsExist(Context context, String mapPage){
        PackageInfo info=null;
        try{
            info=context.getPackageManager().getPackageInfo(mapPage,0);
        }catch(Exception e){
            e.printStackTrace();
        }

        return info != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the layout is set, so subscribed events posted from here on reach this
        // activity until onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.gdbasicmap_activity);
        mapView = (MapView) findViewById(R.id.map);
        pointImage = (ImageView) findViewById(R.id.search_aircraft);
        pointImage.setOnClickListener(this);
        // MapView must receive onCreate before init calls getMap.
        mapView.onCreate(savedInstanceState);
        // Runs before init starts location updates, so lastLat and lastLng are ready when the
        // first fix decides whether to query a route.
        searchAllRecordFromDB();
        init();
    }

    private void searchAllRecordFromDB() {

        // Without stored user info nothing is loaded, and the aircraft position stays null.
        UserInfoResponse user = PreferenceUtils.getPrefUserInfo(this);
        if (user == null) {
            return;
        }
        // The record file is named after the user's email inside FileRecord.txtrecordFilePath.
        RecordFoot recordFoot = FileRecord.getNewJsonRecord(FileRecord.txtrecordFilePath + File.separator + user.getEmail());
        if (recordFoot != null) {

            // getPlaneLAL holds "lat,lng". For example "22.5,113.9" gives lat "22.5" and lng
            // "113.9".
            this.lastLat = recordFoot.getPlaneLAL().split(",")[0];
            this.lastLng = recordFoot.getPlaneLAL().split(",")[1];
            // The raw values are parsed, converted through the application utility, and the
            // converted coordinates replace the raw strings.
            LatLng latLngConvert = ((AlretraDroneApplication) AlretraApplication.getApplication()).getUtils().convert(new LatLng(Double.parseDouble(this.lastLat)
                            , Double.parseDouble(this.lastLng)),
                    this.getApplicationContext());
            this.lastLat = latLngConvert.latitude + "";
            this.lastLng = latLngConvert.longitude + "";
            currentfoot = recordFoot;
            flyLogdate = FileRecord.flyLogdate;

            // Returning here skips the database entirely whenever a JSON record exists.
            return;
        }

        // The area check picks which country's records the query returns: CHN when isInArea is
        // true, USA otherwise.
        String flightCountryEnum = MapCommonUtil.isInArea() ? CountryEnum.CHN.name() : CountryEnum.USA.name();
        mDataBaseHelper = new DBRecord(this);
        mDataBaseHelper.open();

        List<PathRecord> recordss;
        try {
            recordss = mDataBaseHelper.queryRecordAll(flightCountryEnum);
            if (recordss != null && recordss.size() > 0) {
            	int index = 0;
                // Only the first record returned by the query is used.
                PathRecord firstRecord = recordss.get(index);

                // getMLatLng holds "lat,lng" points joined by ';', and the last point is the
                // aircraft's last position. For example "22.1,113.1;22.2,113.2" splits into 2
                // parts, giving lastXY "22.2,113.2".
                String latLngs = firstRecord.getMLatLng();
                if (latLngs != null && latLngs.trim().length() > 0 && latLngs.split(";").length > 0) {
                    int size = latLngs.split(";").length;
                    String lastXY = latLngs.split(";")[size - 1];
                    this.lastLat = lastXY.split(",")[0];
                    this.lastLng = lastXY.split(",")[1];
                    LatLng latLngConvert = ((AlretraDroneApplication) (AlretraApplication.getApplication())).getUtils().convert(new LatLng(Double.parseDouble(this.lastLat)
                            , Double.parseDouble(this.lastLng)),
                            this.getApplicationContext());
                    this.lastLat = latLngConvert.latitude + "";
                    this.lastLng = latLngConvert.longitude + "";
                    currentRecord = firstRecord;
                }
            }
            System.out.println();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the time elapsed since the flight ended, as label/value pairs for the info window.
     * The end time is a base date plus a duration in seconds. The result has seven entries: label,
     * days, day unit, hours, hour unit, minutes, minute unit. Any exception, such as a date that
     * does not match formatter, makes it return null.
     */
    private String[] dateToLong(long currentTime) {

        try {
            long time = 0;
            // Base date: the database record's date, else the JSON record's log date, else a fixed
            // fallback date.
            if (this.currentRecord != null) {

                Date date = formatter.parse(currentRecord.getDate());
                time = date.getTime();
            } else if (this.currentfoot != null && flyLogdate != null) {

                Date date = formatter.parse(flyLogdate);
                time = date.getTime();
            } else {

                Date date = formatter.parse("2019/12/20 00:00:00");
                time = date.getTime();
            }
            if (this.currentRecord != null) {
                time += ((long) (Double.parseDouble(currentRecord.getDuration()) * 1000));
            } else {
                // Without a database record, a flight duration of 120 seconds is assumed.
                time += ((long) (Double.parseDouble("120") * 1000));
            }

            // Whole seconds since the flight ended. This is negative if currentTime is earlier,
            // and the casts below then truncate toward zero.
            long sumTime = (currentTime - time) / 1000;
            String timeText = this.getResources().getString(R.string.loss_time);

            String showDay = this.getResources().getString(R.string.show_day);

            String showHouse = this.getResources().getString(R.string.show_house);
            String showMinute = this.getResources().getString(R.string.show_minute);
            float timeFloat = (float) (sumTime) + 0;

            // Example with sumTime = 90061: days = 1, houseTime = 86400, house = 3661 / 3600 = 1,
            // minute = (90061 - 86400 - 3600) / 60 = 1.
            int days = (int) (timeFloat / 86400.0F);
            int houseTime = days * 24 * 60 * 60;
            // 除去整天后剩余的小时数
            int house = (int) ((timeFloat - houseTime) / 3600.0F);
            int minute = (int) ((sumTime + 0.0 - houseTime - house * 60 * 60) / 60.0);


            return new String[]{timeText, days + "", showDay,  house + "",showHouse,minute + "",showMinute};
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * EventBus delivers posted Strings here on the main thread. The snippet goes on the end
     * marker's options of the current overlay, which exists only after a successful route search.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTime(String s) {
        String timeText = this.getResources().getString(R.string.loss_time);
        this.walkRouteOverlay.endMarker.getOptions().snippet("丢失时长 " + s + "分钟");
    }


    /**
     * Replaces only mEndPoint. Both strings are parsed as floats before being widened into the
     * LatLonPoint.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLocaltion(String lat, String lng) {
        this.mEndPoint = new LatLonPoint(Float.parseFloat(lat), Float.parseFloat(lng));

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateBattery(Integer battery) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateSatelite(Long satellite) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateSignal(Long singalstrenth) {
    }

    /**
     * Toggles the sixth child (index 5) of the RelativeLayout three parents above the clicked
     * view. Changing the layout's nesting or child order breaks this.
     */
    public void changeCurrentMark(View v) {
        if (((RelativeLayout) (v.getParent().getParent().getParent())).getChildAt(5).getVisibility() == View.VISIBLE) {
            ((RelativeLayout) (v.getParent().getParent().getParent())).getChildAt(5).setVisibility(View.GONE);
            return;
        }
        ((RelativeLayout) (v.getParent().getParent().getParent())).getChildAt(5).setVisibility(View.VISIBLE);
    }

    /**
     * The three switchMapType handlers change only the base map type and keep every overlay.
     */
    public void switchMapType1(View v) {


        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
    }

    public void switchMapType2(View v) {


        aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
    }

    public void switchMapType3(View v) {


        aMap.setMapType(4);
    }

    /**
     * Same toggle pattern as changeCurrentMark, but for the child at index 4.
     */
    public void showSelectMapType(View v) {
        if (((RelativeLayout) (v.getParent().getParent().getParent())).getChildAt(4).getVisibility() == View.VISIBLE) {
            ((RelativeLayout) (v.getParent().getParent().getParent())).getChildAt(4).setVisibility(View.GONE);
            return;
        }
        ((RelativeLayout) (v.getParent().getParent().getParent())).getChildAt(4).setVisibility(View.VISIBLE);
    }


    /**
     * The first ImageView's tag is the on/off state: null means off. The first click sets
     * rotate-with-device location style and sets the tag to true. The next click restores plain
     * locate style and clears the tag.
     */
    public void openDirection(View v) {


        LinearLayout l = (LinearLayout) v;
        if (((ImageView) l.getChildAt(0)).getTag() == null) {
            ((ImageView) l.getChildAt(0)).setImageResource(R.drawable.map_op_2);
            ((ImageView) l.getChildAt(0)).setTag(true);
            v.setBackgroundColor(Color.parseColor("#60594f"));
            MyLocationStyle myLocationStyle;
            myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_MAP_ROTATE);

            // Location style refresh interval of 100 ms while the map rotates with the device.
            myLocationStyle.interval(100);

            aMap.setMyLocationStyle(myLocationStyle);
        } else {
            ((ImageView) l.getChildAt(0)).setImageResource(R.drawable.map_op2_dark);
            ((ImageView) l.getChildAt(0)).setTag(null);
            v.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
            MyLocationStyle myLocationStyle1;
            myLocationStyle1 = new MyLocationStyle();
            myLocationStyle1.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
            aMap.setMyLocationStyle(myLocationStyle1);
        }
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.setOnMarkerClickListener(this);
        mUiSettings = aMap.getUiSettings();
        mUiSettings.setRotateGesturesEnabled(true);

        setMapCustomStyleFile(this);
        showBottonPopwindow();
        showSelectMapPopwindow();



        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        //设置定位回调监听
        AMapLocationClientOption mLocationOption;
        mlocationClient.setLocationListener(this);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // A fix every 20 seconds. Each successful fix re-queries the walk route while the aircraft
        // position is known.
        mLocationOption.setInterval(20 * 1000);
        mlocationClient.setLocationOption(mLocationOption);

        searchRouteResult(ROUTE_TYPE_WALK, 0);


    }

    /**
     * Centers on the overlay's start point only after a route has been drawn and a fix exists.
     * Otherwise the click does nothing.
     */
    public void switchMyLocation(View v) {
        if (this.walkRouteOverlay != null&&this.walkRouteOverlay.startPoint
                !=null&& !TextUtils.isEmpty(currentLat)&& !TextUtils.isEmpty(currentLng)) {
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(walkRouteOverlay.startPoint));

            return;

        }


    }

    /**
     * Centers on the overlay's end point. It needs a drawn overlay and non-empty aircraft
     * coordinates, and does nothing otherwise.
     */
    public void switchPlaneLocation(View v) {
        if (this.walkRouteOverlay != null&&this.walkRouteOverlay.startPoint
                !=null&& !TextUtils.isEmpty(lastLat)&& !TextUtils.isEmpty(lastLng)) {
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(walkRouteOverlay.endPoint));
            return;

        }
    }

    /**
     * Pairs with openCamera: it hides the panel holding the clicked view and shows the
     * second-to-last child of the enclosing layout.
     */
    public void closeCamera(View v) {
        ((LinearLayout) v.getParent()).setVisibility(View.GONE);
        ((RelativeLayout) v.getParent().getParent()).getChildAt(((RelativeLayout) v.getParent().getParent()).getChildCount() - 2).setVisibility(View.VISIBLE);
    }

    /**
     * Hides the clicked view and shows the last child of its parent layout, the panel that
     * closeCamera hides again.
     */
    public void openCamera(View v) {
        v.setVisibility(View.GONE);
        ((RelativeLayout) v.getParent()).getChildAt(((RelativeLayout) v.getParent()).getChildCount() - 1).setVisibility(View.VISIBLE);
    }

    /**
     * 从assets读取自定义地图样式数据
     */
    private void setMapCustomStyleFile(Context context) {

        InputStream inputStream = null;
        try {

            inputStream = context.getAssets().open("style_new.data");


            byte[] b = new byte[inputStream.available()];


            inputStream.read(b);

            if (mapStyleOptions != null) {
                mapStyleOptions.setStyleData(b);
            }


        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 同步MapView生命周期
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 同步MapView生命周期
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 同步MapView生命周期
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 同步MapView生命周期
     */
    @Override
    protected void onDestroy() {
        // The location client is stopped and destroyed and EventBus unregistered, so no callbacks
        // reach the destroyed map.
        super.onDestroy();
        mapView.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }


    /**
     * 创建底部popupwindow
     */
    private void showBottonPopwindow() {
        // Only built here. It is shown later by openPopWindow.
        contentView = LayoutInflater.from(this).inflate(R.layout.map_pop, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
        // Setting a background drawable lets an outside touch or the back key dismiss the
        // focusable popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置背景
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
    }

    /**
     * 创建地图类型选择popupwindow
     */
    private void showSelectMapPopwindow() {
        selectMapView = LayoutInflater.from(this).inflate(R.layout.map_select_type, null);
        selectMappopupWindow = new PopupWindow(selectMapView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        selectMappopupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
        selectMappopupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置背景
        selectMappopupWindow.setOutsideTouchable(true);
        selectMappopupWindow.setTouchable(true);

        selectMappopupWindow.setAnimationStyle(R.style.myselectmappopwindow_anim_style);
    }

    public void openSelectMapPopWindow(View v) {
        // Shown below the anchor view, offset 400 px right and 200 px up.
        selectMappopupWindow.showAsDropDown(v, 400, -200, Gravity.LEFT);
    }

    public void openPopWindow(View v) {
        // Sized at show time to the full width and one third of the height of the layout two
        // levels above pointImage. That layout must already be laid out, or both sizes are 0.
        this.popupWindow.setWidth(((RelativeLayout) (this.pointImage.getParent().getParent())).getWidth());

        this.popupWindow.setHeight(((RelativeLayout) (this.pointImage.getParent().getParent())).getHeight() / 3);

        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Pairs with openStatusBar: it hides the bar and shows the first child of the enclosing layout
     * again.
     */
    public void closeStatusBar(View v) {
        ((RelativeLayout) v.getParent()).setVisibility(View.GONE);

        ((ImageView) ((RelativeLayout) v.getParent().getParent()).getChildAt(0)).setVisibility(View.VISIBLE);
    }

    /**
     * Hides the clicked view and shows the second child (index 1) of its parent.
     */
    public void openStatusBar(View v) {
        v.setVisibility(View.GONE);
        ((RelativeLayout) v.getParent()).getChildAt(1).setVisibility(View.VISIBLE);
    }

    /**
     * 在地图上添加marker
     */
    private void addMarkersToMap() {
        // Adds a draggable marker at a fixed coordinate and keeps it in marker.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        markerOption = new MarkerOptions().
                icon(BitmapDescriptorFactory.fromResource(R.drawable.map_op_1)).position(new LatLng(22.550727, 114.003996)).draggable(true);

        marker = aMap.addMarker(markerOption);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_aircraft:

                break;

        }
    }

    public void cancel(View v) {
        // Closes this activity and returns to the previous screen.
        super.finish();
    }

    /**
     * 初始化路径搜索并启动定位
     */
    public void searchRouteResult(int routeType, int mode) {
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);


        //启动定位

        mlocationClient.startLocation();

    }

    /**
     * 步行路线规划结果回调
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {

        // Clearing first also removes any start or aircraft markers from earlier fixes, so each
        // result redraws from scratch.
        aMap.clear();// 清理地图上的所有覆盖物
        // 1000 is the AMap search success code. Every other outcome, including null or empty
        // paths, falls back to moveToAirplane.
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mWalkRouteResult = result;
                    // Only the first path of the result is drawn.
                    final WalkPath walkPath = mWalkRouteResult.getPaths()
                            .get(0);
                    if (walkPath == null) {
                        return;
                    }

                    walkRouteOverlay
                            = new WalkRouteOverlay(
                            this, aMap, walkPath,
                            mWalkRouteResult.getStartPos(),
                            mWalkRouteResult.getTargetPos());
                    // Elapsed-time strings for the info window. If dateToLong returned null, no
                    // new adapter is set.
                    String[] currentTime = dateToLong(System.currentTimeMillis());
                    walkRouteOverlay.removeFromMap();

                    if (currentTime != null) {
                        InfoWinAdapter adapter2 = new InfoWinAdapter(currentTime[0],currentTime[1],currentTime[2],currentTime[3],currentTime[4],currentTime[5],currentTime[6]);
                        aMap.setInfoWindowAdapter(adapter2);
                    }

                    walkRouteOverlay.addToMap(null, getApplicationContext());
                    // Moves the camera so the whole route fits on screen.
                    walkRouteOverlay.zoomToSpan();
                    int dis = (int) walkPath.getDistance();
                    int dur = (int) walkPath.getDuration();
                } else if (result != null && result.getPaths() == null) {
                    this.moveToAirplane();
                } else {
                    this.moveToAirplane();

                }
            } else {
                this.moveToAirplane();
            }
        } else {
            this.moveToAirplane();

        }
    }

    /*
    在地图上显示飞机最后位置
     */
    private void moveToAirplane() {
        try {

            if(!TextUtils.isEmpty(lastLat) && !TextUtils.isEmpty(lastLng)){
                LatLng latLng = new LatLng(Double.parseDouble(lastLat),
                        Double.parseDouble(lastLng));

                if(!TextUtils.isEmpty(lastLat) && !TextUtils.isEmpty(lastLng)){
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                }
                // If dateToLong returns null, the indexing below throws and the catch ends the
                // method before any marker is added.
                String[] currentTime = dateToLong(System.currentTimeMillis());
                InfoWinAdapter adapterr = new InfoWinAdapter(currentTime[0],currentTime[1],currentTime[2],currentTime[3],currentTime[4],currentTime[5],currentTime[6]);
                this.aMap.setInfoWindowAdapter(adapterr);
                MarkerOptions q = new MarkerOptions();

                q.position(latLng);
                //标题
                q.title("");
                //子标题
                q.snippet("");
                q.draggable(true);
                //设置Marker图标
                BitmapDescriptor iconTempMap
                        = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(AlretraApplication.getApplication().getResources(), R.drawable.search_aircraft_aircraft_point));
                q.icon(iconTempMap);
                // The empty title and snippet still make the marker open its info window through
                // the adapter set above.
                aMap.addMarker(q).showInfoWindow();
                if (this.amapLocation != null) {
                    double uLat = amapLocation.getLatitude();
                    double uLng = amapLocation.getLongitude();
                    startMarker = aMap.addMarker(new MarkerOptions()
                            .position(new LatLng(uLat, uLng))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_start_point))
                            .title("起点"));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        this.amapLocation = aMapLocation;

        if (aMapLocation != null) {
            // An error code of 0 means the fix succeeded. Any other code falls back to the
            // aircraft marker and is logged.
            if (aMapLocation.getErrorCode() == 0) {

                int locatype = aMapLocation.getLocationType();


                currentLat = aMapLocation.getLatitude() + "";

                currentLng = aMapLocation.getLongitude() + "";


                double accuracy = aMapLocation.getAccuracy();

                mStartPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());


                // With both positions known, an async walk query runs from the fix to the
                // aircraft, and its result arrives in onWalkRouteSearched.
                if (currentLat != null && currentLng != null && lastLng != null && lastLat != null) {
                    final RouteSearch.FromAndTo fromAndTo =
                            new RouteSearch.FromAndTo(
                                    new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()),
                                    new LatLonPoint(Double.parseDouble(lastLat), Double.parseDouble(lastLng)));
                    final RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo);
                    mRouteSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
                } else if(lastLat==null&&lastLng==null&&
                        currentLat!=null&&currentLng!=null){
                    if(startMarker!=null){
                        startMarker.remove();
                    }
                    startMarker = aMap.addMarker(new MarkerOptions()
                            .position(new LatLng( aMapLocation.getLatitude(),aMapLocation.getLongitude()))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_start_point)));
                    //设置中心点
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude())));
                }


            } else {
                this.moveToAirplane();
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());

            }
        }

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The contains result is discarded. Returning false keeps the map's default marker-click
        // handling, which shows the info window.
        marker.getOptions().getTitle().contains("时长");
        return false;
    }
}
