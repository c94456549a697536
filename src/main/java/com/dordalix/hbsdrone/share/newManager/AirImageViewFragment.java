/*
 * Lists the pictures and videos on a Samba share reached through AddressSetting.host, shows them
 * in a sticky-header grid grouped by local day, and lets the user select, delete or queue items
 * for download. Loading starts in onStart, which sends message 1 to getmMyhandler; handleMessage
 * then runs getAirCardDate, whose beans reach mImageList through addSorted posts on the local
 * handler, and posts the adapter setup through getmMyhandlerMain. Selection state lives in the
 * inner StickyGrigAdapter (indexList, mImage_bs) together with the fragment's dateTempMap and
 * selectDateMap, and is mirrored into the application's download path list. Deleting goes from a
 * confirm dialog to message 2 on getmMyhandler, then deletePic, then local handler message 1,
 * which clears the selection. The host activity must implement OnDownloadManagerListener, and
 * download progress comes back through updateDownloadingSize, updateDownloadPathList and drone
 * events.
 */
package com.dordalix.hbsdrone.share.newManager;

import com.dordalix.hbsdrone.utils.AddressSetting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.dordalix.hbsdrone.alretra501M.hutils.NetWorkUtils;
import com.dordalix.hbsdrone.share.download.SambaDownloadThread;
import com.dordalix.hbsdrone.utils.AlretraToast;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.Utils;
import com.dordalix.hbsdrone.widgets.ProcessImageView;
import com.dordalix.hbsdrone.widgets.StickyGrid.StickyGridHeadersGridView;
import com.dordalix.hbsdrone.widgets.StickyGrid.StickyGridHeadersSimpleAdapter;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.bean.CommonNotify;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jcifs.smb.SmbFile;

/**
 * Registered as a drone listener in initViews and unregistered in onDestroy, so onDroneEvent
 * receives share events between those two calls.
 */
public class AirImageViewFragment extends AirBaseFragment implements AlretraDroneInterfaces.OnDroneListener{

    /**
     * Set from the host in onAttach; the download manager and download buttons call it, so the
     * host must implement the interface before those views are clicked.
     */
    private OnDownloadManagerListener onDownloadManagerListener;
    private boolean mHasLoadedOnce;
    private boolean isPrepared;

    /**
     * Beans shown in the grid, kept sorted by addSorted. getAirCardDate replaces it with a new
     * list, and local handler message 2 hands the new list to the adapter.
     */
    private List<AirImageBean> mImageList = new ArrayList<>();
    private StickyGrigAdapter mAdapter;
    private StickyGridHeadersGridView sGridView;
    /**
     * Argument key under which newInstance stores the index.
     */
    public static final String AIR_FRAGMENT_INDEX = "air_fragment_sd";
    /**
     * Makes onStart request the listing once per fragment instance. It is set only when the
     * connection check passes, so a later onStart can still load.
     */
    private boolean mCurIndex = false;
    /**
     * Cleared at the start of getAirCardDate and set in onDestroy; the listing and delete loops
     * check it on each item and return at once, skipping their trailing messages.
     */
    private boolean isExite =false;
    private SmbFile[] domains, videos;
    private SmbFile mSmbFile, mVideoFile;

    private TextView alretraSelectPicNumber,alretraCancelSelectPic
            ,alretraShareGridViewBottom,alretraProgressBarText;

    private ImageView alretraDeletePicNumber,alretraDownloadPicVideo,alretraDownloadManager;

    private LinearLayout alretraVideoPhotoFrameLayout,alretraAirDownManagerLay
            ,alretraDownloadPicVidoLay;
    private FrameLayout alretraAirDialogLay;
    /**
     * Set of day strings, with key equal to value, that have selected items or were picked from a
     * header; getView and getHeaderView read it for checkboxes and the header button text.
     */
    private Map<String, String> dateTempMap = new HashMap<>();
    /**
     * Maps a selected position, as a string, to its day string, so changeState can tell whether a
     * day still has a selected item after one is removed.
     */
    private Map<String, String> selectDateMap = new HashMap<>();
    /**
     * Incremented on every setStatus call and reset to 0 when selection mode ends.
     */
    public int selectNumber = 0;
    /**
     * True while selection mode is on; cancelList reads it to decide whether the bottom bar stays
     * shown.
     */
    private boolean isSelectBtn = false;
    private AlretraDroneApplication app;
    private AlretraDrone drone;
    /**
     * Paths handled by deletePic; emptied at the start of each delete and in onDestroy.
     */
    private List<String> deleteListPath = new ArrayList<>();

