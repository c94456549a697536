/*
 * Shows one picture or video passed in through the launching Intent, from local storage or from a
 * network share, and lets the user share, download or delete it. initData reads the "path", "tag",
 * "position" and "picOrVideo" extras and picks which toolbars are visible. Local pictures are
 * decoded at once. Network pictures are read over SMB by the base class's message handler
 * (getmMyhandler), whose what codes 1 to 3 match the handleMessage override. Videos start on the
 * application's shared player once the TextureView surface exists, and a 300 ms runnable on
 * mHandler feeds timer_handler to drive the seek bar and detect the end. Video downloads run in a
 * DownloadTask that splits the file among three FileDownloadThread workers and reports progress
 * through mDownloadHandler, while the result Intent's "data" and "position" extras tell the caller
 * what changed.
 */
package com.dordalix.hbsdrone.share.oldManager;

import com.dordalix.hbsdrone.utils.AddressSetting;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.activities.helpers.ShareBaseActivity;
import com.dordalix.hbsdrone.cut.widgets.CropVideoDialog;
import com.dordalix.hbsdrone.dialogs.CommonProgressDialog;
import com.dordalix.hbsdrone.utils.CToast;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.AlretraToast;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.Timer;
import com.dordalix.hbsdrone.utils.Utils;
import com.example.androidvideoplayer.Aout;
import com.bridalor.drone.AlretraDrone;

import java.io.BufferedInputStream;
import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

/**
 * 图片分享  播放
 */
public class AlretraShare extends ShareBaseActivity {

    /**
     * Gives access to the shared video player, stopVideoplayer, Utils and the SD card image bean;
     * it is assigned in initView, so no handler or listener may touch it before the views are
     * found.
     */
    private AlretraDroneApplication app;
    private AlretraDrone drone;
    private Aout aout = new Aout();
    /**
     * Full item path from the "path" extra; a file path when tag is 0, otherwise handed to
     * SmbFileInputStream by showImage and inputBitmap, and to the player and DownloadTask for
     * videos.
     */
    private String uri;
    private ImageView mImageView;
    /**
     * True while the user drags the seek bar, so the polling update in timer_handler leaves the
     * bar's max and progress alone instead of snapping it back under the finger.
     */
    private boolean isChanging = false;
    private TextView alretraCurrenttime, alretraDuration;

    private SeekBar alretraSeekbar;
    /**
     * Bitmap read over SMB in handleMessage case 1 and handed to the view by handler case 1; it
     * stays null when the read fails, and the view is then left unchanged.
     */
    private Bitmap airImage;
    private LinearLayout alretraShareLay, alretraSharePlayTool, alretraShareDwnLay;
    private FrameLayout alretraShareDelBottom, alretraDetialFL, alretraDowloadWaitDialog;
    private LinearLayout alretraDeleteLay, alretraShareDelTitle;
    private TextureView hubasnVideoview;
    private ImageView alretraShareBigBack, alretraShareBtn,
            alretraPause, alretraShareDelBtn, alretraShareDownBtn;
    /**
     * Selects the local or network branch in initData, in the download button handler and in
     * deleteLocationPic.
     */
    private int tag;
    private long tsStart;//这次播放请求的ts
    /**
     * Echoed back in the delete result Intent so the caller can tell which list entry was removed.
     */
    private int position;
    private int picOrvideo;//图片或者视频（0,图片，1视频）
    private boolean isPicOrVideo;
    private String playPath;
    /**
     * Last path segment of uri including its extension, e.g. "dir/clip.mp4" gives "clip.mp4"; it
     * is the saved file name and the key for the "already downloaded" checks.
     */
    private String uriName;
    /**
     * Starts false, so the first onResume also counts as a wake-up and hides the pause icon;
     * onStop sets it false only when the whole app has left the foreground.
     */
    private boolean isActive;//app的活动状态（即后台唤醒，还是进入后台）
    private TextView alretraTvcache;
    private boolean isExitShare = false;//退出分享

    /**
     * Created anew for each video download and set back to null by dismissProgressDialog;
     * DownloadTask and mDownloadHandler check it for null before each use, so progress after a
     * dismissal is ignored.
     */
    private CommonProgressDialog progressDialog;
    /**
     * Guard so one picture download attempt posts at most one result message to handler;
     * handleMessage case 3 resets it before each attempt.
     */
    private boolean isDownloadSuccess = false;
    /**
     * Blocks repeated download clicks; handler cases 2 to 4 clear it, while mDownloadHandler sets
     * it true after a finished video download, which stops further downloads from this screen.
     */
    private boolean downloadTag = false;//是否在下载中
    /**
     * Set true by doDownload once the task starts; DownloadTask keeps polling its workers only
     * while it stays true, and doCancel, onStop in the background and handler case 4 set it false.
     */
    private boolean cancelDownlaod = false;
    /**
     * Set when a picture download is queued and cleared by hideDowloadWaitDialog, so a second tap
     * cannot queue another message 3 meanwhile.
     */
    private boolean beginDownloadImage = false;//是否开始下载图片
    private CToast cToast;

