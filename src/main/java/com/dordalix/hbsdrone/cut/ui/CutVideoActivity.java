/*
 * Plays a recorded video in a loop and lets the user mark segments on a thumbnail tag bar, then
 * trims each marked segment into its own file. A background ticker thread posts a message every
 * 100 ms, and the handler uses it to scroll the tag bar and refresh the time label while the video
 * plays. The buttons hand cut points to the tag bar and keep the red line and yellow rectangle in
 * step with it. Saving runs the trims on a worker thread, then notifies the drone event bus and
 * closes the screen.
 */
package com.dordalix.hbsdrone.cut.ui;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.activities.helpers.BaseActivity;
import com.dordalix.hbsdrone.cut.db.IVideoCropDao;
import com.dordalix.hbsdrone.cut.db.VideoCropDaoImpl;
import com.dordalix.hbsdrone.cut.uitls.CutConstants;
import com.dordalix.hbsdrone.cut.uitls.CutUtils;
import com.dordalix.hbsdrone.cut.uitls.FuckCutAdd;
import com.dordalix.hbsdrone.cut.widgets.CutTagInfo;
import com.dordalix.hbsdrone.cut.widgets.FullScreenVideoView;
import com.dordalix.hbsdrone.cut.widgets.AlretraCutTagBar;
import com.dordalix.hbsdrone.utils.LogX;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is also the Runnable for the progress ticker thread that startThread creates.
 */
public class CutVideoActivity extends BaseActivity implements Runnable {

	private ImageView alretraSheraVideoBack, alretraPreviewPauseImg;
	private FullScreenVideoView mVideoView;
	private Button alretraShearSaveBtn;
	private AlretraCutTagBar mAlretraCutTagBar;
	private RelativeLayout alretraShearVideoViewLay, redLine;
	private TextView alretraShearPlayTime;
	private String playPath;
	/**
	 * Total length read from the "Duration" extra and parsed as a long; it is only logged here.
	 */
	private long mDuration;
	private List<Bitmap> images;
	private IVideoCropDao pictureDao;
	/**
	 * Paths removed from disk in onDestroy; no code in this class adds to it.
	 */
	private List<String> list = new ArrayList<String>();

	private FrameLayout cutVideoDiaolog;
	private ImageView alretraShearYellowRect;
	private ImageView alretraShearbtn, alretraShearOkbtn, alretraShearDetelebtn;

	private AlretraDroneApplication app;
	private AlretraDrone drone;
	
	/**
	 * Loop flag for run(): set true when the ticker starts and false in stopThread, which ends the
	 * loop after its current pass.
	 */
	private boolean isExitShare = false;
	private Thread mThread;

	@Override
	protected int getContentViewId() {
		// The application and drone are fetched here because the base class asks for the layout id
		// first, so drone is ready before any click or handler message uses it.
		app = (AlretraDroneApplication) AlretraDroneApplication.getApplication();
		drone = app.drone;
		return R.layout.alretra_501_video_shera_video;
	}

	@Override
	protected void findViews() {

		alretraSheraVideoBack = (ImageView) this
				.findViewById(R.id.alretraSheraVideoBack);
		alretraPreviewPauseImg = (ImageView) this
				.findViewById(R.id.alretraPreviewPauseImg);
		mVideoView = (FullScreenVideoView) this
				.findViewById(R.id.alretraShearVideoView);
		alretraShearSaveBtn = (Button) this
				.findViewById(R.id.alretraShearSaveBtn);
		mAlretraCutTagBar = (AlretraCutTagBar) this
				.findViewById(R.id.alretraShearBitmapHorizontalScroll);

		alretraShearVideoViewLay = (RelativeLayout) this
				.findViewById(R.id.alretraShearVideoViewLay);
		redLine = (RelativeLayout) this.findViewById(R.id.alretraShearRedLineRelative);
		alretraShearPlayTime = (TextView) this
				.findViewById(R.id.alretraShearPlayTime);
		alretraShearYellowRect = (ImageView) this
				.findViewById(R.id.alretraShearYellowRect);
		alretraShearbtn = (ImageView) this.findViewById(R.id.alretraShearbtn);
		alretraShearOkbtn = (ImageView) this.findViewById(R.id.alretraShearOkbtn);
		alretraShearDetelebtn = (ImageView) this
				.findViewById(R.id.alretraShearDetelebtn);
		cutVideoDiaolog = (FrameLayout) this
				.findViewById(R.id.cutVideoDiaolog);
		
		// The red line sits at a quarter of the tag bar's display width, the same anchor the
		// yellow rectangle is placed against.
		setRedLine(mAlretraCutTagBar.getDisplayWidth() / 4, true);

	}

	@Override
	protected void initGetData() {
		super.initGetData();

		if (getIntent().getExtras() != null) {
			playPath = getIntent().getStringExtra("playPath");
			// Duration arrives as a Serializable String, so it is cast and then parsed; a
			// non-numeric value throws NumberFormatException.
			mDuration = Long.parseLong((String) getIntent().getExtras()
					.getSerializable("Duration"));
			LogX.e("playPath:" + playPath + "  ,mDuration:" + mDuration);

		}
	}