    /**
     * Stores index under AIR_FRAGMENT_INDEX in the arguments of the passed fragment and returns
     * that same instance, so the caller creates the object.
     */
    public static AirImageViewFragment newInstance(int index, AirImageViewFragment fragment){
        Bundle b = new Bundle();
        b.putInt(AIR_FRAGMENT_INDEX, index);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alretra_603_share_read_sdcard_image_mover,
                container, false);
        // initViews needs getActivity() and registers the drone listener, so it runs here, after
        // attach.
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host does not implement
        // OnDownloadManagerListener.
        onDownloadManagerListener = (OnDownloadManagerListener) context;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 the listener is also assigned from this overload, with the same cast rule.
        if(Build.VERSION.SDK_INT < 23){
            onDownloadManagerListener = (OnDownloadManagerListener) activity;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Some models listed below are let through even without an air connection.
        String mInitAirModel = app.drone.airBaseParameters.getAirSelectMode();
        // When neither condition holds, onStart does nothing and mCurIndex stays false, so nothing
        // is listed until a later onStart passes the check.
        if (drone.airConnectionStatus.isAirConnection() || "H117A".equals(mInitAirModel)
                || "H211A".equals(mInitAirModel) || "H117P".equals(mInitAirModel)
                || "Zino-A".equals(mInitAirModel)) {
            if (!mCurIndex) {
                // Message 1 to getmMyhandler reaches handleMessage, which runs getAirCardDate; a
                // null handler skips loading, yet mCurIndex is still set.
                if (null != getmMyhandler()) getmMyhandler().sendEmptyMessage(1);
                mCurIndex = true;
                // The loading overlay is shown only when NetWorkUtils.isAlretraWifi returns true;
                // handleMessage hides it once the listing ends.
                if (NetWorkUtils.isAlretraWifi(getActivity())){
                    alretraAirDialogLay.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onResume() {
        // notifyChange does nothing until the adapter exists, so an early resume is harmless.
        notifyChange();
        super.onResume();
    }

    @Override
    public void onDroneEvent(AlretraDroneInterfaces.DroneEventsType event, AlretraDrone drone, Object extraData) {
        switch (event){
            case ALRETRA_SHARE_DOWNLOAD_UODATE: //分享下载UI回调
                // extraData must be a String here. The value "1" clears the progress state through
                // cancelTempList; any other value is logged as the downloaded path and triggers a
                // redraw.
                String mDownloadPath = (String) extraData;
                if(mDownloadPath.equals("1")){
                    cancelTempList();
                }else{
                    LogX.e("下载后的路径------------>"+mDownloadPath);
                    notifyChange();
                }
                break;
            // The local handler sends this event after a delete; this fragment only redraws on it.
            case ALRETRA_SDCARD_CANCEL_SELECT:
                notifyChange();
                break;
        }
    }

    /**
     * Set by sdcardSelectAll so a second call does not toggle items again; cleared by
     * setStatus(false) and when a header deselects a day.
     */
    private boolean isSelectAll = false;
    /**
     * Callbacks the host activity must provide; onAttach takes them from the host by cast.
     */
    public interface OnDownloadManagerListener{
        void onClickManager();

        void onDeleteAirPath(List<String> deleteListPath);

        void onClickDownlaod();
    }

    /**
     * One listener serves the delete, cancel, overlay, download-manager and download views,
     * dispatching on the view id.
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.alretraDeletePicNumber:
                    List<AirImageBean> selectListMake = mAdapter.getNameList();
                    LogX.e("selectListMake.size()："+selectListMake.size());
                    // Deletion proceeds only with at least one selected item and no running
                    // SambaDownloadThread; otherwise it returns, with a toast in the second case.
                    if (selectListMake.size() <= 0) return;
                    LogX.e("isStartedThread："+ SambaDownloadThread.isStartedThread());
                    if(SambaDownloadThread.isStartedThread()){
                        showToast(getResources().getString(R.string.download_message));
                        return;
                    }
                    CropVideoDialog.Builder builder = new CropVideoDialog.Builder(getActivity());
                    builder.setTitle(getResources().getString(R.string.alretra_501_video_corp_delet_file));
                    // The positive button carries the cancel text and only dismisses; the negative
                    // button carries the OK text and starts the delete.
                    builder.setPositiveButton(getResources().getString(R.string.alretra_501_video_corp_cancel),
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {

                                    dialog.dismiss();
                                }
                            });
                    //define negative button.
                    builder.setNegativeButton( getResources().getString(R.string.alretra_501_video_corp_ok),
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which){
                                    // Message 2 to getmMyhandler runs deletePic through
                                    // handleMessage; the overlay stays up until local handler
                                    // message 1 hides it.
                                    if(getmMyhandler() != null)getmMyhandler().sendEmptyMessage(2);
                                    alretraAirDialogLay.setVisibility(View.VISIBLE);
                                    dialog.dismiss();
                                }
                            });

                    CropVideoDialog dialogs = builder.create();
                    dialogs.show(getActivity());
                    builder.setCancelable(false);
                    break;
                case R.id.alretraCancelSelectPic:
                    // Clears the adapter selection and hides both bottom bars, but leaves
                    // selection mode and isSelectBtn unchanged.
                    mAdapter.cancelList();
                    notifyChange();
                    alretraShareGridViewBottom.setVisibility(View.GONE);
                    alretraVideoPhotoFrameLayout.setVisibility(View.GONE);
                    break;
                case R.id.alretraAirDialogLay:
                    break;
                case R.id.alretraDownloadManager:
                    onDownloadManagerListener.onClickManager();
                    LogX.e("getDownloadPathList:"+app.getSambaDownloadBean().getDownloadPathList().size());
                    break;
                case R.id.alretraDownloadPicVideo:
                    LogX.e("--------alretraDownloadPicVideo--------");
                    if (mAdapter == null) break;
                    // The selected paths are copied into the download bean before the host is told
                    // to start, so the host reads the list this call just set.
                    app.getSambaDownloadBean().setDownloadPathList(mAdapter.getSelectPath());
                    onDownloadManagerListener.onClickDownlaod();
                    break;
            }
        }
    };
    public void initViews(View view){
        // app and drone are set here and used by onStart, onDestroy and the click handlers, so
        // initViews must run before any of them.
        app = (AlretraDroneApplication)getActivity().getApplication();
        drone = app.drone;
        sGridView = (StickyGridHeadersGridView) view.findViewById(R.id.alretraShareGridView);
        alretraVideoPhotoFrameLayout = (LinearLayout) view.findViewById(R.id.alretraVideoPhotoFrameLayout);
        alretraAirDownManagerLay = (LinearLayout) view.findViewById(R.id.alretraAirDownManagerLay);
        alretraDownloadPicVidoLay = (LinearLayout) view.findViewById(R.id.alretraDownloadPicVidoLay);
        alretraCancelSelectPic = (TextView) view.findViewById(R.id.alretraCancelSelectPic);
        alretraSelectPicNumber = (TextView) view.findViewById(R.id.alretraSelectPicNumber);
        alretraDeletePicNumber = (ImageView) view.findViewById(R.id.alretraDeletePicNumber);
        alretraDownloadPicVideo = (ImageView) view.findViewById(R.id.alretraDownloadPicVideo);
        alretraDownloadManager = (ImageView) view.findViewById(R.id.alretraDownloadManager);
        alretraShareGridViewBottom = (TextView) view.findViewById(R.id.alretraShareGridViewBottom);
        alretraProgressBarText = (TextView) view.findViewById(R.id.alretraProgressBarText);

        alretraAirDialogLay = (FrameLayout) view.findViewById(R.id.alretraAirDialogLay);
        // The overlay is given a click listener with an empty case, so taps on it are taken by the
        // overlay and not by the grid below.
        alretraAirDialogLay.setOnClickListener(onClickListener);

        alretraCancelSelectPic.setOnClickListener(onClickListener);
        alretraDeletePicNumber.setOnClickListener(onClickListener);
        alretraAirDialogLay.setOnClickListener(onClickListener);
        alretraDownloadPicVideo.setOnClickListener(onClickListener);
        alretraDownloadManager.setOnClickListener(onClickListener);

        // The download and manager bars start out visible; setStatus and changeState switch them
        // as the selection changes.
        alretraDownloadPicVideo.setVisibility(View.VISIBLE);
        alretraDownloadPicVidoLay.setVisibility(View.VISIBLE);
        alretraShareGridViewBottom.setVisibility(View.VISIBLE);
        alretraAirDownManagerLay.setVisibility(View.VISIBLE);

        // Removed again in onDestroy.
        drone.events.addDroneListener(this);
        // Starts with the five-column layout; isConfiguration picks the layout for the orientation
        // once data arrives.
        setGridViewSize(false);
        SambaUtil.creatNomedia();

    }

    /**
     *
     * 根据屏幕方向，设置GridView每行显示的图片个数和图片间距
     *
     **/
    public void setGridViewSize(boolean isOrientation){
        // false gives 5 columns of 90 px with 5 px gaps. true gives 3 columns when the
        // portrait_only resource is true and 4 otherwise, both 45 px wide; for example, a portrait
        // device with portrait_only false gets 4 columns.
        if(!isOrientation){
            if(sGridView!=null){
                sGridView.setNumColumns(5);
                sGridView.setColumnWidth(90); // 单位px
                sGridView.setHorizontalSpacing(5);
                sGridView.setVerticalSpacing(5);
            }
        }else{
            if(sGridView != null){
                // getResources() needs an attached activity, so the method stops here when the
                // fragment is detached.
                if(null == getActivity()) return;
                if(getResources().getBoolean(R.bool.portrait_only)){
                    sGridView.setNumColumns(3);
                    sGridView.setColumnWidth(45); // 单位px
                    sGridView.setHorizontalSpacing(2);
                    sGridView.setVerticalSpacing(5);
                }else{
                    sGridView.setNumColumns(4);
                    sGridView.setColumnWidth(45); // 单位px
                    sGridView.setHorizontalSpacing(2);
                    sGridView.setVerticalSpacing(5);
                }
            }
        }
    }


    /**
     * Bound to the looper of the thread that creates the fragment. Its message numbers differ in
     * meaning from getmMyhandler's: 2 refreshes the grid during a listing, 1 clears the selection
     * after a delete.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    // Skipped once detached, since a new adapter needs the activity as context.
                    if(getActivity() == null) return;

                    if (mAdapter == null) {
                        mAdapter = new StickyGrigAdapter(getActivity(), mImageList);
                        sGridView.setAdapter(mAdapter);
                    } else {
                        // getAirCardDate replaces mImageList with a new list, so the adapter is
                        // pointed at that list again before the redraw.
                        mAdapter.updataAdapterList(mImageList);
                        notifyChange();
                    }
                    // The column layout is chosen again on each refresh, so it follows the current
                    // orientation.
                    isConfiguration();
                    break;

                case 1:
                    // Sent by deletePic after its loop. Clearing the selection and sending the
                    // event lets other listeners drop their selection too.
                    alretraAirDialogLay.setVisibility(View.GONE);
                    mAdapter.cancelList();
                    notifyChange();
                    drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType
                            .ALRETRA_SDCARD_CANCEL_SELECT, CommonNotify.DEFAUL);
                    break;
            }
        }
    };

    public void deletePic(){
        // Works on a copy built by getNameList, so removing beans from the shared list during the
        // loop does not shift the entries being read.
        List<AirImageBean> selectList = mAdapter.getNameList();
        deleteListPath.clear();
        for (int i = 0; i < selectList.size(); i++) {
            // Returns without sending the final message 1, so a destroyed fragment neither clears
            // the selection nor touches its views.
            if (isExite) return;
            String path = selectList.get(i).getPath();
            // The adapter and the fragment may hold the same list object, so this remove and the
            // next one can hit the same list. The grid reads these lists while it measures, so they
            // change on the main thread, and the grid is told at once.
            final AirImageBean removed = selectList.get(i);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.removeList(removed);//删除对应的bean
                    mImageList.remove(removed);
                    mAdapter.notifyDataSetChanged();
                }
            });

            LogX.e("删除:" + path);
            // For a path ending in /ABC.mp4, fileName is ABC.mp4 and newName is ABC; the video
            // branch then deletes ABC.jpg, ABC.mp4 and ABC_small.mp4 in the share's video folder.
            String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
            String newName = fileName.substring(0, fileName.lastIndexOf("."));
            // The test is case-sensitive: only paths containing lowercase .mp4 take the three-file
            // branch, and any other path, upper-case .MP4 included, is deleted as a single file by
            // its own path.
            if (path.contains(".mp4")) {
                SmbFile smbFile;
                // Each delete has its own try, so a missing thumbnail or small copy does not stop
                // the others; the path is recorded in either case.
                try {
                    smbFile = new SmbFile("smb://" + AddressSetting.host("192.168.31.111") + "/alretra/video/" + newName + ".jpg");
                    smbFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    smbFile = new SmbFile("smb://" + AddressSetting.host("192.168.31.111") + "/alretra/video/" + newName + ".mp4");
                    smbFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    smbFile = new SmbFile("smb://" + AddressSetting.host("192.168.31.111") + "/alretra/video/" + newName + "_small.mp4");
                    LogX.e("video path:" + path);
                    smbFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                deleteListPath.add(path);
            } else {
                try {
                    SmbFile smb = new SmbFile(path);
                    LogX.e("path pic:" + path);
                    // The path is recorded before delete runs, so it stays in deleteListPath even
                    // when delete throws.
                    deleteListPath.add(path);
                    smb.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogX.e("删除异常："+e.toString());
                }
            }
            // Also removes the local cached copy when SaveImageToRaw reports one for this path.
            if(SaveImageToRaw.isImageExists(path)){
                app.getUtils().deleteSDCardImage(SaveImageToRaw.getSDImagePath(path),getActivity());
            }
        }
        // The download bean mirrors the selection, so it is emptied once the selected items are
        // gone.
        app.getSambaDownloadBean().getDownloadPathList().clear();
        Message msg = new Message();
        msg.what = 1;//删除
        handler.sendMessage(msg);
    }


    @Override
    public void onDestroy() {
        // Setting isExite stops any running listing or delete loop, and removing reConnectHandler
        // callbacks keeps a pending retry from re-listing after destruction.
        alretraAirDialogLay.setVisibility(View.GONE);
        drone.events.removeDroneListener(this);
        app.getSambaDownloadBean().getDownloadPathList().clear();
        isExite = true;
        // handleMessage sets this flag true when a listing finishes; it is reset here to false.
        PhotoManagerActivity.airResLadingOver = false;
        reConnectHandler.removeCallbacksAndMessages(null);
        dateTempMap.clear();
        selectDateMap.clear();
        deleteListPath.clear();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 with a position extra removes an item; 10000 is the default that
        // marks a missing extra. For example, position 3 removes the fourth bean and redraws.
        if(data == null) return;
        if (resultCode == 1 && data != null) {
            int position = data.getIntExtra("position", 10000);
            if (position != 10000) {
                mImageList.remove(position);
                notifyChange();
            }
        }
    }

    /**
     * Lists the share, builds one AirImageBean per usable file and hands each to addSorted.
     * Picture thumbnails not cached locally are queued on app.mDownloadAirImage, and so are videos
     * without a local image.
     */
    public void getAirCardDate() {
        LogX.e("----------->getAirCardDate");
        // Pending picture and video queues from an earlier listing are dropped before any new URL
        // is queued.
        app.mDownloadAirImage.cancelUrlList();
        app.mDownloadAirImage.cancelVideoUrlList();
        isExite = false;
        // A fresh list replaces the one the adapter holds, which is why local handler message 2
        // points the adapter at it again.
        mImageList = new ArrayList<AirImageBean>();
        if (mImageList.size() > 0) mImageList.clear();
        String SMBPATH;
        String filename, fileNames;
        try {
            mSmbFile = new SmbFile("smb://" + AddressSetting.host("192.168.31.111") + "/alretra/big/");
            domains = mSmbFile.listFiles();
            mVideoFile = new SmbFile("smb://" + AddressSetting.host("192.168.31.111") + "/alretra/video/");
            videos = mVideoFile.listFiles();
            LogX.e("图片数量：" + domains.length + "     ," + "视频数量：:" + videos.length);
        } catch (Exception e) {
            // Any failure while listing schedules reConnectRunnable after 4 * 1000 = 4000 ms; that
            // runnable shows the overlay and requests a new listing, so each failed attempt
            // schedules the next.
            reConnectHandler.postDelayed(reConnectRunnable, 4 * 1000);
            e.printStackTrace();
        }
        if (domains != null) {
            for (int i = 0; i < domains.length; i++) {
                if (isExite) return;
                SMBPATH = domains[i].getPath();
                // Only names containing .JPG or .jpg with a non-zero size on the share become
                // beans; other files in the folder are skipped.
                if ((SMBPATH.contains(".JPG") || SMBPATH.contains(".jpg")) && SambaUtil
                        .getSambaFileSize(SMBPATH) > 0) {
                    AirImageBean bean = new AirImageBean();
                    // The id is the index within this folder's listing, so picture ids and video
                    // ids are counted separately.
                    bean.setId(i);
                    bean.setPath(SMBPATH);
                    bean.setDate(Utils.getSmbaFileDate(SMBPATH));
                    String imageName = SMBPATH.substring(SMBPATH.lastIndexOf("/") + 1, SMBPATH.length());
                    // The http URL is built from the file name alone: a picture named IMG.jpg gets
                    // the AddressSetting.url result with IMG.jpg appended.
                    String smbToHttpURL = AddressSetting.url("http://192.168.31.111:8080/big/") + imageName;//转成http请求地址
                    String savePath = SaveImageToRaw.IMAGE_MNAGER+ SaveImageToRaw.objectToJPG(imageName);
                    // A locally cached copy is used when present; otherwise the grid loads the
                    // http URL, and that same URL is queued on app.mDownloadAirImage.
                    if (SaveImageToRaw.isImageExists(imageName)) {
                        bean.setImagePath(savePath);
                    } else {
                        bean.setImagePath(smbToHttpURL);//加载http请求图片
                        app.mDownloadAirImage.addUrlList(smbToHttpURL);
                    }
                    bean.setSmbToHttpURL(smbToHttpURL);
                    bean.setIsPicture(0);
                    bean.setCheck(false);
                    addSorted(bean);
                    // Each accepted picture sends message 2, so the grid refreshes as items arrive
                    // and not only at the end.
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            }
            // Runs after the picture loop, so it sees every URL queued above.
            app.mDownloadAirImage.startDownload();
        }

        if (videos != null) {
            for (int i = 0; i < videos.length; i++) {
                if (isExite) return;
                SMBPATH = videos[i].getPath();
                // Files containing _AA.MP4 are skipped before any bean is built.
                if (SMBPATH.contains("_AA.MP4")) continue;
                AirImageBean bean = new AirImageBean();
                bean.setId(i);
                bean.setDate(Utils.getSmbaFileDate(SMBPATH));
                if (SMBPATH.contains(".MP4") || SMBPATH.contains(".mp4")) {
                    filename = SMBPATH.substring(SMBPATH.lastIndexOf("/") + 1, SMBPATH.length());
                    fileNames = filename.substring(0, filename.lastIndexOf("."));
                    String videoExtension = filename.substring(filename.lastIndexOf("."), filename.length());
                    String videoUrl = AddressSetting.url("http://192.168.31.111:8080/video/") + fileNames + videoExtension;
                    String videoPath = "smb://" + AddressSetting.host("192.168.31.111") + "/alretra/video/" + fileNames + videoExtension;
                    // The existence check is on the video's own share path; when it succeeds, the
                    // grid image is the http form returned by SambaUtil.smbUrlToHttp.
                    boolean isExists = SambaUtil.smbFileIsExists(videoPath);
                    if (isExists) {//获取缓存的base64生成的图片显示
                        bean.setImagePath(SambaUtil.smbUrlToHttp(videoPath));
                    } else {
                        fileNames = SambaUtil.objectToJPG(SMBPATH);
                        boolean isSDExists = SaveImageToRaw.isImageExists(SMBPATH);
                        LogX.e("isSDExists:"+isSDExists+" ,fileNames:"+fileNames+"    ,aaaa:");
                        // Videos with no local image are queued with addVideoUrlList, and
                        // startVideoGetImage runs after the loop; the grid shows the video URL in
                        // both cases.
                        if(!isSDExists){
                            app.mDownloadAirImage.addVideoUrlList(videoUrl);
                        }
                        bean.setImagePath(videoUrl);
                    }
                    bean.setSmbToHttpURL(videoUrl);
                    bean.setPath(videoPath);
                    bean.setIsPicture(1);
                    bean.setCheck(false);
                    LogX.e("视频 path:" + SMBPATH + "  ,isExists:" + isExists + "    ,j:" + i);
                    // Zero-size videos get a bean, but it is never added to the list.
                    if(SambaUtil.getSambaFileSize(videoPath) > 0){
                        addSorted(bean);
                    }
                }
            }
            // Videos get one refresh after their loop, unlike the per-picture refresh above.
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);
            app.mDownloadAirImage.startVideoGetImage();
        }
        // A final post with no bean only re-sorts; posts to one handler run in order, so it comes
        // after every earlier addSorted.
        addSorted(null);
    }

    /**
     * Adds bean (if any) to mImageList and sorts it. The grid reads the list while it measures,
     * so the listing changes it on the main thread.
     */
    private void addSorted(final AirImageBean bean) {
        // Posting keeps every list change on the handler's thread, in the order the changes were
        // queued.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bean != null) mImageList.add(bean);
                // The whole list is sorted with Utils.SambaFileComparator on each add, so it is in
                // order after every step.
                Collections.sort(mImageList, new Utils.SambaFileComparator());
            }
        });
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        // These message numbers belong to getmMyhandler: 1 lists the share, 2 deletes the
        // selection.
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                LogX.e("-----------dasdasdasda---->");
                getAirCardDate();
                // Posted after getAirCardDate returns, so the adapter setup runs once the listing
                // loop has ended and marks the load as finished.
                getmMyhandlerMain().post(new Runnable() {
                    @Override
                    public void run() {
                        if(getActivity() == null) return;
                        // The first listing creates the adapter over the current mImageList; later
                        // ones only redraw, because message 2 has already re-pointed the adapter.
                        if (mAdapter == null) {
                            mAdapter = new StickyGrigAdapter(getActivity(), mImageList);
                            sGridView.setAdapter(mAdapter);
                        } else {
                            notifyChange();
                        }
                        PhotoManagerActivity.airResLadingOver = true;
                        alretraAirDialogLay.setVisibility(View.GONE);
                        isConfiguration();
                        LogX.e("============>updataIsCheck");
                        // Inserts one false flag per item into mImage_bs, so a check flag exists
                        // for every position.
                        if (mAdapter != null) mAdapter.updataIsCheck();
                    }
                });
                break;
            case 2:
                deletePic();
                break;
        }
        return false;
    }

