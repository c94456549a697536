/*
 * Activity that shows one media item, either as a still image or on a video surface, and hands it
 * to share platforms. The item's path, name and type come from preferences. initViews binds the
 * layout, reads those values and ends by calling showContent, which picks the image or video
 * layout from the path's extension. share builds a bitmap for the current type and sends it
 * through a platform request or opens a share board. This Runnable posts a tick to progressHandler
 * once a second while isProgressRunning is set, and startDownload drives a ProgressDialog from the
 * results DownloadService sends to DownloadReceiver.
 */
package com.dordalix.hbsdrone.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dordalix.hbsdrone.DroidPlannerApp;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.service.DownloadService;
import com.dordalix.hbsdrone.utils.Utils;
import com.example.androidvideoplayer.Aout;
import com.example.androidvideoplayer.VideoPlayer;
import com.tandong.swichlayout.SwitchLayout;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFileInputStream;

import unnamed.AppConstants;
import unnamed.Drone;
import unnamed.InfoPanel;
import unnamed.PrefUtils;
import unnamed.ShareBoardOption;
import unnamed.ShareCallback;
import unnamed.ShareClickListener;
import unnamed.ShareImage;
import unnamed.ShareManager;
import unnamed.SharePanel;
import unnamed.SharePlatformCallback;
import unnamed.ShareProgressHandler;
import unnamed.ShareRequest;
import unnamed.ShareResultListener;
import unnamed.ShareSeekBarListener;
import unnamed.ShareSurfaceListener;
import unnamed.ToastUtils;

/**
 * 描    述: 分享
 */
public class AlretraShare extends Activity implements Runnable {
    /**
     * Last bitmap decoded by loadSmbBitmap, kept between calls, so a failed later read returns
     * this earlier bitmap (null if there is none).
     */
    private Bitmap smbBitmap;
    // 视频播放
    private TextureView videoSurface;
    // 视频播放控制
    private ImageView playButton;
    /**
     * Close-share control: showContent makes it visible for still images and hides it when a video
     * is shown.
     */
    private LinearLayout hideLayout;
    // 视频进度
    private SeekBar videoSeekBar;
    /**
     * Elapsed-time label that helper classes reach through getTimeText.
     */
    private TextView timeText;
    private TextView totalTimeText;
    // 预览图片
    private ImageView previewImage;
    // 分享文本
    private String shareText = "X-Flyer";
    // 图片名称
    private String imageName;
    // 图片路径
    private String imagePath;
    /**
     * Holds the video surface; showContent makes it visible only when the path has a video
     * extension.
     */
    private FrameLayout videoFrame;
    /**
     * Bottom share bar, which toggleShareBar slides in and out together with headerLayout.
     */
    private FrameLayout shareFrame;
    /**
     * For FILE_VIDEO still items this gets a fixed background drawable and is disabled.
     */
    private ImageView videoBackground;
    // 图片收藏
    private ImageView collectButton;
    // 图片分享
    private ImageView shareButton;
    private LinearLayout disuseLayout;
    private LinearLayout modelLayout;
    /**
     * Made visible for FILE_SD_VIDEO still images and hidden for FILE_VIDEO items.
     */
    private LinearLayout deleteLayout;
    private LinearLayout headerLayout;
    private Aout aout = new Aout();
    private VideoPlayer videoPlayer = new VideoPlayer();

    /**
     * Starts false, so the first toggleShareBar call hides the bars.
     */
    private boolean shareHidden;
    /**
     * Helper classes write this through setVideoPlaying and read it through isVideoPlaying.
     */
    private boolean isPlaying = false;// 判断是否播放
    // 分享下载
    ProgressDialog progressDialog;
    // 飞机
    public Drone drone;
    /**
     * app and drone are assigned in initViews; the download flag and playback stop both go through
     * drone.mediaController, so they need onCreate to have run.
     */
    public DroidPlannerApp app;

    /**
     * These static accessors let the listener and handler classes, which take this activity in
     * their constructors, read and write its private fields.
     */
    public static int getFileType(AlretraShare share) {
        return share.fileType;
    }

