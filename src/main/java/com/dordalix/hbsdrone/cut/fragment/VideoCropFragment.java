/*
 * Runs the video-and-photo editing screen. It inflates one layout once, creates working folders,
 * copies bundled music, and swaps child fragments between two frame containers according to the
 * checked radio tab. A video-clip child sits in alretraVideoCut with the three-button bar shown. A
 * photo child sits in alretraPhotoFragment with that bar hidden. When a child is created, the
 * switch method also removes the child the other switch added. A stored preference flag starts a
 * background music copy that clears the flag when done, and the public cancel, delete and make
 * methods forward to whichever child the caller names.
 */
package com.dordalix.hbsdrone.cut.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.cut.BaseFragment;
import com.dordalix.hbsdrone.cut.ui.SelectPicPopupWindow;
import com.dordalix.hbsdrone.cut.uitls.CutConstants;
import com.dordalix.hbsdrone.cut.uitls.CutUtils;
import com.dordalix.hbsdrone.cut.uitls.FileUtils;
import com.dordalix.hbsdrone.cut.widgets.CropVideoDialog;
import com.dordalix.hbsdrone.share.newManager.PhotoManagerActivity;
import com.dordalix.hbsdrone.share.oldManager.FragmentMain;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.Utils;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;

/**
 * Also listens for drone events; it registers once its views are found and unregisters in
 * onDestroy.
 */
public class VideoCropFragment extends BaseFragment implements AlretraDroneInterfaces.OnDroneListener {
    /**
     * Argument key read into mCurIndex when the view is first built.
     */
    public static final String TWO_INDEX = "VideoCrop_index";
    private View view;
    /**
     * Set true only after the view has been inflated and wired in onCreateView.
     */
    private boolean isPrepared;
    /**
     * Stays -1 only when no argument bundle is given; with a bundle that lacks the key, getInt
     * yields 0.
     */
    private int mCurIndex = -1;
    /**
     * Non-null while a music-copy task is pending; lazyLoad checks it so a second task is not
     * started alongside the first.
     */
    private InitData mInitData;
    /**
     * Set once the copy task reports success in onPostExecute.
     */
    private boolean mHasLoadedOnce;
    private VideoAddDataFragement mVideoFragement;//我的视频 没有图片播放
    private HasPhotosFragment mHasPhotosFragment;//视频碎片 图片播放
    private PhotosFragment mPhotosFragment;
    /**
     * Static, so the value is shared by every instance and outlives this fragment; lazyLoad sets
     * it when a pending update is found.
     */
    public static boolean isUpdateVideo; //某个操作完成之后通知更新
    public static boolean isUpdatePhoto; //通知更新图片
    private AddVideoFragment mAddVideoFragment; //添加视频界面
    private ManagerVideoFragment mManagerVideoFragment; //管理视频界面

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private RadioGroup alretraVideoRadioGroup;
    private ImageView alretraVideoBack;
    private ImageView alretraVideoSelectFile;
    private RadioButton alretraVideoTab;
    private RadioButton alretraPictureTab;
    private Button alretraVideoManagerVideoBtn;
    private RelativeLayout alretraNoVideo;
    private RelativeLayout alretraVideoThree;
    private FrameLayout alretraVideo;
    private FrameLayout alretraPhotoFragment;