    /**
     * Bound to the creating thread's looper; onDestroy removes all of its callbacks.
     */
    private Handler reConnectHandler = new Handler();
    /**
     * Scheduled by getAirCardDate when listing fails; it clears any other pending retry, shows the
     * overlay and requests a fresh listing with message 1.
     */
    private Runnable reConnectRunnable = new Runnable() {
        @Override
        public void run() {
            if(getActivity() == null) return;
            reConnectHandler.removeCallbacksAndMessages(null);
            alretraAirDialogLay.setVisibility(View.VISIBLE);
            getmMyhandler().sendEmptyMessage(1);
        }
    };

    /**
     * true enters selection mode: it shows the selection bar, hides the download manager and shows
     * the header select buttons. false leaves it and clears every selection and day. Without an
     * adapter, neither branch touches the views, though selectNumber still changes.
     */
    public void setStatus(boolean isType) {
        this.selectNumber++;
        AirImageBean bean = new AirImageBean();
        bean.setCheckboxVisibility(isType);
        if (isType) {
            if (mAdapter != null) {
                isSelectBtn = true;
                alretraShareGridViewBottom.setVisibility(View.VISIBLE);
                alretraVideoPhotoFrameLayout.setVisibility(View.VISIBLE);
                alretraAirDownManagerLay.setVisibility(View.GONE);
                mAdapter.setIsShowSelectTag(true);
            }
        } else {
            if (mAdapter != null) {
                isSelectBtn = false;
                selectNumber = 0;
                dateTempMap.clear();
                mAdapter.cancelList();
                alretraShareGridViewBottom.setVisibility(View.VISIBLE);
                alretraVideoPhotoFrameLayout.setVisibility(View.GONE);
                alretraAirDownManagerLay.setVisibility(View.VISIBLE);
                mAdapter.setIsShowSelectTag(false);
                isSelectAll = false;
            }
        }
        notifyChange();
    }

