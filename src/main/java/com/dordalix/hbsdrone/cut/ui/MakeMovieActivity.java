/*
 * Joins the clips chosen earlier into one preview clip, plays it under looping background music
 * picked from a grid, and exports the clip with that music to a new file. After the views are
 * found, an AsyncTask joins the clip paths from CutConstants.makeMovieBeans into a temp file. When
 * it finishes, it hides the busy overlay, starts the preview and the default music, and marks the
 * first grid row as selected. A polling thread started by startThread posts a message about every
 * 100 ms, and the handler uses the video position to move the segment strip and update the time
 * label. Tapping Next trims the music to the clip length on a worker thread, muxes the two into a
 * file named by the clock, and closes the screen on success.
 */
package com.dordalix.hbsdrone.cut.ui;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.activities.helpers.BaseActivity;
import com.dordalix.hbsdrone.cut.bean.MakeMovieBean;
import com.dordalix.hbsdrone.cut.uitls.CutConstants;
import com.dordalix.hbsdrone.cut.uitls.CutUtils;
import com.dordalix.hbsdrone.cut.uitls.FuckCutAdd;
import com.dordalix.hbsdrone.cut.widgets.DragUtils;
import com.dordalix.hbsdrone.cut.widgets.FullScreenVideoView;
import com.dordalix.hbsdrone.cut.widgets.HorizonalSegmentView;
import com.dordalix.hbsdrone.utils.LogX;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.bean.CommonNotify;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 合成视频
 */
public class MakeMovieActivity extends BaseActivity implements Runnable {

    /**
     * Music entries for the grid, each a map with the keys "text", "image" (a decoded Bitmap) and
     * "music" (an asset file name). It is filled in initGetData and handed to the adapter as the
     * same object.
     */
    private List<Map<String, Object>> list;
    private RelativeLayout alretraMakeMovieViewLay;
    private RelativeLayout alretraShearRedLineRelative;
    private ImageView alretraMakeMovieBack;
    private ImageView alretraMakeMovieDeteleImg;
    private ImageView alretraMakeMoviePauseImg;
    private TextView alretraMakeMovieNext;
    private TextView alretraMakeMoviePlayTime;

    private FullScreenVideoView mVideoView;
    private GridView mGridView;
    private SelectMusicAdapter musicAdapter;
    private HorizonalSegmentView alretraHorizonalSegmentView;

    /**
     * Player for the background music. It is null until playMusic first runs, is replaced on each
     * playMusic call, and is released and set to null in onDestroy.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Scratch reference reused while building each entry of list; after initGetData it points at
     * the last entry added.
     */
    private Map<String, Object> mMusicMap;
    private AlretraDroneApplication app;
    private AlretraDrone drone;

    /**
     * Busy overlay, shown while the clips are joined and while the export runs.
     */
    private FrameLayout makeVideoDialogFly;

    /**
     * 从视频数组传过来的数据
     */
    private List<MakeMovieBean> mMakeMovieBeanList;
    /**
     * Loop flag for run(). startThread sets it true and stopThread sets it false, and the polling
     * loop keeps posting while it is true.
     */
    private boolean isExitShare = false;

    /**
     * Folder for the joined clip. doInBackground creates it, and exitMakeMovie deletes its two
     * temp files.
     */
    private String tempPath = CutConstants.ALRETRA_VIDEO_ADD_MOVIE_TEMP;
    /**
     * This is the merged clip in the temp folder. exitMakeMovie deletes the same path, and the
     * "Next" handler reads it again as ALRETRA_VIDEO_ADD_MOVIE_TEMP + "temp.mp4".
     */
    private String tempPaths = tempPath + "temp.mp4";
    /**
     * Running sum of getMovieTimes over every clip, added to in doInBackground.
     */
    private long movieTime;
    /**
     * 合成视频的Task
     */
    AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