    public static TextureView getVideoSurface(AlretraShare share) {
        return share.videoSurface;
    }

    public static FrameLayout getShareFrame(AlretraShare share) {
        return share.shareFrame;
    }

    public static ImageView getVideoBackground(AlretraShare share) {
        return share.videoBackground;
    }

    public static LinearLayout getModelLayout(AlretraShare share) {
        return share.modelLayout;
    }

    public static SeekBar getVideoSeekBar(AlretraShare share) {
        return share.videoSeekBar;
    }

    public static TextView getTimeText(AlretraShare share) {
        return share.timeText;
    }

    public static SharePanel getSharePanel(AlretraShare share) {
        return share.sharePanel;
    }

    public static InfoPanel getInfoPanel(AlretraShare share) {
        return share.infoPanel;
    }

    /**
     * Returns the value it stores, so a caller can assign and use it in one expression.
     */
    public static InfoPanel setInfoPanel(AlretraShare share, InfoPanel infoPanel) {
        share.infoPanel = infoPanel;
        return infoPanel;
    }

    public static ShareCallback getShareListener(AlretraShare share) {
        return share.shareListener;
    }

    public static Aout getAout(AlretraShare share) {
        return share.aout;
    }

    public static String getImagePath(AlretraShare share) {
        return share.imagePath;
    }

    public static boolean isVideoPlaying(AlretraShare share) {
        return share.isPlaying;
    }

    public static boolean setVideoPlaying(AlretraShare share, boolean isPlaying) {
        share.isPlaying = isPlaying;
        return isPlaying;
    }

    public static String getImageName(AlretraShare share) {
        return share.imageName;
    }

    public static String getShareText(AlretraShare share) {
        return share.shareText;
    }

    /**
     * Gets the what=1 message that run() sends once a second.
     */
    private Handler progressHandler = new ShareProgressHandler(this);

    /**
     * Registered on videoSurface only when showContent takes the video branch; playback setup
     * waits until the surface is available.
     */
    public TextureView.SurfaceTextureListener surfaceTextureListener = new ShareSurfaceListener(this);

    /**
     * One listener shared by the play, hide, disuse, delete, surface and preview views; initViews
     * does the registrations.
     */
    public View.OnClickListener clickListener = new ShareClickListener(this);

    /**
     * 文件类型
     */
    private static final int FILE_VIDEO = 1000;
    /**
     * fileType is compared with these values. Its preference default of 0 matches neither, so
     * share() keeps a null image and showContent skips both type branches.
     */
    private static final int FILE_SD_VIDEO = 1001;
    private int fileType;