    /**
     * Runs once until isSelectAll is cleared. The first loop deselects every selected item and the
     * second toggles each item, so all end selected: with three items and item 1 selected, the
     * first loop leaves none and the second selects 0, 1 and 2.
     */
    public void sdcardSelectAll() {
        if (mAdapter != null) {
            alretraShareGridViewBottom.setVisibility(View.VISIBLE);
            alretraVideoPhotoFrameLayout.setVisibility(View.VISIBLE);
            mAdapter.setIsShowSelectTag(true);
            if (mImageList != null && !isSelectAll) {
                for (int j = 0; j < mImageList.size(); j++) {
                    String dateTemp = Utils.formatDate(mImageList.get(j).getDate());
                    mAdapter.changeHasSelect(j,dateTemp);
                }
                for (int i = 0; i < mImageList.size(); i++) {
                    String dateTemp = Utils.formatDate(mImageList.get(i).getDate());
                    mAdapter.changeState(i,dateTemp);
                }
                alretraAirDownManagerLay.setVisibility(View.GONE);
                isSelectAll = true;
            }
        }
    }

    /**
     * Counts repeated progress updates for pathTag; see updateDownloadingSize.
     */
    private int updateTag = 0;

    /**
     * Called for the event value "1". It resets the redraw counter and empties the progress list,
     * so getView skips its per-item progress block.
     */
    public void cancelTempList() {
        if (mAdapter != null) {
            updateTag = 0;pathTag = "";
            mAdapter.cancelPathTempList();
            notifyChange();
        }
    }
    private String pathTag = "";
    /**
     * Stores the latest progress in the adapter but redraws only on every fourth repeat of the
     * same path. A first call with path A sets pathTag; calls two to five with A count updateTag
     * from 1 to 4, and the fifth redraws and resets it to 0. A call with path B restarts the count
     * with B.
     */
    public void updateDownloadingSize(int downloadingSize, String downloadingPath) {
        if(mAdapter != null){
            mAdapter.updateDodnloadSize(downloadingSize,downloadingPath);
            if(pathTag.isEmpty()){
                pathTag = downloadingPath;
            }else{
                if(pathTag.equals(downloadingPath)){
                    updateTag++;
                    if(updateTag >= 4){
                        notifyChange();
                        updateTag = 0;
                    }
                }else{
                    updateTag = 0;
                    pathTag = downloadingPath;
                }
            }
        }
    }