        @Override
        protected Void doInBackground(Void... params) {
            //视频的list
            mMakeMovieBeanList = CutConstants.makeMovieBeans;
            // One path slot per clip, filled in list order, so the joined clip follows the order
            // of makeMovieBeans: three clips give paths at indices 0, 1 and 2.
            String[] addPath = new String[mMakeMovieBeanList.size()];
            //视频时间累计
            for (int i = 0; i < mMakeMovieBeanList.size(); i++) {
                movieTime += mMakeMovieBeanList.get(i).getMovieTimes();
                //视频路径
                addPath[i] = mMakeMovieBeanList.get(i).getMoviePath();
            }
            // An IOException from creating the folder or joining is only printed. onPostExecute
            // still runs and points the video view at tempPaths either way.
            try {
                LogX.e("addPath:" + addPath.length);
                //创建文件夹
                CutUtils.creatFileDir(tempPath, MakeMovieActivity.this);
                //合成视频
                FuckCutAdd.appendVideo(addPath, tempPaths);
                //更新相册
                MediaScannerConnection.scanFile(MakeMovieActivity.this, new String[]{tempPaths}, null, null);
                LogX.e("addPath:");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread, so views can be changed here; the overlay shown in findViews
            // is hidden first.
            makeVideoDialogFly.setVisibility(View.GONE);
            //开始刷新进度
            startThread();
            //播放视频
            mVideoView.setVideoPath(tempPaths);
            mVideoView.requestFocus();
            mVideoView.start();
            //播放默认音乐
            playMusic("airsights.m4a");
            // Selecting row 0 resets playTemp to -1. The rebind of row 0 that follows therefore
            // stops polling and music, restarts the same asset, and restarts the video if
            // stopThread stopped it.
            musicAdapter.setSeclection(0);
            musicAdapter.notifyDataSetChanged();
        }
    };
    /**
     * A tap only records the index and marks the row. The music switch happens when getView
     * rebinds that row after notifyDataSetChanged.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectMusicIndex = position;
            musicAdapter.setSeclection(position);
            musicAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Index into list of the chosen music; the export thread reads it only to log the entry's
     * "music" name.
     */
    private int selectMusicIndex = 0;
    /**
     * Set true by startThread, and false by stopThread and the completion listener. The tap
     * handler and setVideoToPoint read it to choose between rebuilding the music player and
     * resuming or seeking the current one.
     */
    private boolean videoPlayOver;
    /**
     * Asset name last passed to playMusic. The tap handler replays it, and the export reads a file
     * of this name under CutConstants.sdcardMusicPath.
     */
    private String musicPlayPath;
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {//视频处理部分
                case R.id.alretraMakeMovieBack:
                    exitMakeMovie();
                    break;
                case R.id.alretraMakeMovieViewLay:
                    // Pausing stops both video and music and shows the pause icon. mMediaPlayer
                    // must already exist, which holds once onPostExecute has called playMusic.
                    if (mVideoView.isPlaying()) {
                        mVideoView.pause();
                        alretraMakeMoviePauseImg.setVisibility(View.VISIBLE);
                        mMediaPlayer.pause();
                    } else {
                        mVideoView.start();
                        alretraMakeMoviePauseImg.setVisibility(View.GONE);
                        // When videoPlayOver is false, after completion or stopThread, playMusic
                        // builds a new player that starts from the beginning and restarts polling.
                        // Otherwise the paused player resumes where it stopped.
                        if (!videoPlayOver) {
                            playMusic(musicPlayPath);
                        } else {
                            mMediaPlayer.start();
                        }
                    }
                    break;
                case R.id.alretraMakeMovieNext:
                    makeVideoDialogFly.setVisibility(View.VISIBLE);
                    // Music trimming and muxing block, so they run off the UI thread. The overlay
                    // stays visible until the export ends.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Trims only when both durations, in milliseconds, are positive; if
                            // either is not, no trimming call is made on this path.
                            if (mVideoView.getDuration() > 0 && mMediaPlayer.getDuration() > 0) {
                                // Logs the remainder of video length over music length: a 25000 ms
                                // clip with a 10000 ms track logs 5000.
                                LogX.e("mVideoView.getDuration():" + mVideoView.getDuration() % mMediaPlayer.getDuration() + ",mMediaPlayer.getDuration():" + mMediaPlayer.getDuration());
                                LogX.e(" mVideoView.getDuration():" + mVideoView.getDuration() + " , mMediaPlayer.getDuration():" + mMediaPlayer.getDuration() + "    ,musicPlayPath:" + CutConstants.sdcardMusicPath + musicPlayPath);
                                LogX.e("name------------>" + list.get(selectMusicIndex).get("music").toString());
                                // getMusicFile runs while this log text is built, so the trimming
                                // happens here. It receives the video length, the music length,
                                // the music source path and the temp output path.
                                LogX.e("处理成功:" + FuckCutAdd.getMusicFile(MakeMovieActivity.this, mVideoView.getDuration(), mMediaPlayer.getDuration(), CutConstants.sdcardMusicPath + musicPlayPath, CutConstants.ALRETRA_VIDEO_ADD_MUSIC_TEMP_PATH) + "   ,MakeMovieActivity.this:" + MakeMovieActivity.this);
                            }
                            CutUtils.creatFileDir(CutConstants.ALRETRA_VIDEO_ADD_MOVIE_TEMP, MakeMovieActivity.this);
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            long currentTimeMillis = System.currentTimeMillis();
                            // The output name is the millisecond clock value plus ".mp4" inside
                            // ALRETRA_CROP_PATH, so exports started in different milliseconds get
                            // different files.
                            String path = CutConstants.ALRETRA_CROP_PATH + currentTimeMillis + ".mp4";
                            // Muxes the trimmed music from ALRETRA_VIDEO_ADD_MUSIC_TEMP_PATH with
                            // the joined clip, which is the same temp file as tempPaths.
                            boolean isSuccess = FuckCutAdd.addMusicMovie(MakeMovieActivity.this, CutConstants.ALRETRA_VIDEO_ADD_MUSIC_TEMP_PATH, CutConstants.ALRETRA_VIDEO_ADD_MOVIE_TEMP + "temp.mp4", path);
                            LogX.e("isSuccess is:" + isSuccess);
                            // The finish event is sent and the screen closed only when
                            // addMusicMovie succeeded. Otherwise the overlay is hidden.
                            if (isSuccess) {
                                drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CUT_CUTVIDEO_FINISH, CommonNotify.DEFAUL);
                                // exitMakeMovie is called on this worker thread; it posts the
                                // overlay change to the UI thread itself before calling finish.
                                exitMakeMovie();
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        makeVideoDialogFly.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    }).start();
                    break;
            }
        }
    };

    @Override
    protected int getContentViewId() {
        // Caches the application and its drone; the export thread uses drone to send the finish
        // event.
        app = (AlretraDroneApplication) AlretraDroneApplication.getApplication();
        drone = app.drone;
        return R.layout.alretra_501_video_make_movie_back;
    }


    @Override
    protected void init() {
    }

    @Override
    protected void findViews() {
        alretraMakeMovieViewLay = (RelativeLayout) findViewById(R.id.alretraMakeMovieViewLay);
        alretraShearRedLineRelative = (RelativeLayout) findViewById(R.id.alretraShearRedLineRelative);
        alretraMakeMovieBack = (ImageView) findViewById(R.id.alretraMakeMovieBack);
        alretraMakeMovieDeteleImg = (ImageView) findViewById(R.id.alretraMakeMovieDeteleImg);
        alretraMakeMoviePauseImg = (ImageView) findViewById(R.id.alretraMakeMoviePauseImg);
        alretraMakeMovieNext = (TextView) findViewById(R.id.alretraMakeMovieNext);
        alretraMakeMoviePlayTime = (TextView) findViewById(R.id.alretraMakeMoviePlayTime);
        mVideoView = (FullScreenVideoView) findViewById(R.id.alretraMakeMovieVideoView);
        mGridView = (GridView) findViewById(R.id.alretraMakeMusicGridView);
        alretraHorizonalSegmentView = (HorizonalSegmentView) findViewById(R.id.alretraHorizonalSegmentView);

        makeVideoDialogFly = (FrameLayout) findViewById(R.id.makeVideoDialogFly);


        // Posted so that it runs after the view is attached and laid out. initData receives
        // mMakeMovieBeanList, which doInBackground assigns from CutConstants.makeMovieBeans.
        alretraHorizonalSegmentView.post(new Runnable() {
            @Override
            public void run() {
                DragUtils.setupDragDelete(alretraMakeMovieDeteleImg, alretraHorizonalSegmentView.getRootView(), new DragUtils.OnDragDeletedListener() {
                    @Override
                    public void onDragDeleted(View view, int deletePosition) {
                        // Dropping a segment on the delete icon passes that segment's position to
                        // updateData.
                        alretraHorizonalSegmentView.updateData(deletePosition);
                    }

                });
                alretraHorizonalSegmentView.initData(mMakeMovieBeanList);
            }
        });

        //初始化红色线的位置
        alretraShearRedLineRelative.post(new Runnable() {
            @Override
            public void run() {
                // Centres the red line on the dimension offset: a 100 px dimension and a 4 px wide
                // line give X = 100 - 2 = 98. It runs through post so that getWidth returns the
                // measured width.
                float locationX = getResources().getDimensionPixelSize(R.dimen.v2_multimoment_edit_textline) - alretraShearRedLineRelative.getWidth() / 2;
                alretraShearRedLineRelative.setX(locationX);
            }
        });

        // The overlay stays up while the clips are joined. If getSelectVideoList returns false,
        // the screen closes and the task never starts.
        makeVideoDialogFly.setVisibility(View.VISIBLE);
        boolean selectVideoData = CutUtils.getSelectVideoList(this);
        if (!selectVideoData) {
            finish();
        } else {
            task.execute();
        }
    }

    @Override
    protected void initGetData() {
        super.initGetData();
        list = new ArrayList<>();
        mMusicMap = new HashMap<>();
        mMusicMap.put("text", "see you again");
        mMusicMap.put("image", BitmapFactory.decodeResource(getResources(), R.drawable.alretra_501_video_music_01));
        mMusicMap.put("music", "airsights.m4a");
        list.add(mMusicMap);

        mMusicMap = new HashMap<>();
        mMusicMap.put("text", "try everything");
        mMusicMap.put("image", BitmapFactory.decodeResource(getResources(), R.drawable.alretra_501_video_music_02));
        mMusicMap.put("music", "BIKE.m4a");
        list.add(mMusicMap);

        mMusicMap = new HashMap<>();
        mMusicMap.put("text", "song from as secrent");
        mMusicMap.put("image", BitmapFactory.decodeResource(getResources(), R.drawable.alretra_501_video_music_03));
        mMusicMap.put("music", "BOBSLED.m4a");
        list.add(mMusicMap);


        mMusicMap = new HashMap<>();
        mMusicMap.put("text", "scarborough faire");
        mMusicMap.put("image", BitmapFactory.decodeResource(getResources(), R.drawable.alretra_501_video_music_04));
        mMusicMap.put("music", "CHAMPLONS.m4a");
        list.add(mMusicMap);

        int size = list.size();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Sizes the grid so every entry fits in one sideways row, counting 70 + 4 dp per entry: 4
        // entries at density 2.0 give 4 * 74 * 2.0 = 592 px.
        int gridviewWidth = (int) (size * (70 + 4) * dm.density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(params); // 设置GridView
        mGridView.setColumnWidth(CutUtils.dip2px(this, 70));
        mGridView.setHorizontalSpacing(CutUtils.dip2px(this, 5));
        mGridView.setStretchMode(GridView.NO_STRETCH);
        // One column per entry keeps all entries in a single row.
        mGridView.setNumColumns(size);
        musicAdapter = new SelectMusicAdapter(getApplicationContext(), list);
        mGridView.setAdapter(musicAdapter);//设置list数据
        mGridView.setOnItemClickListener(mItemClickListener);
    }

    /**
     * 播放音乐
     */
    public void playMusic(String fileName) {
        // Starts polling only when videoPlayOver is false; startThread also does nothing while
        // mThread is set.
        if (!videoPlayOver) {
            startThread();
        }
        // The name is recorded before loading, so it is kept even if opening the asset fails.
        musicPlayPath = fileName;
        // A new player is created on every call. The previous one is released first.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = new MediaPlayer();//创建MediaPlayer
        AssetFileDescriptor fd = null;
        try {
            // fileName is an asset name, and openFd needs the asset stored uncompressed. Any
            // failure here is caught and printed, and mMediaPlayer keeps the new player that was
            // never prepared.
            fd = getAssets().openFd(fileName);

            LogX.e("getFileDescriptor:" + fd.getFileDescriptor() + "    ,fileName:" + fileName);
            //将音乐添加到MediaPlayer对象中
            mMediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            mMediaPlayer.prepare();//预加载音频
            // Looping keeps the music going under a clip that is longer than the track.
            mMediaPlayer.setLooping(true);
            mMediaPlayer.start();//播放
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 停止音乐的播放
     */
    public void stopMusic() {
        // Guarded by isPlaying, so a paused player stays paused rather than stopped.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
    }

    @Override
    protected void widgetListener() {
        alretraMakeMovieBack.setOnClickListener(mClickListener);
        alretraMakeMovieViewLay.setOnClickListener(mClickListener);
        alretraMakeMovieNext.setOnClickListener(mClickListener);
        // The overlay shares the listener, but its id matches no case, so taps on it are absorbed
        // without action.
        makeVideoDialogFly.setOnClickListener(mClickListener);

        //视频播放结束
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion, polling stops, the pause icon shows and the music stops. The next
                // tap then builds a new music player because videoPlayOver is false.
                stopThread();
                alretraMakeMoviePauseImg.setVisibility(View.VISIBLE);
                //停止音乐
                stopMusic();
                videoPlayOver = false;
            }
        });

    }


    /**
     * 退出
     */
    private void exitMakeMovie() {
        // Deletes the two fixed temp files before closing. It may run off the UI thread, so the
        // overlay change is posted to that thread.
        CutUtils.delFile(tempPath + "temp.mp4", this);
        CutUtils.delFile(tempPath + "addTempMusic.m4a", this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                makeVideoDialogFly.setVisibility(View.GONE);
            }
        });
        finish();
    }

    /**
     * Seeks the preview to pos milliseconds and leaves it paused. The music seeks to the same
     * point wrapped by its length: pos 25000 with a 10000 ms track gives 5000.
     */
    public void setVideoToPoint(long pos) {
        if (mVideoView != null) {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            }
            mVideoView.seekTo((int) pos);
            alretraMakeMoviePauseImg.setVisibility(View.VISIBLE);

            if (videoPlayOver) {
                mMediaPlayer.seekTo((int) pos % mMediaPlayer.getDuration());
            }
        }
    }

    /**
     * 视频是否正在播放
     */
    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    /**
     * Resumes only the video; the music player is not touched.
     */
    public void startVideo() {
        if (mVideoView != null) {
            if (!mVideoView.isPlaying()) {
                mVideoView.start();
                alretraMakeMoviePauseImg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pauses only the video; the music keeps its current state.
     */
    public void pauseVideo() {
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
            alretraMakeMoviePauseImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            // Only the video is paused here; the music player is not paused.
            mVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {
            mVideoView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops polling and music, then releases the player and sets it to null.
        stopThread();
        stopMusic();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }

    /**
     * Polling thread running run(). It is non-null while polling, which makes repeat startThread
     * calls do nothing.
     */
    private Thread mThread;

    /**
     * Both flags are set true only when a new thread is created.
     */
    public void startThread() {
        if (mThread == null) {
            mThread = new Thread(this);
            mThread.start();
            isExitShare = true;
            videoPlayOver = true;
        }
    }

    public void stopThread() {
        if (mThread != null && mThread.isAlive()) {
            try {
                // Waits 500 ms on the calling thread before clearing the loop flag, so the poller
                // may post a few more updates during that wait.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            isExitShare = false;
            videoPlayOver = false;
            // The interrupt wakes the poller from its sleep. It prints the exception, posts one
            // more message, then sees the cleared flag and ends.
            mThread.interrupt();
            mThread = null;
            // Playback is stopped, not paused, so the video needs its path set again before it can
            // play; getView does this after a music switch.
            if (mVideoView.isPlaying()) {
                mVideoView.stopPlayback();
            }
        }
    }

    @Override
    public void run() {
        // Posts what = 3 about every 100 ms, and all view work happens in the handler.
        while (isExitShare) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Message message = new Message();
            message.what = 3;
            handler.sendMessage(message);
        }

    }

    /**
     * A Handler built with no arguments uses the looper of the thread that creates the activity,
     * so updates run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    if (mVideoView == null) {
                        break;
                    }
                    // A negative duration means no media is ready, so the update is skipped.
                    if (mVideoView.getDuration() < 0) {
                        break;
                    }
                    // The strip scrolls only while the video plays, but the time label below
                    // updates while paused too.
                    if (mVideoView.isPlaying()) {
                        alretraHorizonalSegmentView.updateScrollLocation(mVideoView.getCurrentPosition(), mVideoView.getDuration());
                    }

                    // Milliseconds are cut to whole seconds before formatting: 65432 ms becomes 65
                    // s.
                    String allDuration = CutUtils.secToTimeInt(mVideoView.getDuration() / 1000);
                    String secToTimeInt = CutUtils.secToTimeInt(mVideoView.getCurrentPosition() / 1000);
                    alretraMakeMoviePlayTime.setText(secToTimeInt + "/" + allDuration);
                    break;
            }
        }
    };

    /**
     * 选择音乐的适配器
     */
    private class SelectMusicAdapter extends BaseAdapter {
        /**
         * Receives the application context, which is used only to inflate rows.
         */
        private Context context;

        /**
         * Holds the same list object as the activity's list; assignment does not copy it.
         */
        private List<Map<String, Object>> map;

        public SelectMusicAdapter(Context context, List<Map<String, Object>> list) {
            this.context = context;
            map = list;
        }

        /**
         * -1 means no row is selected, so every row draws the plain background until setSeclection
         * is called.
         */
        private int clickTemp = -1;//标识选择的Item
        /**
         * Position whose music getView last started. -1 after a new selection.
         */
        private int playTemp = -1;

        /**
         * Resetting playTemp makes the next bind of this position start its music, even when the
         * same row is chosen again.
         */
        public void setSeclection(int position) {
            clickTemp = position;
            playTemp = -1;
        }

        @Override
        public int getCount() {
            return map.size();
        }

        @Override
        public Object getItem(int position) {
            return map.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.alretra_501_video_make_movie_music_grideview_item, null);
                holder.txt = (TextView) convertView.findViewById(R.id.alretraMakeMusicNmae);
                holder.img = (ImageView) convertView.findViewById(R.id.alretraMakeMusicGrideViewImage);
                holder.bg = (ImageView) convertView.findViewById(R.id.alretraMakeMusicGrideViewBg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (position == 0) {
                holder.bg.setImageResource(R.drawable.alretra_501_video_play_normal);
            }
            holder.txt.setText(map.get(position).get("text").toString());
            holder.img.setImageBitmap((Bitmap) (map.get(position).get("image")));
            // Binding a newly selected row switches the music once. Later rebinds of that
            // position only redraw it.
            if (clickTemp == position) {
                holder.bg.setImageResource(R.drawable.alretra_501_video_music_select_pressed);
                if (playTemp != position) {
                    playTemp = position;
                    // Music and polling stop before playMusic, so the new player and a new poller
                    // start fresh. stopThread also stops a playing video, which the check below
                    // restarts from tempPaths.
                    stopMusic();
                    stopThread();
                    playMusic(map.get(position).get("music").toString());
                    if (!mVideoView.isPlaying()) {
                        mVideoView.setVideoPath(tempPaths);
                        mVideoView.start();
                        alretraMakeMoviePauseImg.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.bg.setImageResource(R.color.tre);
            }
            return convertView;
        }

        private class ViewHolder {
            private TextView txt;
            private ImageView img;
            private ImageView bg;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back deletes the temp files and finishes, and the key is still passed on to the
                // base handler.
                exitMakeMovie();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