    /**
     * 分享事件
     */
    public void share(int i) {
        // Stays null for any other fileType; every request below then carries a null media.
        ShareImage shareImage = null;
        // SD items are read over SMB by loadSmbBitmap on the calling thread.
        if (fileType == FILE_SD_VIDEO) {
            if (imagePath != "" || !imagePath.endsWith("")) {
                shareImage = (new ShareImage(AlretraShare.this,
                        loadSmbBitmap(imagePath)));
            }
        } else if (fileType == FILE_VIDEO) {
            // Video items use a thumbnail made from the video path.
            shareImage = new ShareImage(AlretraShare.this, Utils.getVideoThumbnail(imagePath));
        }
        // Cases 1 to 5 each target one platform with title and link; 1 and 2 add no text. Cases 6
        // and 10 close the share panel and open a board of twelve platforms. Cases 7 to 9 go
        // through shareTo, and any other value does nothing.
        switch (i) {
        case 1:
            // 微信好友
            new ShareRequest(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).withMedia(shareImage)
                    .withTargetUrl("http://www.shop.example/").withTitle(shareText).share();
            break;
        case 2:
            // 微信朋友圈
            new ShareRequest(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).withMedia(shareImage)
                    .withTargetUrl("http://www.shop.example/")
                    .withTitle(shareText).share();
            break;
        case 3:
            // QQ
            new ShareRequest(this).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).withText(shareText).withMedia(shareImage)
                    .withTargetUrl("http://www.shop.example/").withTitle(shareText).share();
            break;
        case 4:
            // QQ空间
            new ShareRequest(this).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener).withText(shareText).withMedia(shareImage)
                    .withTargetUrl("http://www.shop.example/").withTitle(shareText).share();
            break;
        case 5:
            // 微博
            new ShareRequest(this).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).withText(shareText).withMedia(shareImage)
                    .withTargetUrl("http://www.shop.example/").withTitle(shareText).share();
            break;
        case 6:
            // 更多
            if (sharePanel != null) {
                // The share panel is closed first so that only the board remains on screen.
                sharePanel.dismiss();
            }
            new ShareRequest(this)
                    .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.FACEBOOK,
                            SHARE_MEDIA.TWITTER, SHARE_MEDIA.EMAIL, SHARE_MEDIA.INSTAGRAM,
                            SHARE_MEDIA.LINE, SHARE_MEDIA.LINKEDIN, SHARE_MEDIA.WHATSAPP)
                    .setBoardOptions(new ShareBoardOption(), new ShareBoardOption()).withMedia(shareImage)
                    .setCallbacks(shareListener, shareListener).open();
            break;
        case 7:
            shareTo(SHARE_MEDIA.TWITTER, shareImage, shareText);
            break;
        case 8:
            shareTo(SHARE_MEDIA.FACEBOOK, shareImage, shareText);
            break;
        case 9:
            shareTo(SHARE_MEDIA.WHATSAPP, shareImage, shareText);
            break;
        case 10:
            if (sharePanel != null) {
                sharePanel.dismiss();
            }
            new ShareRequest(this)
                    .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.FACEBOOK,
                            SHARE_MEDIA.TWITTER, SHARE_MEDIA.EMAIL, SHARE_MEDIA.INSTAGRAM,
                            SHARE_MEDIA.LINE, SHARE_MEDIA.LINKEDIN, SHARE_MEDIA.WHATSAPP)
                    .setBoardOptions(new ShareBoardOption(), new ShareBoardOption()).withMedia(shareImage)
                    .setCallbacks(shareListener, shareListener).open();
            break;
        }
    }

    /**
     * 第三方回调
     */
    private ShareCallback shareListener = new ShareResultListener(this);

    /**
     * 第三方分享
     */
    public void shareTo(SHARE_MEDIA media, ShareImage image, String text) {
        // Sends only the media to the given platform, with the shared result callback; no title,
        // text or link is attached.
        new ShareRequest(this).setPlatform(media).setCallback(shareListener).withMedia(image).share();
    }

    public void showOneKeyShare(String picPath) {
        // ShareSDK is initialised here as well as in initViews.
        ShareSDK.initSDK(this);
        OnekeyShare oneKeyShare = new OnekeyShare();
        oneKeyShare.disableSSOWhenAuthorize();
        // title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用
        oneKeyShare.setTitle(getString(R.string.text_app_name));
        // titleUrl是标题的网络链接，仅在Linked-in,QQ和QQ空间使用
        oneKeyShare.setTitleUrl("http://www.site.example");
        // text是分享文本，所有平台都需要这个字段
        oneKeyShare.setText("转发理由");
        // imagePath是图片的本地路径，Linked-in以外的平台都支持此参数
        oneKeyShare.setImagePath(picPath);
        // site是分享此内容的网站名称，仅在QQ空间使用
        oneKeyShare.setSite(getString(R.string.text_app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oneKeyShare.setSiteUrl("http://www.site.example");
        // 启动分享GUI
        oneKeyShare.show(this);
        oneKeyShare.setCallback(new SharePlatformCallback(this));
    }

    private boolean hasSdCard;// 存储卡

    /**
     * 下载
     */
    public void startDownload(String imgID, String imgURL) {
        // One download at a time: the shared SHARE_DOWNLAOD_TAG is set once the service starts and
        // cleared by DownloadReceiver on 100 or -1. A null or blank id skips the request.
        if (imgID != null && imgID.trim().length() > 0 && !drone.mediaController.SHARE_DOWNLAOD_TAG) {
            // 直接启动服务 显示水平进度条的进度对话框
            progressDialog = new ProgressDialog(AlretraShare.this);
            progressDialog.setTitle(getResources().getString(R.string.text_prompt));
            progressDialog.setMessage(getResources().getString(R.string.text_download_video));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
            Intent intent = new Intent(AlretraShare.this, DownloadService.class);
            intent.putExtra("url", imgURL);
            intent.putExtra("filename", imgID);
            intent.putExtra("savePath", Utils.savePath);
            // The Handler is created on the calling thread, so results are delivered on that
            // thread's looper; a thread with no looper would make new Handler() throw.
            intent.putExtra("receiver", new DownloadReceiver(this, new Handler()));
            intent.setAction("start");
            startService(intent);
            drone.mediaController.SHARE_DOWNLAOD_TAG = true;
        }
    }

    /**
     * 获得连接SMB的URL图片
     */
    public Bitmap loadSmbBitmap(String url) {
        // Opens the SMB url, decodes the whole stream in one pass and closes the wrapper before
        // the raw stream. Errors are only printed. The network read runs on the calling thread, so
        // showContent calls it from a background thread.
        try {
            SmbFileInputStream sb = new SmbFileInputStream(url);
            BufferedInputStream inputStream = new BufferedInputStream(sb);
            smbBitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            sb.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return smbBitmap;
    }

    /**
     * 初始化组件
     */
    public void initViews() {
        // Order matters: drone must be set before anything uses it, and every view plus imagePath
        // and fileType must be assigned before showContent runs last.
        ShareSDK.initSDK(this);
        app = (DroidPlannerApp)getApplication();
        drone=app.drone;
        hasSdCard = Utils.hasSdCard(this);
        // 初始
        previewImage = (ImageView) findViewById(R.id.share_np);
        playButton = (ImageView) findViewById(R.id.share_pause);// 播放视频按钮
        // 初始化分享按钮
        shareButton = (ImageView) findViewById(R.id.share_share);
        hideLayout = (LinearLayout) findViewById(R.id.share_nph);// 隐藏视频组件按钮
        disuseLayout = (LinearLayout) findViewById(R.id.share_disuse);

        modelLayout = (LinearLayout) findViewById(R.id.share_model);
        deleteLayout = (LinearLayout) findViewById(R.id.share_delete);
        // 初始化视频组件
        videoFrame = (FrameLayout) findViewById(R.id.share_video_frame);
        // 初始化分享组件
        shareFrame = (FrameLayout) findViewById(R.id.share_main);
        headerLayout = (LinearLayout) findViewById(R.id.share_head);
        videoSurface = (TextureView) findViewById(R.id.video_surface);
        videoBackground = (ImageView) findViewById(R.id.play_video_background);
        collectButton = (ImageView) findViewById(R.id.share_colloct);
        // These come from preferences, so they reflect whatever was last stored under these keys;
        // the empty default for the path makes showContent's substring(6) throw.
        imageName = PrefUtils.getString(AlretraShare.this, "SMB_IMAGE_NAME", "");
        imagePath = PrefUtils.getString(AlretraShare.this, "SMB_IMAGE_NAME_PATH", "");
        fileType = PrefUtils.getInt(this, "SMB_IMAGE_SD_AIR_TAG", 0);
        totalTimeText = (TextView) findViewById(R.id.share_times);
        timeText = (TextView) findViewById(R.id.share_time);
        videoSeekBar = (SeekBar) findViewById(R.id.share_pb);
        videoSeekBar.setOnSeekBarChangeListener(seekBarListener);
        playButton.setOnClickListener(clickListener);
        hideLayout.setOnClickListener(clickListener);
        disuseLayout.setOnClickListener(clickListener);
        deleteLayout.setOnClickListener(clickListener);
        videoSurface.setOnClickListener(clickListener);
        previewImage.setOnClickListener(clickListener);
        showContent();
    }

    /**
     * 加载一份本地图片
     */
    public synchronized Bitmap decodeLocalBitmap(String path) {
        // BitmapFactory returns null for a missing or undecodable file. Being synchronized on the
        // activity, like collectImage, the two never run at the same time.
        Bitmap loadedImage = null;
        loadedImage = BitmapFactory.decodeFile(path);
        return loadedImage;
    }

    public void showContent() {
        // The first six characters are dropped before the extension test; a path shorter than six
        // characters throws StringIndexOutOfBoundsException.
        if (Utils.isVideoFile(imagePath.substring(6)) == true) {
            previewImage.setVisibility(ImageView.GONE);
            hideLayout.setVisibility(ImageView.GONE);// 隐藏关闭分享按钮
            videoFrame.setVisibility(ImageView.VISIBLE);

            videoSurface.setSurfaceTextureListener(surfaceTextureListener);

            if (fileType == FILE_VIDEO) {
                deleteLayout.setVisibility(ImageView.GONE);
            }

        } else {
            // The still-image branch clears the stored ALRETRA_PLAY_VIDEO_SDCARD_AIR flag.
            PrefUtils.putBoolean(AlretraShare.this, "ALRETRA_PLAY_VIDEO_SDCARD_AIR", false);
            hideLayout.setVisibility(ImageView.VISIBLE);// 显示关闭分享按钮
            previewImage.setVisibility(ImageView.VISIBLE);
            videoFrame.setVisibility(ImageView.GONE);
            if (fileType == FILE_SD_VIDEO) {
                deleteLayout.setVisibility(ImageView.VISIBLE);
                if (imagePath != "" || !imagePath.endsWith("")) {
                    // 说明是连接WIFI,SD卡路径为SMB URL.
                    // 显示预览图
                    // The picture is read over the network on a thread of its own and shown on the
                    // UI thread once it arrives.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final Bitmap bitmap = loadSmbBitmap(imagePath);
                            // Views may only be changed on the main thread, so the result is
                            // handed back through runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A null result clears the preview.
                                    previewImage.setImageBitmap(bitmap);
                                }
                            });
                        }
                    }).start();

                }
            } else if (fileType == FILE_VIDEO) {
                // 说明是视频资源
                deleteLayout.setVisibility(ImageView.GONE);
                videoBackground.setImageResource(R.drawable.play_video_background);
                videoBackground.setEnabled(false);
                // The local file is decoded on the UI thread.
                previewImage.setImageBitmap(decodeLocalBitmap(imagePath));
            }

        }
    }

    /**
     * 获得连接SMB的URL图片
     */
    public Bitmap fetchSmbBitmap(String url) {
        // Same read as loadSmbBitmap, but into a local variable, so a failed read returns null
        // rather than an earlier bitmap.
        Bitmap bitmap = null;
        try {
            SmbFileInputStream sb = new SmbFileInputStream(url);
            BufferedInputStream inputStream = new BufferedInputStream(sb);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            sb.close();
        } catch (SmbException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    /**
     * 收藏
     */
    public synchronized void collectImage() {
        try {
            // The SMB read runs on the calling thread. Only saveBitmap can raise the IOException
            // caught below, because fetchSmbBitmap handles its own; a false result from the save
            // shows the second toast.
            Bitmap bitmap = fetchSmbBitmap(imagePath);
            if (Utils.saveBitmap(bitmap, Utils.savePath, imageName)) {
                ToastUtils.show(AlretraShare.this, getResources().getString(R.string.text_create_media_success));
            } else {
                ToastUtils.show(AlretraShare.this, getResources().getString(R.string.win_down_complated));
            }
        } catch (IOException e) {
            ToastUtils.show(AlretraShare.this, getResources().getString(R.string.text_create_create_migration_failed));
            e.printStackTrace();
        }
    }

    /**
     * 显示或隐藏分享栏
     */
    public void toggleShareBar() {
        // Visibility and the flag change first, then both bars animate: the header slides to or
        // from the top and the share frame to or from the bottom.
        if (shareHidden == true) {
            shareFrame.setVisibility(ImageView.VISIBLE);// 显示分享列表
            headerLayout.setVisibility(ImageView.VISIBLE);
            shareHidden = false;
            SwitchLayout.getSlideFromTop(headerLayout, null, AppConstants.slideInterpolator);
            SwitchLayout.getSlideFromBottom(shareFrame, null, AppConstants.slideInterpolator);
        } else {
            shareFrame.setVisibility(ImageView.GONE);// 隐藏分享列表
            headerLayout.setVisibility(ImageView.GONE);
            shareHidden = true;
            SwitchLayout.getSlideToTop(headerLayout, null, AppConstants.slideInterpolator);
            SwitchLayout.getSlideToBottom(shareFrame, null, AppConstants.slideInterpolator);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // Back stops playback for video paths, closes the panels and stops the progress thread,
        // which sleeps half a second on this thread, then finishes. Other keys return false.
        case KeyEvent.KEYCODE_BACK:
            //点击了物理back按钮
            if (Utils.isVideoFile(imagePath.substring(6))) {
                // 停止播放
                drone.mediaController.stop();
            }
            // 关闭弹窗
            dismissPanels();
            // 停止进度线程
            stopProgressThread();
            finish();
            return true;
        }
        return false;
    }

    public SeekBar.OnSeekBarChangeListener seekBarListener = new ShareSeekBarListener(this);
    /**
     * Either panel may be null; share() and dismissPanels check before dismissing.
     */
    private SharePanel sharePanel;
    private InfoPanel infoPanel;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to ShareManager, whatever its request code.
        ShareManager shareManager = ShareManager.get(this);
        shareManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Full-screen mode is set before super.onCreate and again each time the window regains
        // focus.
        Utils.setFullScreen(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alretra_share_transfer_e);
        initViews();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            Utils.setFullScreen(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A null progressThread means no updater exists; startProgressThread creates one only in that
     * case.
     */
    private Thread progressThread;
    private boolean isProgressRunning = false;

    /**
     * A second call while a thread is held does nothing.
     */
    public void startProgressThread() {
        if (progressThread == null) {
            progressThread = new Thread(this);
            progressThread.start();
            isProgressRunning = true;
        }
    }

    /**
     * Waits 500 ms on the caller's thread, clears the flag, then interrupts the worker's sleep.
     * That worker still sends one final tick before it sees the flag is false.
     */
    public void stopProgressThread() {
        if (progressThread != null && progressThread.isAlive()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            isProgressRunning = false;
            progressThread.interrupt();
            progressThread = null;
        }
    }

    // 更新进度条线程
    @Override
    public void run() {
        // One tick per second: sleep 1000 ms, then send what=1. Interrupts are swallowed, so only
        // a false flag ends the loop.
        while (isProgressRunning) {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
            }
            Message msg = new Message();
            msg.what = 1;
            progressHandler.sendMessage(msg);
        }
    }

    public void dismissPanels() {
        if(sharePanel!=null){
            sharePanel.dismiss();
        }
        
        if(infoPanel!=null){
            infoPanel.dismiss();
        }
    }

    /**
     * Static nested class with an explicit reference to the activity; results arrive on the
     * Handler given to it at construction.
     */
    static class DownloadReceiver extends ResultReceiver {
        final AlretraShare share;

        public DownloadReceiver(AlretraShare share, Handler handler) {
            super(handler);
            this.share = share;
        }

        @Override
        protected void onReceiveResult(int i, Bundle bundle) {
            super.onReceiveResult(i, bundle);
            // Only UPDATE_PROGRESS is handled. -1 is a failure with resultMessage and 100 is done;
            // both dismiss the dialog and clear the flag so startDownload works again. Any other
            // value sets the bar, so 42 shows 42 of the default maximum 100.
            switch (i) {
                default:
                    break;

                case DownloadService.UPDATE_PROGRESS:
                    int j = bundle.getInt("progress");
                    if (j == -1) {
                        String s = bundle.getString("resultMessage");
                        share.drone.mediaController.SHARE_DOWNLAOD_TAG = false;
                        share.progressDialog.dismiss();
                        Toast.makeText(share, s, Toast.LENGTH_SHORT).show();
                    } else if (j == 100) {
                        share.progressDialog.dismiss();
                        share.drone.mediaController.SHARE_DOWNLAOD_TAG = false;
                        Toast.makeText(share, share.getResources().getString(R.string.win_down_complated), Toast.LENGTH_SHORT).show();
                    } else {
                        share.progressDialog.setProgress(j);
                    }
                    break;
            }
        }
    }
}
