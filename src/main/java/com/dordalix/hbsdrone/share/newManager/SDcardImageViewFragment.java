/*
 * Shows the image and video files found by Utils.getImageVideoData in a grid grouped under date
 * headers, and lets the user open one, select items singly or by whole day, and delete the
 * selection. The first onCreateView sends message 1 through getmMyhandler; handleMessage loads the
 * list, then posts to getmMyhandlerMain to build the adapter and hide the loading layer. New files
 * arrive either as a temp path on the application's SDcardImageBean, read in onResume, or through
 * the ALRETRA_SHARE_DOWNLOAD_UODATE drone event; both go through updateAdapterData. Selection
 * state is split between the adapter's indexList and mImage_bs and this fragment's dateTempMap and
 * selectDateMap, keyed by position strings and yyyy-MM-dd day strings from formatDate.
 */
package com.dordalix.hbsdrone.share.newManager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.cut.widgets.CropVideoDialog;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.Utils;
import com.dordalix.hbsdrone.widgets.StickyGrid.StickyGridHeadersGridView;
import com.dordalix.hbsdrone.widgets.StickyGrid.StickyGridHeadersSimpleAdapter;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class SDcardImageViewFragment extends ShareBaseFragment implements AlretraDroneInterfaces.OnDroneListener {
    /**
     * Guards the load so message 1 is sent once per instance; it turns true only after the message
     * is sent, so a null handler leaves it false and a later onCreateView tries again.
     */
    private boolean mCurIndex = false;
    private List<SDcardImageBean> mList;
    /**
     * Static, so every instance of this fragment shares one adapter reference; each reload
     * replaces it with a new adapter built over mList, and it stays null until a non-empty list
     * has loaded once.
     */
    private static StickyGrigAdapter mAdapter;
    public static final String SDCARD_FRAGMENT_INDEX = "sdcard_fragment_sd";
    private AlretraDroneApplication app;
    private AlretraDrone drone;
    private StickyGridHeadersGridView sGridView;
    /**
     * Loading layer shown while message 1 is handled; handleMessage hides it, and a click on it
     * also hides it.
     */
    private FrameLayout alretraAirDialogLay;
    private LinearLayout alretraVideoPhotoFrameLayout;
    /**
     * Day strings (key equals value) that have at least one selected item; while it is non-empty,
     * a thumbnail tap toggles selection instead of opening the file, and the header button shows
     * the cancel text.
     */
    private Map<String, String> dateTempMap = new HashMap<>();
    /**
     * Maps each selected position string to its day string, so changeState can tell whether a day
     * still has a selected item after one is removed.
     */
    private Map<String, String> selectDateMap = new HashMap<>();
    private TextView alretraCancelSelectPic;   //照片的取消
    private TextView alretraSelectPicNumber;   //照片的选择个数
    private ImageView alretraDeletePicNumber;  //照片的删除
    /**
     * Bottom bar shown only while a selection exists; changeState, setStatus and cancelList switch
     * it together with alretraVideoPhotoFrameLayout.
     */
    private TextView alretraShareGridViewBottom;
    //加载标记
    private boolean mHasLoadedOnce;
    //View是否加载完毕
    private boolean isPrepared;

    /**
     * Puts the index into the arguments of the fragment passed in and returns that same object, so
     * the caller supplies the instance.
     */
    public static SDcardImageViewFragment newSDInstance(int sdCurIndex, SDcardImageViewFragment fragment) {
        Bundle args = new Bundle();
        args.putInt(SDCARD_FRAGMENT_INDEX, sdCurIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The drone is cached here because initViews registers this fragment as a drone listener,
        // and onDestroy removes it.
        app = (AlretraDroneApplication) AlretraDroneApplication.getApplication();
        drone = app.drone;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alretra_603_share_read_sdcard_image_mover, container, false);
        initViews(view);
        // The loading layer is made visible only when the load message was sent, since
        // handleMessage's posted task is what hides it again.
        if (mCurIndex == false) {
            if (getmMyhandler() != null) {
                getmMyhandler().sendEmptyMessage(1);
                alretraAirDialogLay.setVisibility(View.VISIBLE);
                mCurIndex = true;
            }
        }
        // Starts with the five-column layout; once the data is loaded, isConfiguration switches
        // the layout according to orientation.
        setGridViewSize(false);
        return view;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On M and later, setNewThread(true) is left to the Context overload.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setNewThread(true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setNewThread(true);
    }

    /**
     * Replaces mList with a freshly read list and reports whether it has entries; handleMessage
     * ignores the returned value.
     */
    public boolean getSDCardDate() {
        Utils mUtils = app.getUtils();
        mList = mUtils.getImageVideoData(getActivity());
        return mList.size() > 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The application-wide bean carries a path left by another screen; a non-empty path is
        // merged into the grid, and updateAdapterData then clears it so a later resume does not
        // add the same file twice.
        SDcardImageBean sdcardImageBean = app.getSDcardImageBean();
        String paths = sdcardImageBean.getTempImageViewPath();
        LogX.e("onResume paths:" + paths);
        if(!paths.equals("")){
            updateAdapterData(paths);
        }
    }
    private void updateAdapterData(String path) {
        LogX.e("paths:" + path + "   ,getFileDtae:" + Utils.getFileDtae(path));
        // Utils.getFileDtae returning 0 makes the new bean take the current time, so the file
        // sorts and groups under today.
        long date = Utils.getFileDtae(path);

        String fileHead = "";
        SDcardImageBean sdcardImageBean = null;
        if (!path.equals("") || path != "") {
            //添加到文件List中，随后重新排序
            fileHead = path.substring(path.lastIndexOf("/"),
                    path.length());
            if (fileHead.trim().toLowerCase().endsWith(".mp4") || fileHead.trim().toLowerCase().endsWith(".MP4")) {
                //取得该视频文件的第一帧图片
                sdcardImageBean = app.getUtils().getSdcardVideo(getActivity(), path);
                if(date == 0){
                    sdcardImageBean.setDate(System.currentTimeMillis());
                }
                if (mList != null) {
                    mList.add(sdcardImageBean);
                }
            } else {
                sdcardImageBean = app.getUtils().getSdcardImage(getActivity(), path);
                if(date == 0){
                    sdcardImageBean.setDate(System.currentTimeMillis());
                }
                if (mList != null) {
                    mList.add(sdcardImageBean);
                }
            }
            if (mList != null) {
                LogX.e("mList:" + mList.size());
                // After sorting with VideoManagerComparator, a new adapter is built over the same
                // list object; it starts with an empty indexList, and updataIsCheck sizes
                // mImage_bs to the list with every flag false.
                Collections.sort(mList, new Utils.VideoManagerComparator());
                if (mList.size() > 0) {
                    mAdapter = new StickyGrigAdapter(getActivity(), mList);
                    sGridView.setAdapter(mAdapter);
                    mAdapter.updataIsCheck();
                    mAdapter.notifyDataSetChanged();
                }
            }
            // Clears the temp path on both entry routes, resume and drone event, so the same file
            // is not merged twice.
            app.getSDcardImageBean().setTempImageViewPath("");
        }
    }
    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);
        //显示读取的数据信息
        if (msg.what == 1) {
            //获取SD卡的文件信息
            getSDCardDate();
            //设置显示的内容
            getmMyhandlerMain().post(new Runnable() {

                @Override
                public void run() {
                    if (getActivity() != null) {
                        LogX.e("---->mAdapter:" + mAdapter+"    ，mList.size()："+mList.size());
                        // An adapter is built only for a non-empty list; with no files the grid
                        // gets no adapter, but the loading flag is still set and the layer still
                        // hidden.
                        if (mList.size() > 0) {
                            mAdapter = new StickyGrigAdapter(getActivity(), mList);
                            sGridView.setAdapter(mAdapter);
                        }
                        // Static flag on PhotoManagerActivity saying the local list finished
                        // loading; onDestroy resets it to false.
                        PhotoManagerActivity.sdcardResLadingOver = true;

                        alretraAirDialogLay.setVisibility(View.GONE);
                        isConfiguration();
                        LogX.e("---->mAdapter111111111:" + mAdapter+"    ，mList.size()："+mList.size());
                        if (mAdapter != null) {
                            mAdapter.updataIsCheck();
                        }
                    }
                }
            });
        }
        return false;

    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Looks up the grid, selection bars and loading layer, wires the shared click listener, and
     * keeps delete disabled until changeState records a selection.
     */
    public void initViews(View view) {
        sGridView = (StickyGridHeadersGridView) view.findViewById(R.id.alretraShareGridView);
        alretraVideoPhotoFrameLayout = (LinearLayout) view.findViewById(R.id.alretraVideoPhotoFrameLayout);
        alretraCancelSelectPic = (TextView) view.findViewById(R.id.alretraCancelSelectPic);
        alretraSelectPicNumber = (TextView) view.findViewById(R.id.alretraSelectPicNumber);
        alretraDeletePicNumber = (ImageView) view.findViewById(R.id.alretraDeletePicNumber);
        alretraShareGridViewBottom = (TextView) view.findViewById(R.id.alretraShareGridViewBottom);

        //设置控件的显示信息
        alretraAirDialogLay = (FrameLayout) view.findViewById(R.id.alretraAirDialogLay);
        alretraCancelSelectPic.setOnClickListener(onClickListener);
        alretraDeletePicNumber.setOnClickListener(onClickListener);
        alretraAirDialogLay.setOnClickListener(onClickListener);
        alretraDeletePicNumber.setEnabled(false);
        alretraShareGridViewBottom.setVisibility(View.GONE);
        lazyLoad();

        // Registration is paired with removeDroneListener in onDestroy.
        drone.events.addDroneListener(this);
    }

    /**
     * False gives 5 columns, width 90 and spacing 5; true gives 3 columns when the portrait_only
     * resource is true and 4 otherwise, width 45 and horizontal spacing 2. GridView takes these
     * sizes in pixels, and nothing happens before the grid or activity exists.
     */
    public void setGridViewSize(boolean flag) {

        if (flag == false) {
            if (sGridView != null) {
                sGridView.setNumColumns(5);
                sGridView.setColumnWidth(90);
                sGridView.setHorizontalSpacing(5);
                sGridView.setVerticalSpacing(5);
            }
        } else {
            if (sGridView != null) {
                if (getActivity() != null) {
                    if (getActivity().getResources().getBoolean(R.bool.portrait_only)) {
                        //竖屏
                        sGridView.setNumColumns(3);
                        sGridView.setColumnWidth(45);
                        sGridView.setHorizontalSpacing(2);
                        sGridView.setVerticalSpacing(5);
                    } else {
                        //横屏
                        sGridView.setNumColumns(4);
                        sGridView.setColumnWidth(45);
                        sGridView.setHorizontalSpacing(2);
                        sGridView.setVerticalSpacing(5);
                    }
                }
            }
        }
    }

    /**
     * Portrait orientation selects the compact layout (true); any other orientation gets the
     * five-column layout.
     */
    private void isConfiguration() {
        if (getActivity() != null) {
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                //竖屏
                setGridViewSize(true);
            } else {
                //横屏
                setGridViewSize(false);
            }
        }
    }

    /**
     * One listener serves three views: cancel selection, delete the selection, and dismiss the
     * loading layer.
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.alretraCancelSelectPic://取消选择
                    LogX.e("-------------------->alretraCancelSelectPic");
                    // Clears every selection store in the adapter and hides both bottom bars;
                    // mAdapter is used without a null check here.
                    mAdapter.cancelList();
                    mAdapter.notifyDataSetChanged();
                    alretraShareGridViewBottom.setVisibility(View.GONE);
                    alretraVideoPhotoFrameLayout.setVisibility(View.GONE);
                    break;
                case R.id.alretraDeletePicNumber://删除选择的图片
                    // With nothing selected the delete button does nothing and no dialog is shown.
                    if (mAdapter.getNameList().size() <= 0) {
                        return;
                    }
                    CropVideoDialog.Builder builder = new CropVideoDialog.Builder(getActivity());
                    builder.setTitle(getResources().getString(R.string.alretra_501_video_corp_delet_file));
                    // The positive button carries the cancel text and only dismisses; the negative
                    // button carries the ok text and performs the delete.
                    builder.setPositiveButton(getResources().getString(R.string.alretra_501_video_corp_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });


                    builder.setNegativeButton(getResources().getString(R.string.alretra_501_video_corp_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // getNameList resolves the selected indexes to beans before anything
                            // is removed, and mList is the adapter's own list, so removing by
                            // object avoids index shifts during the loop.
                            List<SDcardImageBean> tempList = mAdapter.getNameList();
                            for (int i = 0; i < tempList.size(); i++) {
                                mList.remove(tempList.get(i));
                                SDcardImageBean sdcardImageBean = new SDcardImageBean();
                                String path = tempList.get(i).getPath();
                                String name = path.substring(path.lastIndexOf("/") + 1);
                                // Each selected file is deleted through Utils using its full path.
                                app.getUtils().deleteSDCardImage(path, getActivity());
                            }
                            mAdapter.cancelList();
                            mAdapter.notifyDataSetChanged();


                            dialog.dismiss();
                            //删除完后，隐藏bottom布局
                            drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_SDCARD_CANCEL_SELECT, "1");
                        }
                    });
                    // The dialog is shown through a different overload when the device has a
                    // navigation bar.
                    if (!Utils.checkDeviceHasNavigationBar(getActivity())) {
                        builder.create().show();
                    } else {
                        builder.create().show(getActivity());
                    }
                    builder.setCancelable(false);
                    break;
                case R.id.alretraAirDialogLay:
                    alretraAirDialogLay.setVisibility(View.GONE);
                    break;

            }
        }
    };
    /**
     * Counts setStatus calls since the last reset to 0; getView forces checkboxes visible only
     * while this is exactly 1.
     */
    public int selectNumber = 0;

    /**
     * True turns on selection mode: the bars and header select buttons are shown. False resets the
     * counter, day map and adapter selection, and hides them. The counter is still incremented
     * even when the adapter or bar is null and nothing else happens.
     */
    public void setStatus(boolean isCheck) {
        selectNumber++;
        SDcardImageBean sdCardImageBean = new SDcardImageBean();
        sdCardImageBean.setCheckboxVisibility(isCheck);
        if (alretraShareGridViewBottom != null) {
            if (mAdapter != null) {
                if (isCheck == true) {
                    alretraShareGridViewBottom.setVisibility(View.VISIBLE);
                    alretraVideoPhotoFrameLayout.setVisibility(View.VISIBLE);
                    mAdapter.setIsShowSelectTag(true);
                } else {
                    selectNumber = 0;
                    dateTempMap.clear();
                    mAdapter.cancelList();
                    alretraShareGridViewBottom.setVisibility(View.GONE);
                    alretraVideoPhotoFrameLayout.setVisibility(View.GONE);
                    mAdapter.setIsShowSelectTag(false);
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs two passes: first changeHasSelect removes every existing selection, then changeState
     * toggles every item on, so each item ends selected exactly once. For example, with items 0 to
     * 2 and item 1 selected, pass one drops 1 and pass two adds 0, 1 and 2, giving a count of 3.
     */
    public void sdcardSelectAll() {
        if (mAdapter != null) {
            alretraShareGridViewBottom.setVisibility(View.VISIBLE);
            alretraVideoPhotoFrameLayout.setVisibility(View.VISIBLE);
            mAdapter.setIsShowSelectTag(true);
            if (mList != null) {
                String data = "";
                for (int i = 0; i < mList.size(); i++) {
                    data = formatDate(mList.get(i).getDate());
                    mAdapter.changeHasSelect(i, data);
                }
                for (int i = 0; i < mList.size(); i++) {
                    data = formatDate(mList.get(i).getDate());
                    mAdapter.changeState(i, data);
                }
            }
        }
    }

    @Override
    public void onDroneEvent(AlretraDroneInterfaces.DroneEventsType event, AlretraDrone drone, Object param) {
        switch (event) {
            case ALRETRA_SHARE_DOWNLOAD_UODATE:
                String paths = (String) param;
                LogX.e("------------->sdcard ALRETRA_SHARE_DOWNLOAD_UODATE:" + paths);
                if (!paths.equals("1")) {
                    updateAdapterData(paths);
                    PreferenceUtils.setPrefBoolean(AlretraDroneApplication.getApplication(), Constants.DOWNLOAD_FILE_UPDATE, true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (resultCode == 0 && data != null) {
            //数据返回以后刷新adpater
            int position = data.getIntExtra("position", 10000);
            if (position != 10000) {
                mList.remove(position);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Holder for a sticky date header: the date text and the per-day select or cancel button.
     */
    class ViewHolder {
        public TextView tvPhotoAlbumDate;
        public TextView selectListItemBtn;//默认显示  全选   点击后显示取消
    }

    /**
     * Unregisters the drone listener, resets the shared loading flag and empties both day maps
     * before the base teardown.
     */
    @Override
    public void onDestroy() {
        drone.events.removeDroneListener(this);
        PhotoManagerActivity.sdcardResLadingOver = false;
        dateTempMap.clear();
        selectDateMap.clear();
        super.onDestroy();
    }

    /**
     * Holder for one grid cell, reused through the view tag.
     */
    class ItemViewHodler {
        //视频的第一帧、图片的第一个位置 + 播放的图标Image+播放的时间 + 点击取消的
        public ImageView ivPhoto;
        public ImageView ivPlay;
        public TextView playTime;
        public CheckBox checkbox;
    }

    /**
     * Grid adapter over the fragment's mList; selection is kept as position strings in indexList
     * plus one Boolean per position in mImage_bs, and headers are grouped by Utils.localDay.
     */
    class StickyGrigAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
        private LayoutInflater inflater;
        private List<SDcardImageBean> list;
        private List<String> indexList = new ArrayList<String>();
        private Vector<Boolean> mImage_bs = new Vector<Boolean>();
        private int size;
        private boolean isShowSelectTag = false;
        /**
         * Day string of the header whose button was clicked last.
         */
        private String dateTemp;

        public StickyGrigAdapter(Context context, List<SDcardImageBean> list) {
            this.list = list;
            // Size is fixed at 100 here and only read or changed through setSize and getSize.
            this.size = 100;
            inflater = LayoutInflater.from(context);
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getSize() {
            return size;
        }

        @Override
        public int getCount() {
            if (list == null) {
                return 0;
            } else {
                return list.size();
            }
        }

        @Override
        public Object getItem(int position) {
            if (list == null) {
                return null;
            }
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rebuilds mImage_bs as one false per list item; it must follow any change in list size,
         * or elementAt in getView fails and the catch there rebuilds the flags.
         */
        public void updataIsCheck() {
            mImage_bs.clear();
            for (int i = 0; i < list.size(); i++) {
                mImage_bs.add(i, false);
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Positions outside the list return null instead of a view.
            if (list != null && position < list.size()) {
                final ItemViewHodler hodler;
                if (convertView == null) {
                    hodler = new ItemViewHodler();
                    convertView = inflater.inflate(R.layout.alretra_shar_list_sub_item_camera_photo_sdcard, parent, false);
                    hodler.ivPhoto = (ImageView) convertView.findViewById(R.id.alretraVideoImageviewBg);
                    hodler.ivPlay = (ImageView) convertView.findViewById(R.id.alretraVideoPlayImage);
                    hodler.playTime = (TextView) convertView.findViewById(R.id.alretraVideoPlayTime);
                    hodler.checkbox = (CheckBox) convertView.findViewById(R.id.alretraVideoCheckbox);
                    convertView.setTag(hodler);
                } else {
                    hodler = (ItemViewHodler) convertView.getTag();
                }
                if (list.get(position).getIsPicture() == 0) {
                    //图片
                    hodler.playTime.setVisibility(View.GONE);
                    hodler.ivPlay.setVisibility(View.GONE);
                } else {
                    //视频
                    hodler.playTime.setVisibility(View.VISIBLE);
                    hodler.ivPlay.setVisibility(View.VISIBLE);
                    hodler.playTime.setText(list.get(position).getPlayTime());
                }
                String path = list.get(position).getPath();

                // The bean last loaded into a recycled ImageView is kept in its tag, so Glide
                // loads again only when this cell shows a different bean, and a plain
                // notifyDataSetChanged does not reload thumbnails.
                if (!list.get(position).equals(hodler.ivPhoto.getTag(R.id.alretraVideoImageviewBg))) {
                    hodler.ivPhoto.setTag(R.id.alretraVideoImageviewBg, list.get(position));
                    // Video paths are loaded as file Uris and other paths as plain strings, both
                    // with SambaUtil's request options.
                    if (path.contains(".mp4") || path.contains(".MP4")) {
                        Glide.with(getActivity()).load(Uri.fromFile(new File(path))).apply(SambaUtil.getRequestOptions()).into(hodler.ivPhoto);
                    } else {
                        LogX.e("---------------设置图片:" + list.get(position).getPath());
                        Glide.with(getActivity()).load(list.get(position).getPath()).apply(SambaUtil.getRequestOptions()).into(hodler.ivPhoto);
                    }
                }
                try {
                    // When position is past the end of mImage_bs, elementAt throws; the catch
                    // rebuilds every flag as false, and this pass leaves the recycled checkbox
                    // state unchanged.
                    if (mImage_bs.elementAt(position)) {
                        hodler.checkbox.setChecked(true);
                    } else {
                        hodler.checkbox.setChecked(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mImage_bs.clear();
                    for (int i = 0; i < list.size(); i++) {
                        mImage_bs.add(i, false);
                    }
                }
                // A checkbox is visible when its item's day has a selection; the checks below can
                // then override that.
                if (dateTempMap.containsValue(formatDate(list.get(position).getDate()))) {
                    hodler.checkbox.setVisibility(View.VISIBLE);
                } else {
                    hodler.checkbox.setVisibility(View.GONE);
                }
                // When checkboxVisibility is true and selectNumber is 1, the checkbox is forced
                // visible; when it is false, the checkbox is hidden whatever the day map holds.
                if (SDcardImageBean.checkboxVisibility == true) {
                    //类似长按操作
                    if (selectNumber == 1) {
                        //长按操作，只显示一次
                        hodler.checkbox.setVisibility(View.VISIBLE);
                    }
                } else {
                    hodler.checkbox.setVisibility(View.GONE);
                }

                // A tap toggles selection when any day is selected or checkbox mode is on.
                // Otherwise it opens the file with request code 0: an .mp4 goes to VideoViewPlayer
                // with picOrVideo 1, and anything else goes to AlretraShare with picOrVideo 0, the
                // day string as time and an empty address.
                hodler.ivPhoto.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dateTempMap.size() > 0) {
                            //表示已经按类全选了
                            String data = formatDate(list.get(position).getDate());
                            changeState(position, data);
                        } else {
                            if (SDcardImageBean.checkboxVisibility == true) {
                                String data = formatDate(list.get(position).getDate());
                                changeState(position, data);
                            } else {
                                Intent intent = new Intent();
                                Bundle mBundle = new Bundle();
                                mBundle.putInt("tag", 0);
                                mBundle.putInt("position", position);
                                String path = list.get(position).getPath();
                                String name = "";
                                if (path.trim().toLowerCase().endsWith(".mp4")) {
                                    //表示视频VideoViewPlayer
                                    name = path.substring(path.lastIndexOf("/") + 1, path.length());
                                    mBundle.putString("path", path);
                                    mBundle.putInt("picOrVideo", 1);
                                    intent.putExtras(mBundle);
                                    intent.setClass(getActivity(), VideoViewPlayer.class);
                                } else {
                                    //表示照片HubsanShare
                                    mBundle.putString("path", path);
                                    mBundle.putInt("picOrVideo", 0);
                                    mBundle.putString("time", formatDate(list.get(position).getDate()));
                                    mBundle.putString("address","");
                                    intent.putExtras(mBundle);
                                    LogX.e("======path===" + path);
                                    intent.setClass(getActivity(), AlretraShare.class);
                                }
                                startActivityForResult(intent, 0);
                            }
                        }
                    }
                });
                // The checkbox toggles through the same changeState call as a thumbnail tap in
                // selection mode.
                hodler.checkbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String data = formatDate(list.get(position).getDate());
                        changeState(position, data);
                    }
                });
            } else {
                return null;
            }
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            //获取时间相同的信息
            return Utils.localDay(list.get(position).getDate());

        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.alretra_shar_sticky_grid_header_sdcard, parent, false);
                holder.tvPhotoAlbumDate = (TextView) convertView.findViewById(R.id.tvDate);
                holder.selectListItemBtn = (TextView)convertView.findViewById(R.id.selectListItemBtn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if(isShowSelectTag){
                holder.selectListItemBtn.setVisibility(View.VISIBLE);
            }else{
                holder.selectListItemBtn.setVisibility(View.GONE);
            }
            String selectBtnTxt = getResources().getString(R.string.alretra_share_title_select_all);
            String cancelBtnTxt = getResources().getString(R.string.alretra_501_video_corp_cancel);
            if (dateTempMap.containsValue(formatDate(list.get(position).getDate()))) {
                holder.selectListItemBtn.setText(cancelBtnTxt);
            } else {
                holder.selectListItemBtn.setText(selectBtnTxt);
            }

            try {
                if (list.size() > position) {
                    holder.tvPhotoAlbumDate.setText(formatDate(list.get(position).getDate()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.selectListItemBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any selected item puts its day into dateTempMap, so the select-all branch
                    // runs only when none of that day's items are selected, and toggling each of
                    // them selects them all. The cancel branch deselects that day's items, and
                    // cancelList runs once no day is left.
                    dateTemp = formatDate(list.get(position).getDate());

                    if (dateTempMap.containsValue(dateTemp)) {
                       //取消
                        for (int i = 0; i < list.size(); i++) {
                            String data = (formatDate(list.get(i).getDate()));
                            if (data.equals(dateTemp)) {
                                changeHasSelect(i, data);
                            }
                        }
                        dateTempMap.remove(dateTemp);
                        if (dateTempMap.size() <= 0) {
                            cancelList();
                        }
                        LogX.e("*********111111111111*************");
                    } else {
                        //全选
                        dateTempMap.put(dateTemp, dateTemp);
                        if (dateTempMap.containsValue((dateTemp))) {
                            for (int i = 0; i < list.size(); i++) {
                                String data = (formatDate(list.get(i).getDate()));
                                if (data.equals(dateTemp)) {
                                    changeState(i, data);
                                }
                            }
                            LogX.e("*********2222222222222*************");
                        }
                    }
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        public void setIsShowSelectTag(boolean isShowSelectTag) {
            this.isShowSelectTag = isShowSelectTag;
        }

        //获取选中的文件名
        public List<SDcardImageBean> getNameList() {
            List<SDcardImageBean> list2 = new ArrayList<SDcardImageBean>();
            for (int i = 0; i < indexList.size(); i++) {
                int index = Integer.parseInt(indexList.get(i));
                list2.add(list.get(index));
            }
            return list2;
        }


        //更改数据信息
        public void changeState(int position, String data) {
            String index = String.valueOf(position);
            if (indexList.contains(index)) {
                indexList.remove(index);
                selectDateMap.remove(index);
                if (!selectDateMap.containsValue(data)) {
                    dateTempMap.remove(data);
                }
            } else {
                indexList.add(index);
                selectDateMap.put(index, data);
                if (!dateTempMap.containsValue(data)) {
                    dateTempMap.put(data, data);
                }
            }

            if (indexList.size() > 0) {
                alretraVideoPhotoFrameLayout.setVisibility(View.VISIBLE);
                alretraShareGridViewBottom.setVisibility(View.VISIBLE);
                alretraDeletePicNumber.setEnabled(true);
            } else {
                alretraVideoPhotoFrameLayout.setVisibility(View.GONE);
                alretraShareGridViewBottom.setVisibility(View.GONE);
                alretraDeletePicNumber.setEnabled(false);
            }
            try {
                // The count text is the number followed by a resource suffix; the flag flip sits
                // in the try because mImage_bs may be shorter than the list.
                alretraSelectPicNumber.setText(indexList.size() + getResources().getString(R.string.alretra_share_show_check_number));
                mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            notifyDataSetChanged();
        }

        /**
         * Only deselects, so it does nothing for positions that are not selected; it updates no
         * views and does not notify, leaving that to its callers.
         */
        public void changeHasSelect(int position, String data) {

            try {
                String index = String.valueOf(position);
                if (indexList.contains(index)) {
                    indexList.remove(index);
                    selectDateMap.remove(index);
                    if (!selectDateMap.containsValue(data)) {
                        dateTempMap.remove(data);
                    }
                    mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Empties all three selection stores and hides both bars.
         */
        public void cancelList() {
            indexList.clear();
            selectDateMap.clear();
            dateTempMap.clear();
            try {
                for (int i = 0; i < list.size(); i++) {
                    mImage_bs.add(i, false);
                }
            } catch (Exception e) {
                mImage_bs.clear();
                e.printStackTrace();
            }
            alretraShareGridViewBottom.setVisibility(View.GONE);
            alretraVideoPhotoFrameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd in the default time zone; this string is the day
     * key used by both maps and shown in the headers.
     */
    public String formatDate(long longdate) {
        String date = "";
        Date tempdate = new Date(longdate);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        date = df.format(tempdate);
        LogX.e("sdcard  日期：" + date);
        return date;
    }
}
