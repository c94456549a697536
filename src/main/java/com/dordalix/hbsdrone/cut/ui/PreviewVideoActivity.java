/*
 * Plays one video whose path comes from the "playPath" extra and keeps a seek bar and two time
 * labels in step with playback. A background thread (run) posts message 3 about every 100 ms to
 * the handler, which reads duration and position from the VideoView and updates the views on the
 * main thread. startThread and stopThread share the isExitShare flag, the mThread reference and
 * the tag counter, and the thread is stopped on completion, on delete and in onDestroy so the loop
 * ends. Taps on the video area toggle play and pause, and confirming delete returns a result with
 * "tag" "10" for the caller to act on.
 */
package com.dordalix.hbsdrone.cut.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.activities.helpers.BaseActivity;
import com.dordalix.hbsdrone.cut.bean.MakeMovieBean;
import com.dordalix.hbsdrone.cut.uitls.CutUtils;
import com.dordalix.hbsdrone.cut.widgets.CropVideoDialog;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;

public class PreviewVideoActivity extends BaseActivity implements Runnable{

	private AlretraDrone drone;
    private AlretraDroneApplication app;
	private String playPath;
	private boolean isExitShare = false;//进度刷新线程是否在运行
	private Thread mThread;
	/**
	 * Counts how often the seek bar maximum was set, so it is set once from a valid duration
	 * after each startThread.
	 */
	private int tag = 0;
    private ImageView alretraVideoPreviewBack,alretraPreviewPause;
    private VideoView mVideoView;
	private RelativeLayout alretraPreviewVideoViewLay;
	private TextView alretraPreviewStartTime,alretraPreviewEndTime;
	private SeekBar alretraPreviewSeekBar;
	private Button alretraVideoMakeDetele,alretraVideoMakeMov;
	