    /**
     * Progress shares the player's time units because timer_handler sets max to getDuration and
     * progress to getCurrentTime; a seek happens only on release, not on every step of the drag.
     */
    public SeekBar.OnSeekBarChangeListener mSseekarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            //观看位置改变
            app.getVideoplayer().setCurrentTime(seekBar.getProgress());
            // Cleared after the seek so the next poll, within 300 ms, takes over the bar again.
            isChanging = false;

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isChanging = true;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int arg1, boolean arg2) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, where the base class's own setup runs; every use of
        // getmMyhandler() below still checks for null before sending.
        setNewThread(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewId() {
        // Hiding the navigation bar here is a side effect of the base class asking for the layout
        // id; onWindowFocusChanged repeats it whenever focus returns.
        Utils.hideNavigationBar(AlretraShare.this);
        return R.layout.alretra_share_image_fragment_old;
    }

    @Override
    protected void findViews() {
        initView();
    }

    @Override
    protected void init() {
        alretraShareBigBack.setOnClickListener(mClickListener);
        alretraShareLay.setOnClickListener(mClickListener);
        alretraDeleteLay.setOnClickListener(mClickListener);
        alretraShareDwnLay.setOnClickListener(mClickListener);
        hubasnVideoview.setOnClickListener(mClickListener);
        mImageView.setOnClickListener(mClickListener);
        hubasnVideoview.setOnClickListener(mClickListener);
        alretraSharePlayTool.setOnClickListener(mClickListener);
        alretraDowloadWaitDialog.setOnClickListener(mClickListener);
        initData();
    }


    public void initView() {
        // Binds the application objects first because the seek bar listener and all handlers call
        // through app.
        app = (AlretraDroneApplication) getApplication();
        drone = app.drone;
        mImageView = (ImageView) findViewById(R.id.alretraPlayview);

        alretraShareBigBack = (ImageView) findViewById(R.id.alretraShareBigBack);
        alretraShareBtn = (ImageView) findViewById(R.id.alretraShareBtn);
        alretraShareLay = (LinearLayout) findViewById(R.id.alretraShareLay);
        alretraDeleteLay = (LinearLayout) findViewById(R.id.alretraDeleteLay);
        alretraSharePlayTool = (LinearLayout) findViewById(R.id.alretraSharePlayTool);
        alretraShareDwnLay = (LinearLayout) findViewById(R.id.alretraShareDwnLay);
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
        alretraSeekbar = (SeekBar) findViewById(R.id.alretraSeekbar);
        alretraSeekbar.setOnSeekBarChangeListener(mSseekarListener);
    }


    public void initData() {
        // A missing extras Bundle makes getString throw, and a name with no "." makes the
        // substring on the next lines throw StringIndexOutOfBoundsException, e.g. "clip" gives
        // lastIndexOf -1.
        Bundle bundle = getIntent().getExtras();
        uri = bundle.getString("path");
        tag = bundle.getInt("tag");//是否是本地文件（0是，1否）
        position = bundle.getInt("position");
        picOrvideo = bundle.getInt("picOrVideo");//图片或者视频（0,图片，1视频）
        uriName = uri.substring(uri.lastIndexOf("/") + 1, uri.length());
        // Name without extension, e.g. "IMG_01.jpg" gives "IMG_01"; only the network video branch
        // uses it.
        String fileName = uriName.substring(0, uriName.lastIndexOf("."));

        if (tag == 0) {
            //本地文件
            alretraShareDelBottom.setVisibility(View.VISIBLE);
            if (picOrvideo == 0) {
                alretraDetialFL.setVisibility(View.GONE);
                alretraShareDwnLay.setVisibility(View.GONE);
                alretraSharePlayTool.setVisibility(View.GONE);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;//图片宽高都为原来的二分之一，即图片为原来的四分之一
                // decodeFile returns null for an unreadable file, and setImageBitmap(null) then
                // leaves the view empty.
                Bitmap bitmap = BitmapFactory.decodeFile(uri, options);
                mImageView.setImageBitmap(bitmap);
                isPicOrVideo = true;
            } else {
                alretraShareDwnLay.setVisibility(View.GONE);
                alretraShareLay.setVisibility(View.GONE);
                alretraDetialFL.setVisibility(View.VISIBLE);
                alretraSharePlayTool.setVisibility(View.VISIBLE);
                // For local video, the surface listener is attached only while ALRETRA_501_IS_PLAY
                // is false; otherwise no playback is started here.
                if (!PreferenceUtils.getPrefBoolean(AlretraShare.this, Constants.ALRETRA_501_IS_PLAY, false)) {
                    hubasnVideoview.setSurfaceTextureListener(mTextureListenerOne);
                }
                isPicOrVideo = false;
            }

        } else {
            //NAS 中的文件
            if (picOrvideo == 0) {
                alretraDetialFL.setVisibility(View.GONE);
                alretraShareDwnLay.setVisibility(View.VISIBLE);
                alretraShareLay.setVisibility(View.GONE);
                alretraSharePlayTool.setVisibility(View.GONE);
                // Queues case 1 of handleMessage, which reads the picture over SMB and then posts
                // message 1 to handler to show it.
                if (getmMyhandler() != null)
                    getmMyhandler().sendEmptyMessage(1);
                alretraShareDelBottom.setVisibility(View.VISIBLE);
                isPicOrVideo = true;
            } else {
                //视频在NAS中播放
                playPath = AddressSetting.url("http://192.168.31.111:8080/video/") + fileName + ".mp4";
                LogX.e("playPath:" + playPath);
                mImageView.setVisibility(View.GONE);
                alretraShareLay.setVisibility(View.GONE);
                alretraDetialFL.setVisibility(View.VISIBLE);
                // Network videos attach the surface listener unconditionally, unlike local videos,
                // which depend on the ALRETRA_501_IS_PLAY preference.
                hubasnVideoview.setSurfaceTextureListener(mTextureListenerOne);
                alretraSharePlayTool.setVisibility(View.VISIBLE);
                alretraShareDwnLay.setVisibility(View.VISIBLE);
                isPicOrVideo = false;
                alretraShareDelBottom.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isTopBottomGone;
    /**
     * Single listener for every clickable view, dispatched on the view id.
     */
    public View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (Utils.isCameraFastClick(500)) {
                return;
            }
            switch (v.getId()) {
                case R.id.alretraShareBigBack:
                    // Stops playback and removes mRunnable before finish, otherwise the 300 ms
                    // poll would keep posting to timer_handler after the screen closes.
                    app.stopVideoplayer();
                    Intent Backintent = new Intent();
                    setResult(RESULT_OK, Backintent);
                    mHandler.removeCallbacks(mRunnable);
                    finish();

                    break;
                case R.id.alretraShareLay:
                    showShare(uri);
                    break;
                case R.id.alretraShareDwnLay:
                    // Anything whose trimmed, lower-cased path does not end in ".mp4" is treated
                    // as a picture.
                    if (!uri.trim().toLowerCase().endsWith(".mp4")) {
                        // Only network pictures can be downloaded; for a local picture the button
                        // is swapped to the normal image and disabled instead.
                        if (tag == 1 && picOrvideo == 0) {
                            //用来判断NAS卡图片是在本地是否存在
                            boolean isExisit = Utils.fileIsExists(Utils.DOWNLAOD_SHARE_IMAGE + "/" + uriName);
                            if (!isExisit) {
                                // Three guards stack here: the file must be absent, no download
                                // running, and no picture download queued yet.
                                if (!downloadTag) {
                                    if (!beginDownloadImage) {
                                        if (getmMyhandler() != null) {
                                            alretraShareDownBtn.setEnabled(true);
                                            getmMyhandler().sendEmptyMessage(3);
                                            beginDownloadImage = true;
                                            alretraDowloadWaitDialog.setVisibility(View.VISIBLE);
                                            timeOutHandler.removeCallbacks(timeOutRunnable);
                                            // A 7000 ms timer is armed with the wait overlay;
                                            // handler cases 2 to 4 and the exception path of
                                            // downlaodImage remove it again.
                                            timeOutHandler.postDelayed(timeOutRunnable, 7000);
                                            LogX.e("=======点击下载按钮==============");
                                        }
                                    }
                                    // Set even when a download was already queued, so further taps
                                    // do nothing until a result message clears it.
                                    downloadTag = true;
                                }
                            } else {
                                showToast(getResources().getString(R.string.download_error_file_already_saved));
                            }
                        } else {
                            alretraShareDownBtn.setImageResource(R.drawable.alretra_603_share_download_normal);
                            alretraShareDownBtn.setEnabled(false);
                        }

                    } else {
                        //NAS 中视频的提示，
                        boolean isExisit = Utils.fileIsExists(Utils.DOWNLAOD_SHARE_IMAGE + "/" + uriName);
                        if (!isExisit) {
                            if (!downloadTag) {
                                // A playing video (state 1) is paused before the download and the
                                // pause icon is shown, so the user can resume by tapping.
                                if (app.getVideoplayer().getPlayState() == 1) {
                                    //暂停播放
                                    app.getVideoplayer().pause();
                                    // Cleared so downloadVideoFile, which starts only while this
                                    // flag is false, accepts the request.
                                    app.getVideoplayer().SHARE_DOWNLAOD_TAG = false;
                                    LogX.e("=======开启下载，暂停播放===========");
                                }
                                alretraPause.setVisibility(View.VISIBLE);
                                LogX.e("uriName:" + uriName + "     ,uri:" + uri + "    ,:" + app.getVideoplayer().SHARE_DOWNLAOD_TAG);
                                downloadVideoFile(uriName, uri);
                            }
                        } else {
                            showToast(getResources().getString(R.string.download_error_file_already_saved));
                        }
                    }


                    break;
                case R.id.alretraDeleteLay:
                    //判断视频的的播放状态，如果是播放状态，暂停并显示播放按钮，开启删除
                    if (app.getVideoplayer().getPlayState() == 1)
                        //暂停播放
                    {
                        app.getVideoplayer().pause();
                        alretraPause.setVisibility(View.VISIBLE);
                    }
                    try {
                        String uriName = uri.substring(uri.lastIndexOf("/") + 1, uri.length());
                        String topMessage = getResources().getString(R.string.alretra_501_video_corp_delet_file);
                        String cancel = getResources().getString(R.string.alretra_501_video_corp_cancel);
                        String confirm = getResources().getString(R.string.alretra_501_video_corp_ok);
                        CropVideoDialog.Builder builder = new CropVideoDialog.Builder(AlretraShare.this);
                        builder.setTitle(topMessage);
                        // The positive slot carries the cancel label and only dismisses; the
                        // negative slot below carries the confirm label and queues message 2,
                        // which runs deleteLocationPic.
                        builder.setPositiveButton(cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.setNegativeButton(confirm,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        if (getmMyhandler() != null)
                                            getmMyhandler().sendEmptyMessage(2);
                                        dialog.dismiss();

                                    }
                                });
                        builder.create().show();
                        builder.setCancelable(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.hubasnVideoview:
                    // 播放状态：1 播放中，2 暂停
                    switch (app.getVideoplayer().getPlayState()) {
                        case 1:
                            alretraPause.setVisibility(View.VISIBLE);
                            if (app.getVideoplayer().getPlayState() == 1)
                            //暂停播放
                            {
                                app.getVideoplayer().pause();
                            }
                            break;
                        case 2:
                            alretraPause.setVisibility(View.GONE);
                            app.getVideoplayer().resume();
                            break;
                    }
                    break;

                case R.id.alretraPlayview:
                    //播放视频
                    switch (app.getVideoplayer().getPlayState()) {
                        case 1:
                            alretraPause.setVisibility(View.VISIBLE);

                            if (app.getVideoplayer().getPlayState() == 1)
                            //暂停播放
                            {
                                app.getVideoplayer().pause();
                            }

                            break;
                        case 2:
                            alretraPause.setVisibility(View.GONE);
                            app.getVideoplayer().resume();
                            break;

                    }
                    break;


            }
        }
    };

    /**
     * TextureView 监听
     */
    public TextureView.SurfaceTextureListener mTextureListenerOne = new TextureView.SurfaceTextureListener() {
        //获取新的SurfaceTexture时回调，就可以将他作为视频的显示画板了
        public void onSurfaceTextureAvailable(final SurfaceTexture surface, int width, int height) {
            // Records that an SD card video was played, as a preference other screens can read.
            PreferenceUtils.setPrefBoolean(AlretraShare.this, "ALRETRA_PLAY_VIDEO_SDCARD_AIR", true);
            SurfaceTexture mSurface = hubasnVideoview.getSurfaceTexture();
            // The SurfaceTexture is wrapped in a Surface because the player's setSurface takes a
            // Surface.
            Surface mSurfaceCopy = new Surface(mSurface);
            app.getVideoplayer().setSurface(
                    mSurfaceCopy
            );
            mSurfaceCopy.release();
            app.getVideoplayer().surfaceChanged();
            app.getVideoplayer().enableMulti(true);
            app.getVideoplayer().enableNoFrameSkip(true);
            // Stops any earlier playback on the shared player before starting this uri, so the
            // same player is never asked to start twice.
            app.stopVideoplayer();
            app.getVideoplayer().start(uri);//播放视频
            alretraSharePlayTool.setVisibility(View.VISIBLE);
            // First progress poll after 1000 ms; mRunnable then re-posts itself every 300 ms until
            // removed.
            mHandler.postDelayed(mRunnable, 1000);
        }

        //SurfaceTexture缓冲区大小发生变化的时候回调
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        //当Surface即将被销毁的时候调用，上层释放SurfaceTexture时需保证上层绘图线程不使用它
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning false tells the TextureView not to release the SurfaceTexture itself when
            // the view is destroyed.
            return false;
        }

        //更新SurfaceTexture时的回调
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    /**
     * Runs on the main thread for each poll message: updates the time labels, moves the bar unless
     * the user is dragging it, and closes the screen at the end.
     */
    private Handler timer_handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    alretraCurrenttime.setText(Timer.secToTimeInt(app.getVideoplayer().getCurrentTime()));
                    alretraDuration.setText(Timer.secToTimeInt(app.getVideoplayer().getDuration()));
                    if (!AlretraShare.this.isChanging) {
                        alretraSeekbar.setMax(app.getVideoplayer().getDuration());
                        alretraSeekbar.setProgress(app.getVideoplayer().getCurrentTime());
                    }
                    //视频播放结束
                    if (app.getVideoplayer().getCurrentTime() == app.getVideoplayer().getDuration()) {
                        app.stopVideoplayer();
                        mHandler.removeCallbacks(mRunnable);
                        Intent intent = new Intent();
                        intent.putExtra("data", 0);
                        intent.putExtra("position", 10000);
                        setResult(RESULT_CANCELED, intent);
                        finish();
                    }
                    break;
            }

        }
    };


    @Override
    public boolean handleMessage(android.os.Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                if (uri != "" || !uri.endsWith("")) {
                    // The SMB read happens here, and the bitmap is handed to handler with message
                    // 1 so it is set on the view from handler's thread.
                    airImage = showImage(uri);
                    android.os.Message picmessage = new android.os.Message();
                    picmessage.what = 1;
                    handler.sendMessage(picmessage);
                }
                break;
            case 2:
                //用来删除照片和视频
                app.stopVideoplayer();
                deleteLocationPic();
                break;
            case 3:
                // Resets the one-result guard so this attempt can post its own outcome.
                isDownloadSuccess = false;
                downlaodImage();
                break;
        }
        return false;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Delivers picture results: 1 shows airImage, 2 reports success, 3 reports an already saved
     * file, 4 reports failure; cases 2 to 4 each hide the wait overlay, cancel the timeout and
     * clear downloadTag.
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
                case 2:
                    showToast(getResources().getString(R.string.alretra_alretra_home_title_share_download_success));
                    alretraDowloadWaitDialog.setVisibility(View.GONE);
                    timeOutHandler.removeCallbacks(timeOutRunnable);
                    downloadTag = false;
                    break;
                case 3:
                    showToast(getResources().getString(R.string.download_error_file_already_saved));
                    alretraDowloadWaitDialog.setVisibility(View.GONE);
                    timeOutHandler.removeCallbacks(timeOutRunnable);
                    downloadTag = false;
                    break;
                case 4:
                    alretraDowloadWaitDialog.setVisibility(View.GONE);
                    showToast(getResources().getString(R.string.alretra_alretra_home_title_share_download_failure));
                    timeOutHandler.removeCallbacks(timeOutRunnable);
                    downloadTag = false;
                    cancelDownlaod = false;
                    dismissProgressDialog();
                    // A partial file is removed on failure so the next fileIsExists check does not
                    // report it as already saved.
                    if (Utils.fileIsExists(Utils.DOWNLAOD_SHARE_IMAGE + "/" + uriName)) {
                        Utils.deleteSDCardImage(Utils.DOWNLAOD_SHARE_IMAGE + "/" + uriName, app);
                    }
                    break;

            }
        }
    };


    /**
     * Opens the share chooser for a path on local storage; the callback methods are empty, so
     * success, cancel and error are not acted on.
     */
    public void showShare(String imagePath) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setImagePath(imagePath);//确保SDcard下面存在此张图片

        // 将快捷分享的操作结果将通过OneKeyShareCallback回调
         oks.setCallback(new PlatformActionListener() {

            @Override
            public void onError(Platform plat, int action,
                                Throwable t) {
            }

            @Override
            public void onComplete(Platform plat, int action,
                                   HashMap<String, Object> res) {
            }

            @Override
            public void onCancel(Platform plat, int action) {
            }
        });


        // 启动分享GUI
        oks.show(this);
    }


    /**
     * Runs from handleMessage case 3; each outcome posts at most one message to handler, guarded
     * by isDownloadSuccess.
     */
    public void downlaodImage() {
        try {
            boolean isExisit = Utils.fileIsExists(Utils.DOWNLAOD_SHARE_IMAGE + "/" + uriName);
            if (!isExisit) {
                //保存图片到本地
                LogX.e("=======准备 下载图片============");
                // As mapped here, a true result from saveFile is reported as message 3, already
                // saved, and a false result as message 2, success, followed by a media scan.
                boolean isExist = app.getUtils().saveFile(getApplicationContext(),
                        inputBitmap(uri), Utils.DOWNLAOD_SHARE_IMAGE, uriName);
                LogX.e("=======isExist============" + isExist);
                if (isExist) {
                    if (!isDownloadSuccess) {
                        isDownloadSuccess = true;
                        android.os.Message picmessage = new android.os.Message();
                        picmessage.what = 3;
                        handler.sendMessage(picmessage);
                    }
                    hideDowloadWaitDialog();

                } else {
                    if (!isDownloadSuccess) {
                        isDownloadSuccess = true;
                        android.os.Message picmessage = new android.os.Message();
                        picmessage.what = 2;
                        handler.sendMessage(picmessage);
                    }
                    //需要扫描一次本地文件
                    MediaScannerConnection.scanFile(
                            getApplicationContext(),
                            new String[]{Utils.DOWNLAOD_SHARE_IMAGE + uriName},
                            null, null);
                    app.getSDcardImageBean().setTempImageViewPath(Utils.DOWNLAOD_SHARE_IMAGE + uriName);
                    hideDowloadWaitDialog();
                }
            } else {
                //已经保存过了
                showToast(getResources().getString(R.string.download_error_file_already_saved));

            }
        } catch (Exception e) {
            // Any exception during the read or save posts failure message 4 once; handler then
            // deletes a partial file if one exists.
            hideDowloadWaitDialog();
            if (!isDownloadSuccess) {
                android.os.Message picmessage = new android.os.Message();
                picmessage.what = 4;
                handler.sendMessage(picmessage);
                isDownloadSuccess = true;
            }
            timeOutHandler.removeCallbacks(timeOutRunnable);
            e.printStackTrace();
        }

    }


    private void hideDowloadWaitDialog() {
        // Only clears the queued flag; the wait overlay itself is hidden by handler cases 2 to 4.
        beginDownloadImage = false;
    }

    private void showToast(String message) {
        // Uses the application context and a 1000 ms duration, so the toast does not depend on
        // this activity.
        AlretraToast.getAlretraToast().showToastMessage(AlretraDroneApplication.getApplication(), message, 1000);
    }


    public void deleteLocationPic() {
        // Local items return RESULT_CANCELED with data 0, and network items RESULT_FIRST_USER with
        // data 1, each with position; an SMB exception only prints the trace, leaving the screen
        // open with no result set.
        if (tag == 0) {
            //本地删除
            app.getUtils();
            Utils.deleteSDCardImage(uri, getApplicationContext());
            Intent intent = new Intent();
            intent.putExtra("data", 0);
            intent.putExtra("position", position);
            setResult(RESULT_CANCELED, intent);
            finish();
        } else {
            if (picOrvideo == 0) {
                try {
                    //服务器端删除，删除图片大小缩略图
                    String uriName = uri.substring(uri.lastIndexOf("/") + 1, uri.length());
                    // Both copies share the picture's name, e.g. "IMG_01.jpg" is removed from the
                    // small folder and then from the big folder.
                    String uriSmall = "smb://" + AddressSetting.host("192.168.31.111") + "/alretra/small/" + uriName;
                    String uribig = "smb://" + AddressSetting.host("192.168.31.111") + "/alretra/big/" + uriName;
                    SmbFile Sourcefile = new SmbFile(uriSmall); //其中Sourcefile 为要删除的文件
                    // If this delete throws, the big copy is not attempted and the catch below
                    // runs.
                    Sourcefile.delete();

                    Sourcefile = new SmbFile(uribig);
                    Sourcefile.delete();


                    Intent intent = new Intent();
                    intent.putExtra("data", 1);
                    intent.putExtra("position", position);
                    setResult(RESULT_FIRST_USER, intent);
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                // Drops the extension, e.g. "clip.mp4" gives "clip", so the thumbnail clip.jpg and
                // the video clip.mp4 are both deleted from the video folder.
                String uriName = this.uriName.substring(0, this.uriName.lastIndexOf("."));
                try {
                    String uriPic = "smb://" + AddressSetting.host("192.168.31.111") + "/alretra/video/" + uriName + ".jpg";
                    String uriVideo = "smb://" + AddressSetting.host("192.168.31.111") + "/alretra/video/" + uriName + ".mp4";

                    SmbFile Sourcefile = new SmbFile(uriPic); //其中Sourcefile 为要删除的文件
                    Sourcefile.delete();

                    Sourcefile = new SmbFile(uriVideo);
                    Sourcefile.delete();

                    Intent intent = new Intent();
                    intent.putExtra("data", 1);
                    intent.putExtra("position", position);
                    setResult(RESULT_FIRST_USER, intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Reads and decodes at half width and height into the field btp, so a failed read returns the
     * bitmap from the previous call, or null on the first.
     */
    public Bitmap showImage(String imageLisg) {
        try {
            SmbFileInputStream inputStream = new SmbFileInputStream(imageLisg);
            BufferedInputStream bif = new BufferedInputStream(inputStream);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;//图片宽高都为原来的二分之一，即图片为原来的四分之一
            btp = BitmapFactory.decodeStream(bif, null, options);
            bif.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return btp;

    }

    private Bitmap btp;


    /**
     * Same half-size SMB decode as showImage, but into a local variable, so any failure returns
     * null, which downlaodImage passes on to saveFile.
     */
    public Bitmap inputBitmap(String imageLisg) {
        Bitmap btp = null;
        try {
            SmbFileInputStream inputStream = new SmbFileInputStream(imageLisg);
            BufferedInputStream bif = new BufferedInputStream(inputStream);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;//图片宽高都为原来的二分之一，即图片为原来的四分之一
            btp = BitmapFactory.decodeStream(bif, null, options);
            bif.close();
            inputStream.close();
        } catch (SmbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return btp;

    }


    /**
     * Starts a video download only for a non-blank name while SHARE_DOWNLAOD_TAG is false; it
     * shows a progress dialog whose cancel button restores the flags and dismisses it.
     */
    public void downloadVideoFile(String fileName, String down_url) {
        try {
            if (fileName != null && fileName.trim().length() > 0) {
                if (!app.getVideoplayer().SHARE_DOWNLAOD_TAG) {
                    //没有在下载中
                    progressDialog = new CommonProgressDialog(AlretraShare.this);
                    progressDialog.setMessage(app.getResources().getString(R.string.download_message));//下载中..
                    progressDialog.setProgressStyle(1);
                    progressDialog.setCancelable(false);
                    progressDialog.setClicklistener(new CommonProgressDialog.OnCommonProgressInterface() {
                        @Override
                        public void doCancel() {
                            //点击取消，恢复状态
                            cancelDownlaod = false;
                            app.getVideoplayer().SHARE_DOWNLAOD_TAG = false;
                            dismissProgressDialog();
                        }
                    });
                    // The show overload taking the activity is used on devices that have a
                    // navigation bar.
                    if (!Utils.checkDeviceHasNavigationBar(AlretraShare.this)) {
                        progressDialog.show();
                    } else {
                        progressDialog.show(AlretraShare.this);
                    }
                    doDownload(down_url);
                    // Set after doDownload has started the task, so a repeated call is ignored
                    // until cancel, success or onStop clears it.
                    app.getVideoplayer().SHARE_DOWNLAOD_TAG = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogX.e("---------------->Exception");
        }
    }


    private void dismissProgressDialog() {
        // Null-safe and clears the field, so progress messages that arrive later find no dialog
        // and do nothing.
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
    protected void onResume() {
        super.onResume();
        if (!isActive) {
            isActive = true;
            LogX.e("-------app 从后台唤醒，进入前台--------------");
            alretraPause.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Acts only when no process of this app is in the foreground, so moving to another screen
        // of the same app does not stop playback.
        if (!isAppOnForeground()) {
            isActive = false;
            app.stopVideoplayer();
            LogX.e("---------------app 进入后台--------------");
            // A running download is stopped here: clearing cancelDownlaod makes DownloadTask
            // destroy its workers and delete the partial file.
            if (cancelDownlaod) {
                cancelDownlaod = false;
                app.getVideoplayer().SHARE_DOWNLAOD_TAG = false;
                dismissProgressDialog();
            }
        }
    }


    @Override
    public void onDestroy() {
        // Pending timers are removed before teardown so their runnables cannot fire against a
        // destroyed activity.
        timeOutHandler.removeCallbacks(timeOutRunnable);
        waitPauseHandler.removeCallbacks(waitPauseRunnable);
        super.onDestroy();
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
        mHandler.removeCallbacks(mRunnable);
    }


    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        // Consumes the back key after stopping the poll; any other key returns false, so it is not
        // consumed here.
        if (keyCoder == KeyEvent.KEYCODE_BACK) {//返回键
            LogX.e("-----KEYCODE_BACK------");
            mHandler.removeCallbacks(mRunnable);
            finish();
            return true;
        }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Created during construction, so it posts to the main thread's looper; it carries the
     * progress poll.
     */
    private Handler mHandler = new Handler();
    /**
     * TextureView 播放进度条线程
     */
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            android.os.Message message = new android.os.Message();
            message.what = 1;
            timer_handler.sendMessage(message);
            // Re-posts itself, giving one poll every 300 ms until removeCallbacks(mRunnable) runs.
            mHandler.postDelayed(this, 300);

        }
    };


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hides the navigation bar again each time the window regains focus, since dialogs and
        // system UI can bring it back.
        if (hasFocus) {
            Utils.hideNavigationBar(AlretraShare.this);
        }
    }

    /**
     * Carries the 7000 ms timer armed when a picture download starts.
     */
    private Handler timeOutHandler = new Handler();
    private Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            //下载超时
            timeOutHandler.removeCallbacks(timeOutRunnable);
        }
    };

    private Handler waitPauseHandler = new Handler();
    /**
     * Pauses the shared player and then removes itself from waitPauseHandler; onDestroy removes it
     * as well.
     */
    private Runnable waitPauseRunnable = new Runnable() {
        @Override
        public void run() {
            app.getVideoplayer().pause();
            waitPauseHandler.removeCallbacks(waitPauseRunnable);
        }
    };


    /**
     * 下载文件
     *
     * @param downloadUrl 下载地址
     */
    private void doDownload(String downloadUrl) {
        // 文件保存位置
        File saveDir = new File(Utils.DOWNLAOD_SHARE_IMAGE);
        if (!saveDir.exists()) {
            saveDir.mkdir();
        }
        if (progressDialog != null) {
            progressDialog.setProgress(0);
        }

        // Download target is DOWNLAOD_SHARE_IMAGE joined directly with uriName.
        String filePath = Utils.DOWNLAOD_SHARE_IMAGE + uriName;

        LogX.e("download file  path:" + filePath + "  ,downloadUrl:" + downloadUrl);
        DownloadTask downloadTask = new DownloadTask(downloadUrl,
                3, filePath);
        downloadTask.start();
        // Set after start(); the task opens its connection and reads the length before its first
        // check of this flag.
        cancelDownlaod = true;
    }

    /**
     * Receives the summed byte count every 500 ms and finishes when the whole percent reaches 100,
     * e.g. 999 of 1000 bytes gives 99.9, which truncates to 99 and keeps the dialog open.
     */
    Handler mDownloadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null) {
                int size = msg.getData().getInt("size");
                progressDialog.setProgress(size);
                float result = (float) size
                        / progressDialog.getMax();
                if ((int) (result * 100) == 100) {
                    dismissProgressDialog();
                    app.getVideoplayer().SHARE_DOWNLAOD_TAG = false;
                    Toast.makeText(
                            AlretraShare.this,
                            getResources().getString(
                                    R.string.alretra_alretra_home_title_share_download_success)
                            , Toast.LENGTH_SHORT).show();
                    MediaScannerConnection.scanFile(
                            getApplicationContext(),
                            new String[]{Utils.DOWNLAOD_SHARE_IMAGE + uriName},
                            null, null);
                    app.getSDcardImageBean().setTempImageViewPath(Utils.DOWNLAOD_SHARE_IMAGE + uriName);
                    LogX.e("----------下载成功---------" + Utils.DOWNLAOD_SHARE_IMAGE + uriName);
                    // Set true after success, so the download button does not start another video
                    // download from this screen.
                    downloadTag = true;
                    //下载成功
                    android.os.Message picmessage = new android.os.Message();
                    picmessage.what = 2;
                    mHandler.sendMessage(picmessage);

                }

            }
        }
    };


    /**
     * Coordinator thread that splits one HTTP file among threadNum FileDownloadThread workers and
     * polls them until all report completion or cancelDownlaod is cleared.
     */
    class DownloadTask extends Thread {
        private String downloadUrl;// 下载链接地址
        private int threadNum;// 开启的线程数
        private int blockSize;
        private String filePath;


        /**
         * 初始化DownloadTask类
         *
         * @param downloadUrl url地址
         * @param threadNum   线程数
         * @param filePath    文件保存路径
         */
        public DownloadTask(String downloadUrl, int threadNum, String filePath) {
            this.downloadUrl = downloadUrl;
            this.threadNum = threadNum;
            this.filePath = filePath;

        }

        @Override
        public void run() {
            FileDownloadThread[] threads = new FileDownloadThread[threadNum];
            try {
                URL url = new URL(downloadUrl);
                LogX.d("download file http path:" + downloadUrl);
                URLConnection conn = url.openConnection();
                // 读取下载文件总大小
                int fileSize = conn.getContentLength();

                // getContentLength returns -1 when the length is unknown; the task then returns
                // without posting any message, so the progress dialog stays open.
                if (fileSize <= 0) {
                    System.out.println("读取文件失败");
                    return;
                }
                if (progressDialog != null) {
                    progressDialog.setMax(fileSize);
                }

                // 计算每条线程下载的数据长度
                blockSize = (fileSize % threadNum) == 0 ? fileSize
                        / threadNum : fileSize / threadNum + 1;
                LogX.e("fileSize:" + fileSize + "  blockSize:");
                File file = new File(filePath);
                //建立子线程进行下载
                for (int i = 0; i < threads.length; i++) {
                    // Workers are numbered from 1, so worker i covers block i + 1 of the file.
                    threads[i] = new FileDownloadThread(url, file,
                            blockSize, (i + 1));
                    threads[i].setName("Thread:" + i);
                    threads[i].start();
                }

                boolean isfinished = false;
                int downloadedAllSize = 0;
                //当所有线程没有完成下载
                while (!isfinished) {
                    // Starts each round as finished and is cleared by any worker that has not
                    // completed, so the loop exits only after every worker reports completion.
                    isfinished = true;
                    // 当前所有线程下载总量
                    downloadedAllSize = 0;

                    for (int i = 0; i < threads.length; i++) {
                        // cancelDownlaod is true while the download runs; once cleared (cancel
                        // button path in onStop, or the failure message), every thread is told to
                        // stop and the task returns.
                        if (cancelDownlaod) {
                            downloadedAllSize += threads[i]
                                    .getDownloadLength();
                            if (!threads[i].isCompleted()) {//还有线程未下载完毕
                                isfinished = false;
                            }
                        } else {
                            //退出线程 并删除文件
                            for (FileDownloadThread thread : threads) {
                                thread.destoryDownloadFile();
                            }
                            // The partial file is deleted only when the bytes summed so far differ
                            // from the full length.
                            if (fileSize != downloadedAllSize) {
                                LogX.e("点击取消删除未下载完的文件：");
                                Utils.deleteSDCardImage(Utils.DOWNLAOD_SHARE_IMAGE + "/" + uriName, app);
                            }
                            return;
                        }
                    }

                    // Reports the running total to mDownloadHandler, which turns it into dialog
                    // progress.
                    android.os.Message message = new android.os.Message();
                    message.getData().putInt("size", downloadedAllSize);
                    mDownloadHandler.sendMessage(message);
                    Thread.sleep(500);
                }
                LogX.e(" all of downloadSize:" + downloadedAllSize);
            } catch (Exception e) {
                e.printStackTrace();

                // Any exception sends failure message 4, which hides the dialog, clears both
                // download flags and deletes the partial file.
                android.os.Message picmessage = new android.os.Message();
                picmessage.what = 4;
                handler.sendMessage(picmessage);
            }

        }
    }


    /**
     * True only when a running process named after this package has IMPORTANCE_FOREGROUND; a null
     * process list returns false.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

}
