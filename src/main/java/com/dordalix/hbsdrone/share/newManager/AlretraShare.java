/*
 * Full-screen viewer for one picture or video named by the launching intent's extras, with share,
 * delete, download and detail actions. initData reads the extras and picks the layout by tag (0
 * for a local file, otherwise a file on the SMB share) and by picOrVideo (0 for a picture). The
 * delete and download clicks go through the base activity's handler (getmMyhandler) into
 * handleMessage, which calls deleteLocationPic or downlaodImage. The download runs on a new thread
 * and reports back through the handler field with codes 2 (success), 3 (already saved) or 4
 * (failure). Those codes update the wait overlay, the download button and the download flags on
 * the UI thread.
 */
package com.dordalix.hbsdrone.share.newManager;

import com.dordalix.hbsdrone.utils.AddressSetting;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.ShareDialogFragment;
import com.dordalix.hbsdrone.activities.helpers.ShareBaseActivity;
import com.dordalix.hbsdrone.cut.widgets.CropVideoDialog;
import com.dordalix.hbsdrone.dialogs.CommonProgressDialog;
import com.dordalix.hbsdrone.share.download.SambaUtils;
import com.dordalix.hbsdrone.utils.AlretraToast;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.Utils;
import com.bridalor.drone.AlretraDrone;

import java.io.File;
import java.util.List;

import jcifs.smb.SmbFile;

/**
 * 描述：高清大图浏览（图片和视频），图片添加了下载按钮
 */
public class AlretraShare extends ShareBaseActivity implements ShowPicDetailFragment.OnShowFragmentListener {

    private AlretraDrone drone;
    private ImageView mImageView;//图片显示view
    private ImageView alretraShareBigBack;//返回按钮
    private ImageView alretraShareBtn;//分享按钮
    private LinearLayout alretraShareLay;//分享按钮点击区域
    private LinearLayout alretraDeleteLay;//删除按钮区域
    private ImageView alretraShareDelBtn;//删除按钮
    private ImageView alretraShareDownBtn;//下载按钮
    private ImageView alretraPause;//播放、暂停
    private TextView alretraCurrenttime, alretraDuration, alretraShareBigTitle;//已经播放的时间、视频总时长、标题
    private SeekBar alretraSeekbar;//进度条
    private TextureView hubasnVideoview;//播放视频
    private LinearLayout alretraShareDwnLay, alretraSharePlayTool, alretraShareDetaileLay;//底部下载、视频播放控制、详情区域
    private FrameLayout alretraShareDelBottom;//底部删除区域
    private LinearLayout alretraShareDelTitle;//标题区域
    private FrameLayout alretraDetialFL;
    private AlretraDroneApplication app;