    private AlretraDrone drone;
    private AlretraDroneApplication app;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // drone must be fetched here because findViews, run later from onCreateView, registers
        // this fragment on drone.events.
        this.app=(AlretraDroneApplication)AlretraDroneApplication.getApplication();
        this.drone=this.app.drone;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a repeat call returns it without repeating setup:
        // listener registration and the default child are added once per instance.
        if (view == null) {
            view = inflater.inflate(R.layout.alretra_501_video_corp_main, container, false);

            Bundle args = getArguments();
            if (args != null) {
                mCurIndex = args.getInt(TWO_INDEX);
            }
            // Order matters: findViews fills the fields that init wires up, and lazyLoad runs
            // last, once everything exists.
            isPrepared = true;
            findViews(view);
            init(view);
            lazyLoad();
        }
        return view;
    }

    protected void findViews(View view) {
        alretraVideoRadioGroup = (RadioGroup) view.findViewById(R.id.alretraVideoRadioGroup);
        alretraVideoBack = (ImageView) view.findViewById(R.id.alretraVideoBack);
        alretraVideoSelectFile = (ImageView) view.findViewById(R.id.alretraVideoSelectFile);
        alretraVideoTab = (RadioButton) view.findViewById(R.id.alretraVideoTab);
        alretraPictureTab = (RadioButton) view.findViewById(R.id.alretraPictureTab);
        alretraVideoManagerVideoBtn = (Button) view.findViewById(R.id.alretraVideoManagerVideoBtn);
        alretraNoVideo = (RelativeLayout) view.findViewById(R.id.alretraNoVideo);
        alretraVideoThree = (RelativeLayout) view.findViewById(R.id.alretraVideoThree);  //三个按钮
        alretraVideo = (FrameLayout) view.findViewById(R.id.alretraVideoCut);
        alretraPhotoFragment = (FrameLayout) view.findViewById(R.id.alretraPhotoFragment);
        // Runs after every view lookup, because addVideoAndPhotoFragmet changes the visibility of
        // the two containers found just above.
        initGetData();
        this.drone.events.addDroneListener(this);
    }

    @Override
    protected void lazyLoad() {
        // Only acts when the DOWNLOAD_FILE_UPDATE preference is true; a missing preference counts
        // as false.
        if (PreferenceUtils.getPrefBoolean(getActivity(), Constants.DOWNLOAD_FILE_UPDATE, false)) {
            try {
                // An AsyncTask can run only once, so a fresh InitData is built each time no task
                // is pending.
                if (mInitData == null) {
                    mInitData = new InitData();
                    mInitData.execute();
                }
                // Both flags are raised even when a task was already running.
                isUpdateVideo = true;
                isUpdatePhoto = true;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onDroneEvent(AlretraDroneInterfaces.DroneEventsType event, AlretraDrone drone, Object data) {
        switch (event) {
            case ALRETRA_SDCARD_CANCEL_SELECT:
                break;
        }
    }

    // 获取数据
    protected void initGetData() {
        // The four folders are created first, so the asset copy below has its destination folder
        // ready.
        CutUtils.creatFileDir(CutConstants.ALRETRA_CROP_PATH, getActivity());//存储视频合集地址
        CutUtils.creatFileDir(CutConstants.ALRETRA_SOURCE_VIDEO, getActivity());//图片视频地址
        CutUtils.creatFileDir(CutConstants.ALRETRA_CROP_IMAGE, getActivity());//存储生成视频封面缩略图
        CutUtils.creatFileDir(CutConstants.sdcardMusicPath, getActivity());//存从platform拿的音乐
        //从asset 里拷贝文件到指定文件夹
        CutUtils.copyFilesFassets(getActivity(), "make_music", CutConstants.sdcardMusicPath);
        // Shows the video-clip child by default.
        addVideoAndPhotoFragmet();
    }

    // 初始化控件
    private void setFragement() {
        // If the video child already exists, only visibility changes, so re-checking the video tab
        // keeps its current child.
        alretraVideoThree.setVisibility(View.VISIBLE);
        alretraPhotoFragment.setVisibility(View.GONE);
        alretraVideo.setVisibility(View.VISIBLE);
        if (mVideoFragement == null) {
            mVideoFragement = new VideoAddDataFragement();
            mVideoFragement.setUserVisibleHint(false);
            // commitAllowingStateLoss lets the add go through even after state is saved; the
            // change is then not restored with saved state.
            getFragmentManager().beginTransaction().add(R.id.alretraVideoCut, mVideoFragement).commitAllowingStateLoss();
            if (mHasPhotosFragment != null) {
                // The photo child is removed in its own transaction, after the video child is
                // added.
                getFragmentManager().beginTransaction().remove(mHasPhotosFragment).commitAllowingStateLoss();
                mHasPhotosFragment.setUserVisibleHint(true);
                mHasPhotosFragment = null;
            }
            alretraPhotoFragment.setVisibility(View.GONE);
            alretraVideo.setVisibility(View.VISIBLE);
        }

    }//加载视频片段Fragment

    /**
     * Mirror of setFragement for the photo tab: it hides the button bar, and if a photo child is
     * created, it hides and removes the video child.
     */
    private void getHasPhotoFrgment() {
        alretraVideoThree.setVisibility(View.GONE);
        alretraPhotoFragment.setVisibility(View.VISIBLE);
        alretraVideo.setVisibility(View.GONE);
        if (mHasPhotosFragment == null) {
            mHasPhotosFragment = new HasPhotosFragment();
            if (mVideoFragement != null) {
                mVideoFragement.setUserVisibleHint(false);
            }
            getFragmentManager().beginTransaction().add(R.id.alretraPhotoFragment, mHasPhotosFragment).commitAllowingStateLoss();
            if (mVideoFragement != null) {
                getFragmentManager().beginTransaction().remove(mVideoFragement).commitAllowingStateLoss();
                mVideoFragement.setUserVisibleHint(true);
                mVideoFragement = null;
            }
            alretraPhotoFragment.setVisibility(View.VISIBLE);
            alretraVideo.setVisibility(View.GONE);
        }
    }//加载图片片段Fragment

    /**
     * Called after a successful copy and from onDestroy; cancel(true) may interrupt a running
     * task, and the reference is cleared so lazyLoad can start a new one.
     */
    private void cancelInitData() {
        if (mInitData != null) {
            mInitData.cancel(true);
            mInitData = null;
            PreferenceUtils.getPrefBoolean(AlretraDroneApplication.getInstance(), Constants.DOWNLOAD_FILE_UPDATE, false);
        }
    }
    private void addVideoAndPhotoFragmet() {
        // A clip fragment that is already present is reused, so repeated calls do not stack
        // fragments in alretraVideoCut.
        if (mVideoFragement == null) {
            mVideoFragement = new VideoAddDataFragement();
            mVideoFragement.setUserVisibleHint(false);
            getFragmentManager().beginTransaction().add(R.id.alretraVideoCut, mVideoFragement).commitAllowingStateLoss();
        }
        alretraPhotoFragment.setVisibility(View.GONE);
        alretraVideo.setVisibility(View.VISIBLE);
    }//片段默认加载视频片段Fragment

    /**
     * 初始化控件
     *
     * @param view
     */
    private void init(final View view) {
        // The checked button's tag selects the tab: "1" is video and "2" is photo. A tag that is
        // not an integer string makes parseInt throw, and other integers do nothing.
        alretraVideoRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                final int rbId = radioGroup.getCheckedRadioButtonId();
                final RadioButton choiceRb = ((RadioButton) view.findViewById(rbId));
                int mColor = ContextCompat.getColor(getActivity(), R.color.bg_transparent);
                int mTagIndex = Integer.parseInt(String.valueOf(choiceRb.getTag()));
                switch (mTagIndex) {
                    case 1:
                        alretraVideoTab.setBackgroundResource(R.drawable.alretra_501_video_crop_tab_left_bg);
                        alretraPictureTab.setBackgroundColor(mColor);
                        setFragement();//加载视频片段Fragment
                        // cutTableTag records the active tab: false for video, true for photo.
                        cutTableTag = false;
                        break;
                    case 2:
                        alretraVideoTab.setBackgroundColor(mColor);
                        alretraPictureTab.setBackgroundResource(R.drawable.alretra_501_video_crop_tab_right_bg);
                        getHasPhotoFrgment();//加载图片片段Fragment
                        cutTableTag = true;
                        break;
                    default:
                        break;
                }
            }
        });
        // 点击事件
        alretraVideoBack.setOnClickListener(clickListener);
        alretraVideoSelectFile.setOnClickListener(clickListener);
        alretraVideoManagerVideoBtn.setOnClickListener(clickListener);
    }

    /**
     * 点击事件
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.alretraVideoSelectFile:
                    Intent open_select_panel = new Intent(getActivity(), SelectPicPopupWindow.class);
                    // Request code 1 is what onActivityResult matches on.
                    startActivityForResult(open_select_panel, 1);
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent is ignored; the chosen action arrives as the "name" extra.
        if (null != data) {
            String mMethodname = data.getStringExtra("name");
            if (requestCode == 1) {
                switch (mMethodname) {
                    case "10"://管理相机
                        // With no air connection, a dialog is shown whose two buttons only dismiss
                        // it; otherwise one of two manager screens is opened.
                        if (!drone.airConnectionStatus.isAirConnection()) {
                            CropVideoDialog.Builder builder = new CropVideoDialog.Builder(getActivity());
                            builder.setTitle(getResources().getString(R.string.alretra_501_video_corp_no_sdcard_disconnected));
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
                                            dialog.dismiss();
                                        }
                                    });
                            // Devices with a navigation bar use the show overload that takes the
                            // Activity.
                            if (!Utils.checkDeviceHasNavigationBar(getActivity())) {
                                builder.create().show();
                            } else {
                                builder.create().show(getActivity());
                            }
                            builder.setCancelable(false);
                        } else if (!Constants.changePhotoManager) {
                            startActivity(new Intent(getActivity(), FragmentMain.class));

                        } else {
                            startActivity(new Intent(getActivity(), PhotoManagerActivity.class));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public boolean cutTableTag = false;//true 图片切换

    /**
     * Tears down all three children and rebuilds the photo view. If the photo tab was not already
     * checked, setChecked fires the tab listener, which builds a new photo child and drops the
     * video child. The final getHasPhotoFrgment then only sets visibility. If the tab was already
     * checked, no listener runs, so the final call creates the photo child.
     */
    public void onImportPhotoListener() {
        // 点击导入照片之后操作
        if (mHasPhotosFragment != null) {
            getFragmentManager().beginTransaction().remove(mHasPhotosFragment).commitAllowingStateLoss();
            mHasPhotosFragment = null;
        }
        alretraPictureTab.setChecked(true);
        if (mVideoFragement != null) {
            getFragmentManager().beginTransaction().remove(mVideoFragement).commitAllowingStateLoss();
            mVideoFragement = null;
        }
        if (mPhotosFragment != null) {
            getFragmentManager().beginTransaction().remove(mPhotosFragment).commitAllowingStateLoss();
            mPhotosFragment = null;
        }
        // Blocks the calling thread for 500 ms before the final switch.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        getHasPhotoFrgment();
    }

    /**
     * Dropping the video child first makes setFragement build a fresh one and also remove any
     * photo child, so the clip list reloads.
     */
    public void onManagerCancelListener() {
        // 点击后相机的取消
        LogX.e("-------------onManagerCancelListener------------>");
        if (mVideoFragement != null) {
            getFragmentManager().beginTransaction().remove(mVideoFragement).commitAllowingStateLoss();
            mVideoFragement = null;
        }
        setFragement();
    }

    /**
     * Same reload as onManagerCancelListener: the video child is discarded and rebuilt through
     * setFragement.
     */
    public void onAddCancelListener() {
        // 点击后添加的取消
        LogX.e("-------------onAddCancelListener------------>");
        if (mVideoFragement != null) {
            getFragmentManager().beginTransaction().remove(mVideoFragement).commitAllowingStateLoss();
            mVideoFragement = null;
        }
        setFragement();
    }

    // 选择视频取消

    /**
     * @param isPhotoFragment true 拿到照片操作对象
     */
    public void cancelSelectVideo(boolean isPhotoFragment) {
        // The named child must exist at call time, since the field is used without a null check;
        // the same holds for deleteSelectVideo and makeSelectVideo.
        if (!isPhotoFragment) {
            mVideoFragement.cancelSelectList();
        } else {
            mHasPhotosFragment.cancelSelectPic();
        }
    }

    // 删除视频

    /**
     * @param isPhotoFragment true 拿到照片操作对象
     */
    public void deleteSelectVideo(boolean isPhotoFragment) {
        if (!isPhotoFragment) {
            mVideoFragement.deleteSelectList();
        } else {
            mHasPhotosFragment.deleteSelectPic();
        }
    }

    // 合成视频

    /**
     * @param isPhotoFragment ture 拿到照片操作对象
     */
    public void makeSelectVideo(boolean isPhotoFragment) {
        if (!isPhotoFragment) {
            mVideoFragement.makeSelectVideo();
        } else {
            mHasPhotosFragment.makeSelectPic();
        }
    }


    /**
     * Copies the "music" asset folder to Alretra/tempMovie/music/ off the main thread, then clears
     * the update preference on the main thread.
     */
    private class InitData extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            // 本地
            FileUtils.getInstance(AlretraDroneApplication.getInstance())
                    .copyAssetsToSD("music", "Alretra/tempMovie/music/")
                    .setFileOperateCallback(new FileUtils.FileOperateCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFailed(String error) {

                        }
                    });
            // The only return is true, whatever the copy does; its callback is attached after the
            // copy call and both handlers are empty.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // The flag is cleared whatever the result, so the next lazyLoad skips the copy until
            // the preference is set again.
            PreferenceUtils.setPrefBoolean(AlretraDroneApplication.getInstance(), Constants.DOWNLOAD_FILE_UPDATE, false);
            if (aBoolean) {
                mHasLoadedOnce = true;
                // The task has already finished, so this mainly clears mInitData so that a later
                // update can start a new task.
                cancelInitData();
            } else {
                LogX.e("------>加载失败");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from drone events first, then stops any pending copy task after the
        // superclass teardown.
        this.drone.events.removeDroneListener(this);
        super.onDestroy();
        cancelInitData();
    }
}