	@Override
	protected void init() {

		pictureDao = new VideoCropDaoImpl(CutVideoActivity.this);
		alretraPreviewPauseImg.setVisibility(View.GONE);
		mVideoView.setVideoPath(playPath);
		mVideoView.requestFocus();
		mVideoView.start();
		startThread();

		// Posting delays thumbnail loading until the tag bar has been laid out and has a size.
		mAlretraCutTagBar.post(new Runnable() {
			@Override
			public void run() {
				mAlretraCutTagBar.initDataByAnys(playPath);
			}
		});
	}

	@Override
	protected void widgetListener() {

		alretraSheraVideoBack.setOnClickListener(mClickListener);
		alretraShearSaveBtn.setOnClickListener(mClickListener);
		alretraShearVideoViewLay.setOnClickListener(mClickListener);

		alretraShearbtn.setOnClickListener(mClickListener);
		alretraShearOkbtn.setOnClickListener(mClickListener);
		alretraShearDetelebtn.setOnClickListener(mClickListener);
		cutVideoDiaolog.setOnClickListener(mClickListener);

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				alretraPreviewPauseImg.setVisibility(View.GONE);
				mp.start();
				// Looping keeps the preview running so the ticker keeps moving the tag bar.
				mp.setLooping(true);
			}
		});

	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.alretraShearVideoViewLay:
				isPlayVideo();
				break;

			case R.id.alretraSheraVideoBack:
				LogX.e("===>alretraSheraVideoBack");
				finish();
				break;

			case R.id.alretraShearbtn:

				mAlretraCutTagBar.cutPoint();

				break;

			// Discards the pending cut, restores the single cut button and puts the red line and
			// yellow rectangle back at the quarter-width anchor.
			case R.id.alretraShearDetelebtn:
				alretraShearbtn.setVisibility(View.VISIBLE);
				alretraShearOkbtn.setVisibility(View.GONE);
				alretraShearDetelebtn.setVisibility(View.GONE);

				setRedLine(mAlretraCutTagBar.getDisplayWidth() / 4,true);
				
				mAlretraCutTagBar.delCurCutSegView();
				


				break;

			// Keeps the pending cut as a tag, restores the button set and resumes playback that
			// the cut point paused.
			case R.id.alretraShearOkbtn:
				alretraShearbtn.setVisibility(View.VISIBLE);
				alretraShearOkbtn.setVisibility(View.GONE);
				alretraShearDetelebtn.setVisibility(View.GONE);
				setRedLine(mAlretraCutTagBar.getDisplayWidth() / 4,true);
				mAlretraCutTagBar.comfirmMomentTag();

				startVideo();

				break;

			case R.id.alretraShearSaveBtn:

				// The dialog overlay stays visible until the handler receives message 1 from the
				// worker.
				cutVideoDiaolog.setVisibility(View.VISIBLE);
				doInBackCutVideo();

				break;

			}
		}
	};

	/**
	 * Toggles playback from a tap on the video area and shows the pause icon only while paused.
	 */
	public void isPlayVideo() {
		if (mVideoView.isPlaying()) {
			alretraPreviewPauseImg.setVisibility(View.VISIBLE);
			mVideoView.pause();
		} else {
			mVideoView.setVisibility(View.VISIBLE);
			alretraPreviewPauseImg.setVisibility(View.GONE);
			mVideoView.start();
		}
	}

	/**
	 * 视频是否在播放
	 */
	public boolean isPlaying() {
		return mVideoView.isPlaying();
	}

	/**
	 * 暂停播放
	 */
	public void pauseVideo() {
		if (mVideoView == null) {
			return;
		}
		if (mVideoView.isPlaying()) {
			mVideoView.pause();
			alretraPreviewPauseImg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 播放
	 */
	public void startVideo() {
		if (mVideoView == null) {
			return;
		}
		if (mVideoView.isPlaying()) {
			return;
		}
		mVideoView.start();
		alretraPreviewPauseImg.setVisibility(View.GONE);
	}

	/**
	 * 跳到指定点并暂停
	 */
	public void setVideoToPoint(long currPosition) {
		// currPosition is in milliseconds and is narrowed to int for seekTo.
		if (mVideoView == null) {
			return;
		}
		mVideoView.seekTo((int) currPosition);
		pauseVideo();
		alretraPreviewPauseImg.setVisibility(View.VISIBLE);
	}

	/**
	 * 切割点时显示确认操作
	 */
	public void showCutConfirm() {
		alretraShearbtn.setVisibility(View.GONE);
		alretraShearOkbtn.setVisibility(View.VISIBLE);
		alretraShearDetelebtn.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置黄框位置
	 */
	public void setYellowRectMove(int position) {
		// Moves the rectangle left as the bar scrolls; with a display width of 1080 the anchor is
		// 270, so position 100 gives x = 170.
		alretraShearYellowRect.setX(mAlretraCutTagBar.getDisplayWidth() / 4
				- position);
	}

	/**
	 * 设置黄框宽度
	 */
	public void setYellowRectWidth(final int width) {
		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) alretraShearYellowRect
				.getLayoutParams();
		// Only the layout params object changes; no layout pass is requested here.
		params.width = width;
	}

	/**
	 * 设置红线位置，并显示或隐藏黄框
	 */
	public void setRedLine(final int i,final boolean isShowYellowRect) {
		// Posting waits for redLine to be measured, because getWidth() is 0 before layout.
		redLine.post(new Runnable() {
			@Override
			public void run() {
				redLine.setX(i - redLine.getWidth() / 2);

				if (isShowYellowRect) {
					alretraShearYellowRect.setX(i);
					alretraShearYellowRect.setVisibility(View.VISIBLE);
				} else {
					alretraShearYellowRect.setVisibility(View.GONE);
				}

			}
		});

	}

	/**
	 * 后台裁剪各分段
	 */
	private void doInBackCutVideo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each tag holds a start and end time that are handed unchanged to the trim call.
				ArrayList<CutTagInfo> mArrayList = mAlretraCutTagBar
						.getCutTags().getArrayCutTags();

				LogX.e("mArrayList is:" + mArrayList.size());
				if (mArrayList.size() > 0) {
					// 逐段裁剪出单独的文件
					for (int i = 0; i < mArrayList.size(); i++) {
						long startTime = mArrayList.get(i).startTime;
						long endTime = mArrayList.get(i).endTime;
						LogX.e("startTime:" + startTime + "  ,endTime:"
								+ endTime);
						// Output names come from the current time in milliseconds, so two trims in
						// the same millisecond would get the same name.
						String uuid = CutConstants.ALRETRA_CROP_PATH
								+ System.currentTimeMillis() + ".mp4";
						LogX.e("合并完成結果start:");
						FuckCutAdd.startTrim(CutVideoActivity.this, playPath,
								uuid, startTime, endTime);
						try {
							// The pause guarantees the next segment's timestamp name is at least
							// 200 ms later, so each segment gets its own file.
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						LogX.e("合并完成結果end:");
					}
					LogX.e("合并完成");
				}

				// Message 1 is sent even when there are no tags, so saving with no segments still
				// closes the screen.
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread and
	 * may touch views.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			
			switch (msg.what) {

			case 1:
				cutVideoDiaolog.setVisibility(View.GONE);
				// Other listeners on the drone event bus learn that cutting has finished before
				// the activity closes.
				drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CUT_CUTVIDEO_FINISH, 0);
				finish();
				break;
			
			// Sent by the ticker every 100 ms; the tag bar follows the playhead only while the
			// video is playing.
			case 3:

				if (null != mVideoView) {
					if (mVideoView.isPlaying()) {
						mAlretraCutTagBar.updateScrollLocation(mVideoView.getCurrentPosition());
					}

					// Times are converted from milliseconds to whole seconds before formatting;
					// 125400 ms becomes 125.
					String totoal = CutUtils.secToTimeInt(mVideoView.getDuration() / 1000);
					String now = CutUtils.secToTimeInt(mVideoView.getCurrentPosition() / 1000);
					alretraShearPlayTime.setText(now + "/" + totoal);
				}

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
			// resume() brings back the playback that onPause paused.
			mVideoView.resume();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The ticker is stopped first so no message 3 arrives after the views are torn down.
		stopThread();
		deleteFile();
		super.onDestroy();
	}

	public void startThread() {
		// The null check prevents a second ticker; isExitShare is set only after start, and the
		// loop reads it after its first 100 ms sleep.
		if (mThread == null) {
			mThread = new Thread(this);
			mThread.start();
			isExitShare = true;
		}
	}

	public void stopThread() {
		// The 500 ms sleep runs on the calling thread before the loop flag is cleared.
		if (mThread != null && mThread.isAlive()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			isExitShare = false;
			mThread.interrupt();
			mThread = null;
			// Playback is stopped, and the view reference cleared, only when the video is still
			// playing at this point.
			if (mVideoView.isPlaying()) {
				mVideoView.stopPlayback();
				mVideoView = null;
			}
		}

	}

	public void run() {
		while (isExitShare) {
			try {
				// Sleeping first sets the tick rate to about ten messages per second.
				Thread.sleep(100);

			} catch (Exception e) {
				e.printStackTrace();
			}

			Message msg = new Message();
			msg.what = 3;
			// Each pass sends a new Message object to the UI handler.
			mHandler.sendMessage(msg);
		}
	}

	private void deleteFile() {
		for (int i = 0; i < list.size(); i++) {
			String path = list.get(i);
			File file = new File(path);
			if(file.exists()){
				file.delete(); 
			    // Rescanning the removed path lets the media store update its entry for that file.
			    MediaScannerConnection.scanFile(this, new String[]{path}, null, null);
			}
		}
	}

}