	@Override
	public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
		// Hides the navigation bar before base setup; onWindowFocusChanged hides it again each
		// time the window regains focus.
		hideNavigationBar();
		super.onCreate(savedInstanceState, persistentState);
	}
	
	@Override
	protected int getContentViewId() {
		app = (AlretraDroneApplication) AlretraDroneApplication.getApplication();
        drone = app.drone;
		return R.layout.alretra_501_video_preview_video;
	}
	@Override
	protected void findViews() {
		alretraVideoPreviewBack			= (ImageView)findViewById(R.id.alretraVideoPreviewBack);
		alretraPreviewPause				= (ImageView)findViewById(R.id.alretraPreviewPause);
		mVideoView						= (VideoView) findViewById(R.id.alretraPreviewVideoView);
		alretraPreviewStartTime			= (TextView) findViewById(R.id.alretraPreviewStartTime);
		alretraPreviewEndTime			= (TextView) findViewById(R.id.alretraPreviewEndTime);
		alretraPreviewSeekBar			= (SeekBar) findViewById(R.id.alretraPreviewSeekBar);
		alretraVideoMakeMov				= (Button) findViewById(R.id.alretraVideoMakeMov);
		alretraVideoMakeDetele			= (Button) findViewById(R.id.alretraVideoMakeDetele);
		alretraPreviewVideoViewLay		= (RelativeLayout) findViewById(R.id.alretraPreviewVideoViewLay);
	}
	@Override
	protected void init() {
		playPath = getIntent().getStringExtra("playPath");
		// Playback starts at once, so the pause icon is hidden and progress starts at 0; the seek
		// bar maximum is set later by the handler once a duration is known.
		alretraPreviewPause.setVisibility(View.GONE);
        mVideoView.setVideoPath(playPath);
        mVideoView.requestFocus();
        mVideoView.start();
        alretraPreviewSeekBar.setProgress(0);
	}
	@Override
	protected void widgetListener() {
		alretraVideoPreviewBack.setOnClickListener(mClickListener);
		alretraPreviewVideoViewLay.setOnClickListener(mClickListener);
		alretraVideoMakeMov.setOnClickListener(mClickListener);
		alretraVideoMakeDetele.setOnClickListener(mClickListener);
        // Progress updates begin together with playback; startThread does nothing if a thread
        // already exists.
        startThread();
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// On completion the thread is stopped so no more ticks arrive, the pause icon
				// shows and the video is rewound; a later tap on the video area starts a fresh
				// thread because stopThread cleared mThread.
				stopThread();
				alretraPreviewPause.setVisibility(View.VISIBLE);
				mVideoView.seekTo(0);
				alretraPreviewSeekBar.setProgress(0);
			}
		});
        alretraPreviewSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags seek the player; progress set by the handler also fires this
				// callback with fromUser false and is ignored, so ticks never cause seeks.
				// Progress is in milliseconds because the maximum is the duration in milliseconds.
				if(fromUser){
                    mVideoView.seekTo(progress);
                    alretraPreviewSeekBar.setProgress(progress);
				}
			}
		});
	}
	public void steData(){
		MakeMovieBean bean = new MakeMovieBean();
		bean.setMovieId(1);
		bean.setMoviePath(playPath);
		bean.setMovieTimes(CutUtils.getVideoDetial(playPath));
		
	}
	/**
	 * 点击事件
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.alretraVideoPreviewBack:
	            drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CUT_PREVIEW_VIDEO_FINISH, 0);
	            // Playback is stopped only if still playing; onDestroy stops the thread and
	            // releases playback again.
	            if(mVideoView.isPlaying()){
	    			mVideoView.stopPlayback();
	            }
				PreviewVideoActivity.this.finish(); 
				break;
			case R.id.alretraPreviewVideoViewLay:
				//播放/暂停视频
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
					alretraPreviewPause.setVisibility(View.VISIBLE);
                } else {
                    mVideoView.start();
					alretraPreviewPause.setVisibility(View.GONE);
                    startThread();
                }
				break;
			case R.id.alretraVideoMakeMov://编辑
				Intent intent2 = new Intent();
				// MakeMovieActivity is opened without any extras, and this screen finishes.
				intent2.setClass(PreviewVideoActivity.this, MakeMovieActivity.class);
				startActivity(intent2);
				finish();
				break;
			case R.id.alretraVideoMakeDetele://删除
				final CropVideoDialog.Builder builder = new CropVideoDialog.Builder(PreviewVideoActivity.this);
				builder.setTitle(getResources().getString(R.string.alretra_501_video_corp_delet_item_video));
				builder.setPositiveButton(getResources().getString(R.string.alretra_501_video_corp_cancel), new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setNegativeButton(getResources().getString(R.string.alretra_501_video_corp_ok), new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						// The thread is stopped before finishing so its loop ends and no more
						// messages are posted to this activity.
						stopThread();
						Intent intent = new Intent();
						intent.putExtra("tag", "10");
						// Result code 0 equals RESULT_CANCELED, so the caller identifies the
						// deletion by the "tag" extra "10".
						setResult(0, intent);
						dialog.dismiss();
						finish();
					}
				});
				builder.create().show();
				builder.setCancelable(false);
				break;
			}
		}
	};
	@Override
	protected void onPause() {
		if (mVideoView != null) {
			mVideoView.pause();
		}
		super.onPause();
	}
	@Override
	protected void onResume() {
		if (mVideoView != null) {
			mVideoView.resume();
		}
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// Ends the refresh loop first, then releases the player.
		stopThread();
		if(mVideoView != null){
			mVideoView.stopPlayback();
		}
		super.onDestroy();
	}
	/**
	 * 开启当前线程
	 */
    public void startThread() {
        // The null check keeps one refresh thread at a time; isExitShare is set before start so
        // the loop in run does not see false and exit on its first check.
        if (mThread == null) {
            mThread = new Thread(this);
            isExitShare = true;
            mThread.start();
        }
    }
    /**
	 * 关闭当前线程
	 */
	public void stopThread() {
        if (mThread != null && mThread.isAlive()) {
            try {
                // Waits 200 ms on the calling thread before clearing the flag; the thread only
                // acts if the refresh thread is still alive.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            isExitShare = false;
            // interrupt wakes the thread from its sleep; run catches that, posts one last tick,
            // then sees the flag false and returns. tag is reset so the next startThread sets the
            // seek bar maximum again.
            mThread.interrupt();
            mThread = null;
            tag = 0;
            if (mVideoView.isPlaying()) {
            	mVideoView.stopPlayback();
            }
        }
	}
    /**
     * 刷新播放进度和时间
     */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 3 is the only kind the run loop sends.
			if (msg.what == 3) {
				if (tag < 1 && mVideoView.getDuration() > 0) {
					tag++;
					// getDuration() is invalid until the player is prepared, so the maximum is
					// set on the first tick that has a valid duration.
					alretraPreviewSeekBar.setMax(mVideoView.getDuration());
				}
				if (mVideoView != null){
					// Duration and position are in milliseconds and cut to whole seconds for the
					// labels, e.g. 125400 ms becomes 125 before CutUtils.secToTimeInt formats it;
					// the seek bar gets raw milliseconds to match its maximum.
					String duration = CutUtils.secToTimeInt(mVideoView.getDuration()/1000);
					String second = CutUtils.secToTimeInt(mVideoView.getCurrentPosition()/1000);
					alretraPreviewStartTime.setText(second);
					alretraPreviewEndTime.setText(duration);
					alretraPreviewSeekBar.setProgress(mVideoView.getCurrentPosition());
				}
			}
		};
	};
	@Override
	public void run() {
        // Each pass sleeps about 100 ms, giving roughly ten refreshes a second, and sends a new
        // Message each time.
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
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			hideNavigationBar();
		}
	}
	public void hideNavigationBar(){
        int uiOptions = 0;
        // Below API 19 SYSTEM_UI_FLAG_IMMERSIVE is not available, so LOW_PROFILE is used in its
        // place; from 19 on, IMMERSIVE replaces it.
        if (Build.VERSION.SDK_INT < 19) {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        } else {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        try{
        	// Any failure while setting the flags is printed and ignored, leaving the bars as they
        	// were.
        	getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }catch(Exception e){
        	e.printStackTrace();
        }
	}
	
}