    /**
     * The adapter keeps the caller's list object itself, so later changes by the caller, and the
     * clear in cancelPathTempList, act on that same list.
     */
    public void updateDownloadPathList(List<String>updataSuccessList){
        if(mAdapter != null){
            mAdapter.setDownloadPath(updataSuccessList);
            notifyChange();
            updateTag = 0;pathTag = "";
            LogX.e("updateDownloadPathList================>");
        }
    }

    public void updateVideoImage() {
        notifyChange();
    }

    /**
     * Item positions index list, indexList and mImage_bs, and changeState also reads the
     * fragment's mImageList at those positions, so both must be the same list.
     */
    class StickyGrigAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
        private List<AirImageBean> list;
        private LayoutInflater inflater;
        private int size;
        public StickyGrigAdapter(Context context, List<AirImageBean> list) {
            this.list = list;
            this.size = 100;
            this.inflater = LayoutInflater.from(context);
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getSize() {
            return size;
        }

        /**
         * Replaces the list reference but keeps the selection; indexList positions then refer to
         * the new list.
         */
        public void updataAdapterList(List<AirImageBean> list) {
            this.list = list;
        }

        public void updataIsCheck() {
            for (int i = 0; i < list.size(); i++) {
                mImage_bs.add(i, false);
            }
        }

        public void removeList(AirImageBean bean) {
            list.remove(bean);
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list == null ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private boolean isShowSelectTag = false;
        public void setIsShowSelectTag(boolean isShowSelectTag){
            this.isShowSelectTag = isShowSelectTag;
        }

        public boolean isShowSelectTag(){
            return isShowSelectTag;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Returns null when the position is past the end of the list, as can happen when the
            // list shrinks before the grid asks again.
            if (list == null || position >= list.size()) {
                return null;
            }
            ItemViewHodler viewHodler;
            if (convertView == null) {
                viewHodler = new ItemViewHodler();
                convertView = inflater.inflate(R.layout.alretra_shar_list_sub_item_camera_photo_air,
                        parent, false);
                viewHodler.ivPhoto = (ImageView) convertView
                        .findViewById(R.id.alretraVideoImageviewBgAir);
                viewHodler.alretraVideoPlayIsDownload = (ImageView) convertView.findViewById(R.id.alretraVideoPlayIsDownload);
                viewHodler.ivPlay = (ImageView) convertView
                        .findViewById(R.id.alretraVideoPlayImageAir);

                viewHodler.downloadProgress = (ProcessImageView) convertView.findViewById(R.id.alretraDownloadProgress);

                viewHodler.playTime = (TextView) convertView
                        .findViewById(R.id.alretraVideoPlayTimeAir);
                viewHodler.progress = (TextView) convertView.findViewById(R.id.alretraVideoPlayProgress);
                viewHodler.checkbox = (CheckBox) convertView
                        .findViewById(R.id.alretraVideoCheckboxAir);
                convertView.setTag(viewHodler);
            } else {
                viewHodler = (ItemViewHodler) convertView.getTag();
            }

            // Videos (isPicture 1) show the play icon; their play time is set, but the time view
            // stays hidden for both kinds.
            if (list.get(position).getIsPicture() == 0) {
                viewHodler.playTime.setVisibility(View.GONE);
                viewHodler.ivPlay.setVisibility(View.GONE);
            } else {
                viewHodler.playTime.setVisibility(View.GONE);
                viewHodler.ivPlay.setVisibility(View.VISIBLE);
                viewHodler.playTime.setText(list.get(position).getPlayTime());
            }
            // When mImage_bs has no flag at this position, elementAt throws and the flags are
            // rebuilt as one false per item; the checkbox then keeps the state of the recycled
            // view for this draw.
            try {
                if (mImage_bs.elementAt(position)) {
                    viewHodler.checkbox.setChecked(true);
                } else {
                    viewHodler.checkbox.setChecked(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mImage_bs.clear();
                for (int i = 0; i < list.size(); i++) {
                    mImage_bs.add(i, false);
                }
            }

            // 已下载到本地的显示 √
            String path = list.get(position).getPath();
            // The tick depends on a file with the same name in Utils.DOWNLAOD_SHARE_IMAGE. Either
            // way the bar is set full and the percentage is hidden, so only the block further down
            // shows progress.
            String imageName = path.substring(path.lastIndexOf("/") + 1, path.length());
            if(Utils.fileIsExists(Utils.DOWNLAOD_SHARE_IMAGE + "/"+imageName)){
                viewHodler.alretraVideoPlayIsDownload.setVisibility(View.VISIBLE);
                viewHodler.downloadProgress.setProgress(100);
                viewHodler.progress.setVisibility(View.GONE);
            }else{
                viewHodler.alretraVideoPlayIsDownload.setVisibility(View.GONE);
                viewHodler.progress.setVisibility(View.GONE);
                viewHodler.downloadProgress.setProgress(100);
            }

            // The check on AirImageBean.checkboxVisibility below runs after this one and sets the
            // final visibility.
            if(dateTempMap.containsValue(Utils.formatDate(list.get(position).getDate()))){
                viewHodler.checkbox.setVisibility(View.VISIBLE);
            }
            else {
                viewHodler.checkbox.setVisibility(View.GONE);
            }
            if(AirImageBean.checkboxVisibility){
                viewHodler.checkbox.setVisibility(View.VISIBLE);
            }else{
                viewHodler.checkbox.setVisibility(View.GONE);
            }
            String smbToHttpURL = list.get(position).getSmbToHttpURL();
            // Reloads only when no SambaDownloadThread is running and the view does not already
            // hold this bean, so redraws during progress updates do not restart Glide loads. The
            // bean tag uses a resource-id key, so it does not clash with the holder tag.
            if(!SambaDownloadThread.isStartedThread() && !list.get(position).equals(viewHodler.ivPhoto.getTag(R.id.alretraVideoImageviewBgAir))){
                String imagePath = list.get(position).getImagePath();
                // A local copy found for the http URL takes precedence over imagePath;
                // thumbnail(0.2f) first shows a fifth-size version.
                boolean imageExists = SaveImageToRaw.isImageExists(smbToHttpURL);
                viewHodler.ivPhoto.setTag(R.id.alretraVideoImageviewBgAir,list.get(position));
                if(imageExists){
                    String sdImagePath = SaveImageToRaw.getSDImagePath(smbToHttpURL);
                    Glide.with(getActivity()).load(sdImagePath)
                            .apply(SambaUtil.getRequestOptions())
                            .thumbnail(0.2f).into(viewHodler.ivPhoto);
                }else{
                    Glide.with(getActivity()).load(imagePath)
                            .apply(SambaUtil.getRequestOptions())
                            .thumbnail(0.2f).into(viewHodler.ivPhoto);
                }
            }

            // Runs only while a download list is set. A .jpg path is rewritten to the big/ share
            // path with the same file name before the lookup. The path being downloaded shows
            // downloadingSize percent, other listed paths show 0, and paths outside the list show
            // 100.
            if (pathTempList.size() > 0) {
                String suffixPath = list.get(position).getPath();
                if(suffixPath.trim().toLowerCase().endsWith(".jpg")
                        || suffixPath.trim().toLowerCase().endsWith(".JPG")){
                    suffixPath = "smb://" + AddressSetting.host("192.168.31.111") + "/alretra/big/"+ suffixPath.substring(suffixPath.lastIndexOf("/") + 1, suffixPath.length());
                }
                if (pathTempList.contains(suffixPath)) {
                    if(suffixPath.equals(downloadingPath) || downloadingPath == suffixPath){
                        LogX.e("下载的图片URL："+suffixPath+"   ,downloadingPath:"+downloadingPath);
                        viewHodler.downloadProgress.setProgress(downloadingSize);
                        viewHodler.progress.setVisibility(View.VISIBLE);
                        viewHodler.progress.setText(downloadingSize + "%");
                    }else{
                        viewHodler.downloadProgress.setProgress(0);
                    }
                }else{
                    viewHodler.downloadProgress.setProgress(100);
                }

            }

            viewHodler.ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap toggles the selection when any day is selected or checkboxes are
                    // shown; otherwise it opens the item. Request code 1 ties the viewer to
                    // onActivityResult, which removes the item whose position comes back.
                    if (dateTempMap.size() > 0) {
                        setSelectDate(position, list.get(position).getDate());
                    } else if(AirImageBean.checkboxVisibility){
                        LogX.e("--------------->11111");
                        setSelectDate(position, list.get(position).getDate());
                    }
                    else {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("tag", 1);
                        bundle.putInt("position", position);
                        String imgPath = list.get(position).getPath();
                        String smbToHttpURL = list.get(position).getSmbToHttpURL();
                        LogX.e("path:"+imgPath+"     ,httpPath:"+smbToHttpURL);
                        if(imgPath.trim().toLowerCase().endsWith(".mp4")
                                || imgPath.trim().toLowerCase().endsWith(".MP4")){
                            // Videos stream over http from port 8080 using the file name. Pictures
                            // open their stored http URL in AlretraShare.
                            bundle.putString("path", AddressSetting.url("http://192.168.31.111:8080/video/")+
                                            imgPath.substring(imgPath.lastIndexOf("/") + 1, imgPath.length()));
                            bundle.putInt("picOrVideo", 1);//1 video  0 photo
                            intent.putExtras(bundle);
                            intent.setClass(getActivity(), VideoViewPlayer.class);
                        }else {
                            LogX.e("picPath:" + imgPath.replace("/small", "/big"));
                            bundle.putString("path", smbToHttpURL);
                            bundle.putInt("picOrVideo", 0);
                            // The viewer receives the day formatted by Utils.formatDate and an
                            // empty address.
                            bundle.putString("time", Utils.formatDate(list.get(position).getDate()));
                            bundle.putString("address", "");
                            intent.putExtras(bundle);
                            intent.setClass(getActivity(), AlretraShare.class);
                        }
                        startActivityForResult(intent, 1);
                    }

                }
            });

            viewHodler.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectDate(position, list.get(position).getDate());
                }
            });

            return convertView;
        }

        /**
         * Toggles through changeState with the item's day string, the key that ties items to their
         * header.
         */
        private void setSelectDate(int position, long date) {
            String dateTemp = Utils.formatDate(date);
            changeState(position,dateTemp);
        }

        @Override
        public long getHeaderId(int position) {
            // Groups items by whole local days since the epoch. For example, a local date of
            // 86,400,000 ms gives header id 1.
            return Utils.localDay(list.get(position).getDate());
        }

        /**
         * In selection mode, each day's header shows a button whose text is cancel when the day is
         * in dateTempMap and select-all otherwise; position is the position of an item of that
         * day.
         */
        @Override
        public View getHeaderView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.alretra_shar_sticky_grid_header_air,
                        parent, false);
                holder.tvPhotoAlbumDate = (TextView) convertView
                        .findViewById(R.id.tvDateAir);
                holder.selectListItemBtn = (TextView) convertView.findViewById(R.id.selectListItemBtn);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if(isShowSelectTag){
                holder.selectListItemBtn.setVisibility(View.VISIBLE);
            }else{
                holder.selectListItemBtn.setVisibility(View.GONE);
            }

            String selectAll = getResources().getString(R.string.alretra_share_title_select_all);
            String cancel = getResources().getString(R.string.alretra_501_video_corp_cancel);
            if (dateTempMap.containsValue(Utils.formatDate(list.get(position).getDate()))) {
                holder.selectListItemBtn.setText(cancel);
            } else {
                holder.selectListItemBtn.setText(selectAll);
            }
            try {
                if (this.list.size() > position) {
                    holder.tvPhotoAlbumDate.setText(Utils.formatDate(list.get(position)
                            .getDate()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.selectListItemBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // dateTemp is an adapter field shared by every header, so it is set on each
                    // click before use.
                    dateTemp = Utils.formatDate(list.get(position).getDate());
                    // A selected day is cleared item by item with changeHasSelect, and if no day
                    // is left, cancelList resets everything. Otherwise the day is added and
                    // changeState toggles each of its items, selecting the unselected ones and
                    // deselecting any already selected.
                    if (dateTempMap.containsValue(dateTemp)) {
                        for (int i = 0; i < list.size(); i++) {
                            String selectDate = Utils.formatDate(list.get(i).getDate());
                            if (selectDate.equals(dateTemp)) changeHasSelect(i,selectDate);
                        }
                        dateTempMap.remove(dateTemp);
                        if (dateTempMap.size() <= 0) cancelList();
                        isSelectAll = false;
                    } else {
                        dateTempMap.put(dateTemp, dateTemp);
                        if (dateTempMap.containsValue(dateTemp)) {
                            for (int i = 0; i < list.size(); i++) {
                                String selectDate = Utils.formatDate(list.get(i).getDate());
                                if (selectDate.equals(dateTemp)) changeState(i,selectDate);
                            }
                        }
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * Builds a new list in selection order from the positions in indexList, so callers can
         * change the adapter list while they walk the result.
         */
        public List<AirImageBean> getNameList() {
            List<AirImageBean> returnList = new ArrayList<AirImageBean>();
            returnList.clear();
            for (int i = 0; i < indexList.size(); i++) {
                int key = Integer.parseInt(indexList.get(i));
                returnList.add(list.get(key));
            }
            return returnList;
        }

        /**
         * Same order as getNameList; the result becomes the download list when the download button
         * is tapped.
         */
        public List<String> getSelectPath() {
            List<String> returnList = new ArrayList<>();
            for (int i = 0; i < indexList.size(); i++) {
                int key = Integer.parseInt(indexList.get(i));
                LogX.e("getPath:"+list.get(key).getPath());
                returnList.add(list.get(key).getPath());
            }
            return returnList;
        }

        /**
         * Selected positions as decimal strings, in the order they were chosen; because they are
         * Strings, remove goes to remove(Object), not remove(int).
         */
        private List<String> indexList = new ArrayList<>();
        private String dateTemp;
        /**
         * One check flag per position; changeState and changeHasSelect flip the flag at a
         * position, and the rebuild in getView refills it when a position is missing.
         */
        private Vector<Boolean> mImage_bs = new Vector<Boolean>();

        /**
         * Toggles one position. On deselect, the day leaves dateTempMap only when no other
         * selected position still has it: with positions 0 and 1 on day D, removing 0 keeps D, and
         * then removing 1 drops it. The download bean list gains or loses the item's path at the
         * same time.
         */
        public void changeState(int position,String date) {
            String index = String.valueOf(position);
            if (indexList.contains(index)) {
                indexList.remove(index);
                //全选的时候在selectDateMap中删除一条数据，然后判断selectDateMap中的值有没有该
                // 日期，如果有的话就保留日期，如果没有就删除
                selectDateMap.remove(index);
                if(!selectDateMap.containsValue(date)){
                    dateTempMap.remove(date);
                }
                app.getSambaDownloadBean().getDownloadPathList().remove(mImageList.get(position).getPath());
            } else {
                indexList.add(index);
                selectDateMap.put(index, date);
                if (!dateTempMap.containsValue(date)) {
                    dateTempMap.put(date, date);

                }
                app.getSambaDownloadBean().getDownloadPathList()
                        .add(mImageList.get(position).getPath());
            }
            // The selection bar and the bottom bar follow whether anything is selected.
            if (indexList.size() > 0) {
                alretraVideoPhotoFrameLayout.setVisibility(View.VISIBLE);
                alretraShareGridViewBottom.setVisibility(View.VISIBLE);
            } else {
                alretraVideoPhotoFrameLayout.setVisibility(View.GONE);
                alretraShareGridViewBottom.setVisibility(View.GONE);
            }
            // The count text and the flag flip share one try, so a missing flag still leaves the
            // text updated while the flag stays unchanged.
            try {
                alretraSelectPicNumber.setText(indexList.size()
                        + getResources().getString(R.string.alretra_share_show_check_number));
                mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);
            } catch (Exception e) {
                e.printStackTrace();
            }

            notifyDataSetChanged();
        }

        /**
         * Deselect-only form of changeState: an unselected position is left alone, so loops can
         * pass every position without selecting anything.
         */
        public void changeHasSelect(int position,String date) {
            String index = String.valueOf(position);
            if (indexList.contains(index)) {
                indexList.remove(index);
                selectDateMap.remove(index);
                if(!selectDateMap.containsValue(date)){
                    dateTempMap.remove(date);
                }
                mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);
                app.getSambaDownloadBean().getDownloadPathList().remove(mImageList.get(position).getPath());//减去
            }
        }

        /**
         * Clears the selection, dateTempMap and selectDateMap included. The check flags are added
         * again rather than reset.
         */
        public void cancelList() {
            indexList.clear();
            selectDateMap.clear();
            dateTempMap.clear();
            for (int i = 0; i < list.size(); i++) {
                mImage_bs.add(i, false);
            }
            // The application's list of beans is emptied together with the selection.
            if(app.getSambaDownloadBean().getAirImageBeans().size()>0)
                app.getSambaDownloadBean().getAirImageBeans().clear();
            alretraVideoPhotoFrameLayout.setVisibility(View.GONE);
            // In selection mode the bottom bar is hidden; outside it, the bar stays visible.
            if(isSelectBtn){
                alretraShareGridViewBottom.setVisibility(View.GONE);
            }else{
                alretraShareGridViewBottom.setVisibility(View.VISIBLE);
            }

        }

        private int downloadingSize;
        /**
         * Paths of the current download run, set through setDownloadPath; while it is empty,
         * getView draws no per-item progress.
         */
        public List<String> pathTempList = new ArrayList<>();

        public void setDownloadPath(List<String>updataSuccessList){
            pathTempList = updataSuccessList;
        }

        private String downloadingPath = "";
        /**
         * Only stores the values; getView shows them on the next redraw, which
         * updateDownloadingSize throttles.
         */
        public void updateDodnloadSize(int downloadingSize, String downloadingPath) {
            this.downloadingPath = downloadingPath;
            this.downloadingSize = downloadingSize;
        }

        public void cancelPathTempList() {
            if (!pathTempList.isEmpty()) {
                pathTempList.clear();
            }
        }
    }

    class ViewHolder {
        public TextView tvPhotoAlbumDate,selectListItemBtn;
    }

    class ItemViewHodler {
        public ImageView ivPhoto, ivPlay,alretraVideoPlayIsDownload;
        public TextView playTime,progress;
        public CheckBox checkbox;
        public ProcessImageView downloadProgress;
    }

    /**
     * Posting to the grid runs the redraw on the grid's thread after pending work, so handlers and
     * listeners can call it; before the adapter exists it does nothing.
     */
    public void notifyChange() {
        if (mAdapter != null) {
            sGridView.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Updates one visible cell in place, without a full redraw. The child index is the position
     * minus the first visible position: with positions 10 to 19 visible, position 12 is child 2.
     */
    public void updateItem(int position,int progress) {
        /**Gridview中可显示item中的第一项的位置*/
        int firstPosition = sGridView.getFirstVisiblePosition();
        /**Gridview中可显示item中的最后一项的位置*/
        int lastPosition = sGridView.getLastVisiblePosition();

        /**在可见范围内才更新，不可见的滑动后自动会调用getView方法更新*/
        if (position >= firstPosition && position <= lastPosition) {
            /**获取指定位置的view对象*/
            View convertView = sGridView.getChildAt(position - firstPosition);
            Object tag = convertView.getTag();

            ItemViewHodler viewHodler = (ItemViewHodler)tag;
            viewHodler.downloadProgress.setProgress(progress);
            viewHodler.progress.setVisibility(View.VISIBLE);
            viewHodler.progress.setText(progress + "%");
            LogX.e("progress:"+progress);
        }
    }

    /**
     * Portrait selects the narrow 3- or 4-column layout through setGridViewSize(true); any other
     * orientation selects 5 columns.
     */
    private void isConfiguration() {
        if(getActivity() == null) return;
        int ori = getActivity().getResources().getConfiguration().orientation;//获取屏幕方向
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            setGridViewSize(true);
        } else {
            //横屏
            setGridViewSize(false);
        }
    }

    /**
     * Shown through the application context with a duration argument of 1000, so it does not need
     * this fragment to still be attached.
     */
    private void showToast(String str) {
        AlretraToast.getAlretraToast().showToastMessage(AlretraDroneApplication.getApplication()
                ,str, 1000);
    }

}