    /**
     * True while the title bar and bottom bar are hidden; each tap on the image flips it.
     */
    private boolean isShowTitle = false;
    private boolean isChanging = false;
    private boolean isExitShare = false;
    private ShowPicDetailFragment showPicDetailFragment;//详细属性
    private FrameLayout alretraDowloadWaitDialog;//等待下载框
    /**
     * Set once a download outcome has been reported. The bitmap branch and the catch of
     * downlaodImage send a result message only while it is still false.
     */
    private boolean isDownloadSuccess = false;
    /**
     * Set when the download button starts a download, so repeated taps during one download do
     * nothing. Result messages 2, 3 and 4 clear it.
     */
    private boolean downloadTag = false;
    /**
     * When set, the progress dialog is dismissed in onStop once the app leaves the foreground.
     * Failure message 4 clears it.
     */
    private boolean cancelDownlaod = false;
    private boolean isPicOrVideo;
    private String uri;
    private Bitmap airBitmap;
    /**
     * Both come from the intent extras: position is returned to the caller after a delete, and tag
     * 0 means a local file while any other value means a remote SMB file.
     */
    private int position, tag;
    private String uriName;
    /**
     * 0 means picture and 1 means video; in initData only 0 switches the layout to picture mode.
     */
    private int picOrvideo;
    private String picDate;
    /**
     * Cleared in onStop when the app is no longer in the foreground, so the next onResume hides
     * the pause icon again.
     */
    private boolean isActive;
    private String subFileName;
    private long tsStart;
    private Bitmap airImage;
    private CommonProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        app= (AlretraDroneApplication) AlretraDroneApplication.getApplication();
        drone=app.drone;
        setNewThread(true);
        super.onCreate(savedInstanceState);

    }


    @Override
    protected int getContentViewId() {
        // The navigation bar is hidden before the layout id is returned, and hidden again in
        // onWindowFocusChanged whenever focus comes back.
        Utils.hideNavigationBar(this);
        return R.layout.alretra_share_image_fragment;
    }

    @Override
    protected void findViews() {
        initView();
    }

    /**
     * Runs after findViews. Every view in the array must already be bound by initView, because a
     * null entry would throw on setOnClickListener.
     */
    @Override
    protected void init() {
        View views[] = {alretraShareBigBack, alretraShareLay, alretraDeleteLay, alretraShareDownBtn, hubasnVideoview, mImageView, hubasnVideoview,
                alretraSharePlayTool, alretraShareDetaileLay, alretraDowloadWaitDialog};
        for (View view : views) {
            // All these views share one listener, which dispatches on the view id.
            view.setOnClickListener(mClickListener);
        }
        // initData is last because it sets text and visibility on views that are bound only now.
        initData();
    }

    public void initView() {
        mImageView = (ImageView) findViewById(R.id.alretraShareImageView);
        alretraShareBigBack = (ImageView) findViewById(R.id.alretraShareBigBack);
        alretraShareBtn = (ImageView) findViewById(R.id.alretraShareBtn);
        alretraShareLay = (LinearLayout) findViewById(R.id.alretraShareLay);
        alretraDeleteLay = (LinearLayout) findViewById(R.id.alretraDeleteLay);
        alretraSharePlayTool = (LinearLayout) findViewById(R.id.alretraSharePlayTool);
        alretraShareDwnLay = (LinearLayout) findViewById(R.id.alretraShareDwnLay);
        alretraShareDetaileLay = (LinearLayout) findViewById(R.id.alretraShareDetaileLay);
        alretraDetialFL = (FrameLayout) findViewById(R.id.alretraDetialFL);
        alretraDowloadWaitDialog = (FrameLayout) findViewById(R.id.alretraDowloadWaitDialog);
        alretraShareDelBottom = (FrameLayout) findViewById(R.id.alretraShareDelBottom);
        alretraShareDelTitle = (LinearLayout) findViewById(R.id.alretraShareDelTitle);
        hubasnVideoview = (TextureView) findViewById(R.id.hubasnVideoview);
        alretraShareDelBtn = (ImageView) findViewById(R.id.alretraShareDelBtn);
        alretraShareDownBtn = (ImageView) findViewById(R.id.alretraShareDownBtn);
        alretraPause = (ImageView) findViewById(R.id.alretraPause);
        alretraCurrenttime = (TextView) findViewById(R.id.alretraCurrenttime);
        alretraDuration = (TextView) findViewById(R.id.alretraDuration);
        alretraShareBigTitle = (TextView) findViewById(R.id.alretraShareBigTitle);
        alretraSeekbar = (SeekBar) findViewById(R.id.alretraSeekbar);
        alretraSeekbar.setOnSeekBarChangeListener(mSseekarListener);
        // Raises the back button above its siblings so the image, video and overlay views do not
        // cover it.
        alretraShareBigBack.bringToFront();
    }

    //数据初始化
    public void initData() {
        // Reads the extras path, tag, position, picOrVideo and time. getExtras is used directly,
        // so the activity must be started with these extras.
        Bundle bundle = getIntent().getExtras();
        uri = bundle.getString("path");
        tag = bundle.getInt("tag");
        position = bundle.getInt("position");//获取到当前position
        picOrvideo = bundle.getInt("picOrVideo");//判断是视频还是图片 0表示图片 1 表示视频
        picDate = bundle.getString("time");
        // Keeps the part after the last slash, e.g. "a/b/IMG_01.jpg" gives "IMG_01.jpg"; with no
        // slash, lastIndexOf gives -1 and the whole uri is kept.
        uriName = uri.substring(uri.lastIndexOf("/") + 1, uri.length());
        subFileName = uriName;
        alretraShareBigTitle.setText(uriName);
        // Local picture: the delete bar stays visible and the picture loads straight from the
        // path; the download and playback controls are hidden.
        if (tag == 0) {//从本地列表进入
            LogX.e("subFileName:" + subFileName);
            alretraShareDetaileLay.setVisibility(View.VISIBLE);
            if (picOrvideo == 0) {
                alretraShareDelBottom.setVisibility(View.VISIBLE);
                alretraDetialFL.setVisibility(View.GONE);
                alretraShareDwnLay.setVisibility(View.GONE);
                alretraSharePlayTool.setVisibility(View.GONE);
                Glide.with(this).load(uri).apply(Utils.getRequestOptions()).into(mImageView);
                isPicOrVideo = true;
            }
        } else {//从SambaUtils进入
            // Remote file: for a picture the download bar is shown, the share button is hidden,
            // and the wait overlay stays up until the picture is shown or fails to load.
            alretraShareDetaileLay.setVisibility(View.VISIBLE);
            if (picOrvideo == 0) {
                LogX.e("uri:" + uri);
                alretraDetialFL.setVisibility(View.GONE);
                alretraShareDwnLay.setVisibility(View.VISIBLE);
                alretraShareLay.setVisibility(View.GONE);
                alretraSharePlayTool.setVisibility(View.GONE);
                alretraDowloadWaitDialog.setVisibility(View.VISIBLE);
                // Path of a locally cached JPG copy of the remote picture, built from
                // SaveImageToRaw's directory and its converted file name.
                String path = SaveImageToRaw.IMAGE_MNAGER + SaveImageToRaw.objectToJPG(uri);
                // With a cached copy the local file is loaded and the overlay is hidden at once;
                // otherwise the remote uri is loaded and the listener hides the overlay.
                if (SaveImageToRaw.isImageExists(uri)) {
                    Glide.with(this).load(path).apply(Utils.getRequestOptions()).into(mImageView);
                    alretraDowloadWaitDialog.setVisibility(View.GONE);
                } else {
                    Glide.with(this).load(uri).apply(Utils.getRequestOptions()).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            LogX.e("onException:" + e.toString());
                            alretraDowloadWaitDialog.setVisibility(View.GONE);
                            // Returning false in both callbacks lets Glide go on with its normal
                            // handling, so the target still gets the image or the error
                            // placeholder.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            alretraDowloadWaitDialog.setVisibility(View.GONE);
                            LogX.e("isFirstResource:" + isFirstResource);
                            return false;
                        }
                    }).into(mImageView);
                }


                alretraShareDelBottom.setVisibility(View.VISIBLE);
                isPicOrVideo = true;
            }
        }
        LogX.e("fileIsExists:" + Utils.fileIsExists(Utils.DOWNLAOD_SHARE_IMAGE + "/" + uriName) + "   ,uriName:" + uriName);
        // A file with this name already in the download folder disables the download button and
        // fades it to Utils.alphaZero.
        if (Utils.fileIsExists(Utils.DOWNLAOD_SHARE_IMAGE + "/" + uriName)) {
            alretraShareDownBtn.setEnabled(false);
            alretraShareDownBtn.setAlpha(Utils.alphaZero);
            alretraShareDownBtn.setClickable(false);
        }
    }

    //按钮监听
    public View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks that come within 500 ms of the previous one, as judged by
            // Utils.isCameraFastClick, are dropped.
            if (Utils.isCameraFastClick(500)) {
                return;
            }
            switch (v.getId()) {
                case R.id.alretraShareLay://分享
                    showShare(uri);
                    break;
                case R.id.alretraDeleteLay://删除
                    try {
                        String deleName = uri.substring(uri.lastIndexOf("/") + 1, uri.length());
                        // The positive button only cancels; the negative button confirms the
                        // delete by sending message 2 to the base handler, which leads to
                        // deleteLocationPic.
                        CropVideoDialog.Builder builder = new CropVideoDialog.Builder(AlretraShare.this);
                        builder.setTitle(getResources().getString(R.string.alretra_501_video_corp_delet_file));
                        builder.setPositiveButton(getResources().getString(R.string.alretra_501_video_corp_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.setNegativeButton(getResources().getString(R.string.alretra_501_video_corp_ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (getmMyhandler() != null) {
                                            getmMyhandler().sendEmptyMessage(2);
                                        }
                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();
                        builder.setCancelable(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.alretraShareBigBack://返回

                    finish();
                    break;
                case R.id.alretraShareImageView://单击

                    LogX.e("--------------------->监听事件");

                    // Toggles the title and bottom bars; on the first tap isShowTitle is false, so
                    // both bars are hidden.
                    if (!isShowTitle) {
                        alretraShareDelTitle.setVisibility(View.GONE);
                        alretraShareDelBottom.setVisibility(View.GONE);
                        isShowTitle = true;
                    } else {
                        alretraShareDelTitle.setVisibility(View.VISIBLE);
                        alretraShareDelBottom.setVisibility(View.VISIBLE);
                        isShowTitle = false;
                    }

                    break;
                case R.id.alretraShareDownBtn://下载图片
                    // Videos cannot be downloaded here; any uri ending in ".mp4", in any letter
                    // case and ignoring surrounding spaces, is ignored.
                    if (uri.trim().toLowerCase().endsWith(".mp4")) return;
                    // Only a remote picture (tag 1, picOrVideo 0) can be downloaded; in any other
                    // case the button is reset to its normal icon and disabled.
                    if (tag == 1 && picOrvideo == 0) {
                        if (!(Utils.fileIsExists(Utils.DOWNLAOD_SHARE_IMAGE + "/" + uriName))) {
                            // downloadTag blocks a second trigger until a result message clears
                            // it. beginDownloadImage blocks a second start until downlaodImage's
                            // thread resets it.
                            if (!downloadTag) {//确保在一次下载过程中只有一次触发下载
                                if (!beginDownloadImage) {//初次进入下载
                                    if (getmMyhandler() != null) {
                                        alretraShareDownBtn.setEnabled(true);
                                        getmMyhandler().sendEmptyMessage(3);
                                        beginDownloadImage = true;
                                        alretraDowloadWaitDialog.setVisibility(View.VISIBLE);
                                        timeOutHandler.removeCallbacks(timeOutRunnable);
                                        // A 7000 ms timeout is posted, and any earlier one is
                                        // removed first so only one is pending; result messages 2,
                                        // 3 and 4 remove it.
                                        timeOutHandler.postDelayed(timeOutRunnable, 7000);
                                        LogX.e("=======点击下载按钮==============");
                                    }
                                }
                                downloadTag = true;
                            }
                        } else {
                            showToast(getResources().getString(R.string.download_error_file_already_saved));
                        }
                    } else {
                        alretraShareDownBtn.setImageResource(R.drawable.alretra_603_share_download_normal);
                        alretraShareDownBtn.setEnabled(false);
                    }
                    break;
                case R.id.alretraShareDetaileLay:
                    // The detail fragment is created and added only once. onShowBackListener
                    // removes it and clears the field, so the next tap builds a new one.
                    if (showPicDetailFragment == null) {
                        showPicDetailFragment = new ShowPicDetailFragment();
                        getFragmentManager().beginTransaction().add(R.id.alretraShareFLayout, showPicDetailFragment).commit();
                    }
                    // The detail view receives the file name, the time extra, an empty string and
                    // the uri.
                    showPicDetailFragment.setDetial(subFileName, picDate, "", uri);
                    break;
            }
        }
    };
    /**
     * Built on the UI thread with the no-argument constructor, so messages posted from the
     * download thread are handled on the main looper.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    if (airImage != null) {
                        mImageView.setImageBitmap(airImage);
                    }

                    break;
                // Success: the overlay is hidden, the timeout is cancelled and the button is
                // disabled and faded. The media scanner is then told about the saved file so other
                // apps can see it.
                case 2://下载成功
                    showToast(getResources().getString(R.string.alretra_alretra_home_title_share_download_success));
                    alretraDowloadWaitDialog.setVisibility(View.GONE);
                    timeOutHandler.removeCallbacks(timeOutRunnable);
                    downloadTag = false;
                    alretraShareDownBtn.setEnabled(false);
                    alretraShareDownBtn.setAlpha(Utils.alphaZero);
                    MediaScannerConnection.scanFile(getApplicationContext(),
                            new String[]{Utils.DOWNLAOD_SHARE_IMAGE + uriName}, null, null);
                    break;
                // Already saved: the user is told, the overlay is hidden and downloadTag is
                // cleared so the button can trigger again.
                case 3://下载时SD卡已存在
                    showToast(getResources().getString(R.string.download_error_file_already_saved));
                    alretraDowloadWaitDialog.setVisibility(View.GONE);
                    timeOutHandler.removeCallbacks(timeOutRunnable);
                    downloadTag = false;
                    break;
                // Failure: besides the UI reset, any file that was partly written under the
                // download name is deleted.
                case 4://下载失败
                    alretraDowloadWaitDialog.setVisibility(View.GONE);
                    showToast(getResources().getString(R.string.alretra_alretra_home_title_share_download_failure));
                    timeOutHandler.removeCallbacks(timeOutRunnable);
                    downloadTag = false;
                    cancelDownlaod = false;
                    dismissProgressDialog();
                    //下载失败要删除文件
                    if (Utils.fileIsExists(Utils.DOWNLAOD_SHARE_IMAGE + "/" + uriName)) {
                        Utils.deleteSDCardImage(Utils.DOWNLAOD_SHARE_IMAGE + "/" + uriName, app);
                    }
                    break;
            }
        }
    };
    private Handler timeOutHandler = new Handler();
    private Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            timeOutHandler.removeCallbacks(timeOutRunnable);
        }
    };
    //SeekBar进度改变事件
    public SeekBar.OnSeekBarChangeListener mSseekarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isChanging = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isChanging = false;
        }
    };

    /**
     * Entry point for messages from getmMyhandler: 2 deletes the current file and 3 starts the
     * download. It always returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                if (uri != "" || !uri.endsWith("")) {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
                break;
            case 2://删除图片
                deleteLocationPic();
                break;
            case 3://下载图片

                downlaodImage();
                break;
            default:
                break;
        }
        return false;
    }


    /**
     * Opens the share dialog and then passes it the file path; the other arguments are empty
     * strings and 0.
     */
    public void showShare(String path) {//分享图片
        ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
        shareDialogFragment.show(getSupportFragmentManager(), "shareDialogFragment");
        shareDialogFragment.setSharePath(path, "", "", "", 0);
    }

    //下载图片

    private Bitmap btp;
    private String playPath;
    private TextView alretraTvcache;
    /**
     * Set by the download button when a download starts, and reset by hideDowloadWaitDialog when
     * the download thread finishes.
     */
    private boolean beginDownloadImage = false;//表示初始进入到下载过程中

    /**
     * Returns at once after starting a thread if the target file is missing. The thread copies the
     * picture from the share when SambaUtil finds it. Otherwise it fetches a bitmap through
     * SambaUtils and saves it as a JPG in the download folder.
     */
    public void downlaodImage() {
        try {
            if (!(Utils.fileIsExists(Utils.DOWNLAOD_SHARE_IMAGE + "/" + uriName))) {
                LogX.e("=======准备 下载图片============：" + uri);
                try {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            // Copy path: the result of copyfile decides between success message 2
                            // and failure message 4. On success, the saved path is also stored in
                            // the application's SD-card image bean.
                            if (SambaUtil.isImageExists(uri)) {
                                File file = SambaUtil.imagePicFile(uri);
                                LogX.e("file:" + file);
                                boolean isSave = SambaUtil.copyfile(AlretraShare.this, SambaUtil.imagePicFile(uri), new File(Utils.DOWNLAOD_SHARE_IMAGE + uriName), true);//拷贝到本地
                                LogX.e("isSave-------------->" + isSave);
                                if (isSave) {
                                    app.getSDcardImageBean().setTempImageViewPath(Utils.DOWNLAOD_SHARE_IMAGE + uriName);
                                    isDownloadSuccess = true;
                                    msg.what = 2;
                                    handler.sendMessage(msg);
                                    hideDowloadWaitDialog();
                                } else {
                                    isDownloadSuccess = true;
                                    msg.what = 4;
                                    handler.sendMessage(msg);
                                    hideDowloadWaitDialog();
                                }
                            } else {
                                // Bitmap path: the message depends on the result of onSaveBitmap.
                                // When that result is false, the saved path is also scanned and
                                // stored.
                                Bitmap bitmap = SambaUtils.getPic(uri);
                                boolean isExist = SambaUtils.onSaveBitmap(bitmap, getApplicationContext(), Utils.DOWNLAOD_SHARE_IMAGE, SambaUtil.objectToJPG(uriName));
                                LogX.e("=======isExist============" + isExist + "     ,bitmap:" + bitmap);
                                if (isExist) {
                                    if (!isDownloadSuccess) {
                                        isDownloadSuccess = true;
                                        msg.what = 3;
                                        handler.sendMessage(msg);
                                    }
                                    hideDowloadWaitDialog();
                                } else {
                                    if (!isDownloadSuccess) {
                                        isDownloadSuccess = true;
                                        msg.what = 2;
                                        handler.sendMessage(msg);
                                    }
                                    MediaScannerConnection.scanFile(getApplicationContext(),
                                            new String[]{Utils.DOWNLAOD_SHARE_IMAGE + uriName}, null, null);
                                    app.getSDcardImageBean().setTempImageViewPath(Utils.DOWNLAOD_SHARE_IMAGE + uriName);
                                    hideDowloadWaitDialog();
                                }
                            }
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showToast(getResources().getString(R.string.download_error_file_already_saved));
            }
        } catch (Exception e) {
            // An exception in the outer block resets the start flag, sends failure 4 if no outcome
            // has been reported yet, and cancels the timeout.
            hideDowloadWaitDialog();
            if (!isDownloadSuccess) {
                Message msg = new Message();
                msg.what = 4;
                handler.sendMessage(msg);
                isDownloadSuccess = true;
            }
            timeOutHandler.removeCallbacks(timeOutRunnable);
            e.printStackTrace();
        }
    }

    //下载结束时重置下载开始标记
    private void hideDowloadWaitDialog() {
        // Lets a later tap on the download button start a new download.
        beginDownloadImage = false;
    }

    private void showToast(String msg) {
        // Shows the message for 1000 through the application context, so it does not depend on
        // this activity still being alive.
        AlretraToast.getAlretraToast().showToastMessage(AlretraDroneApplication.getApplication(), msg, 1000);
    }

    /**
     * Tag 0 deletes the local file and returns result 0. Otherwise the files on the SMB share are
     * deleted and result 1 is returned. Each result intent carries the extras data and position.
     */
    public void deleteLocationPic() {
        if (tag == 0) {//删除本地图片
            Utils utils = app.getUtils();
            Utils.deleteSDCardImage(uri, getApplicationContext());
            Intent data = new Intent();
            data.putExtra("data", 0);
            data.putExtra("position", position);    //存入数据
            this.setResult(0, data);
            finish();
        } else {//远程删除图片
            if (picOrvideo == 0) {
                try {
                    String fileName = uri.substring(uri.lastIndexOf("/") + 1, uri.length());
                    // The share root comes from AddressSetting.host. A picture lives in two
                    // copies, one in the small/ folder and one in the big/ folder under the same
                    // file name.
                    String path = "smb://" + AddressSetting.host("192.168.31.111") + "/alretra/";
                    String pathSmall = path + "small/" + fileName;
                    String pathBig = path + "big/" + fileName;
                    // Each deletion has its own try, so a failure on the small copy still lets the
                    // big copy be deleted and the activity finish.
                    try {
                        SmbFile smbFile_pathSmall = new SmbFile(pathSmall);
                        smbFile_pathSmall.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        SmbFile smbFile_pathBig = new SmbFile(pathBig);
                        smbFile_pathBig.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent data = new Intent();
                    data.putExtra("data", 1);
                    data.putExtra("position", position);    //存入数据
                    this.setResult(1, data);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogX.e("删除异常：" + e.toString());
                }
            } else {
                // The video's base name without its extension, e.g. "V1.mp4" gives "V1", which
                // names both its .jpg and .mp4 files in the video folder.
                String fileToVideoName = uriName.substring(0, uriName.lastIndexOf("."));
                try {
                    // Both deletions share one try: if the .jpg delete throws, the .mp4 is kept,
                    // no result is set and the activity stays open.
                    SmbFile smbFileDelVideo = new SmbFile("smb://" + AddressSetting.host("192.168.31.111") + "/alretra/video/" + fileToVideoName + ".jpg");
                    smbFileDelVideo.delete();
                    SmbFile smbFileDelJpg = new SmbFile("smb://" + AddressSetting.host("192.168.31.111") + "/alretra/video/" + fileToVideoName + ".mp4");
                    smbFileDelJpg.delete();
                    Intent data = new Intent();
                    data.putExtra("data", 1);
                    data.putExtra("position", position);    //存入数据
                    this.setResult(1, data);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Called by the detail fragment on back; it removes the fragment and clears the field so the
     * next detail tap creates a new one.
     */
    @Override
    public void onShowBackListener() {
        if (showPicDetailFragment != null) {
            getFragmentManager().beginTransaction().remove(showPicDetailFragment).commit();
            showPicDetailFragment = null;
        }
    }

    private Handler waitPauseHandler = new Handler();
    private Runnable waitPauseRunnable = new Runnable() {
        @Override
        public void run() {
            waitPauseHandler.removeCallbacks(waitPauseRunnable);
        }
    };

    /**
     * Clearing the field after dismiss makes a repeated call do nothing; exceptions from dismiss
     * are logged instead of being thrown.
     */
    private void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogX.e("========dismissProgressDialog=Exception========");
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume, and on the first resume after onStop cleared isActive, the pause
        // icon is hidden.
        if (!isActive) {
            isActive = true;
            alretraPause.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only runs when the process is no longer in the foreground; a stop caused by another
        // screen of this app changes nothing here.
        if (!isAppOnForeground()) {
            isActive = false;
            if (cancelDownlaod) {
                cancelDownlaod = false;
                dismissProgressDialog();
            }

        }
    }

    /**
     * Pending timeout and pause callbacks are removed so none of them runs after the activity is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        timeOutHandler.removeCallbacks(timeOutRunnable);
        waitPauseHandler.removeCallbacks(waitPauseRunnable);
        super.onDestroy();
        setResult(RESULT_OK, new Intent());
        finish();
        if (hubasnVideoview != null) {
            hubasnVideoview.destroyDrawingCache();
            System.gc();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and consumes the key. Other keys return false without calling
        // super, so the default key handling does not run for them.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogX.e("-----KEYCODE_BACK------");
            finish();

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The navigation bar is hidden again each time the window regains focus.
        if (hasFocus) {
            Utils.hideNavigationBar(this);
        }
    }

    /**
     * Looks through the running processes for one with this app's package name and foreground
     * importance. A null process list counts as not in the foreground.
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

}
