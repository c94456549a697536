/*
 * Shows the drone camera stream on a TextureView and feeds each rendered frame to a tag detector
 * running on its own thread. When the texture becomes available, playCamera binds a Surface to the
 * application's shared video player and, one second later, starts the TCP stream if nothing is
 * playing; isPlayVideo repeats this when the page is shown again. Every frame update copies the
 * view into a reusable bitmap and crops it into initPic, which the detection loop reads. gzInit
 * stores a target rectangle and starts picGZDetectionInit, whose thread repeatedly calls startGZ
 * and reports results to the hosting activity through VideoFragmentListener and to the UI handler
 * as message codes.
 */
package com.dordalix.hbsdrone.alretra501M.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.AddressSetting;
import com.dordalix.hbsdrone.picDetection.DetectionType;
import com.dordalix.hbsdrone.picDetection.PicDetection;
import com.dordalix.hbsdrone.picDetection.TargetPosition;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.AlretraToast;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.bridalor.application.AlretraApplication;

/**
 * 这是视频显示的Fragment，管理并显示相机和其相关的界面UI
 */
@SuppressLint("NewApi")
public class H501MVideoFragment extends Fragment{

	private View view;
	private TextureView cameraTextureOne;
	private SurfaceTexture surfaceTexture;
	private Surface surfacetemp;
	private AlretraDroneApplication app;


	/**
	 * Set from the hosting activity in onCreateView, so that activity must implement
	 * VideoFragmentListener or the cast throws ClassCastException.
	 */
	VideoFragmentListener listener;
	//------------------------- 检测相关--------------------------------
	volatile boolean gzInitsuSuccess = false;//标签检测初始化是否成功
	volatile boolean gzRunning = false;//标签检测线程的开关
	boolean rlInitsuSuccess = false;//人脸识别初始化是否成功
	boolean ssInitsuSuccess = false;//手势识别初始化是否成功
	private PicDetection picDetection;
	private int DETECTIONMODE = 2;//检测模式：1 KDK相机，2 私有相机
	private Bitmap initPic,bmp,initPicTemp;
	int picX,picY,picX2,picY2;
	int availableProcessors = Runtime.getRuntime().availableProcessors();
	/**
	 * isStartInit marks an init request not yet served; isInitRunning stays true for the whole
	 * life of the detection thread.
	 */
	volatile Boolean isStartInit = false;
	volatile Boolean isInitRunning = false;
	private DetectionType detectionType;
	/**
	 * entime holds when the previous detection result was reported, so each update carries the
	 * time one pass took.
	 */
	long entime,pictime=0;


	private int scBmpW;//相机缩放之后的图像宽
	private int scBmpH;//相机缩放之后的图像高
	private double picCutScale;//图片剪裁比例 画面两边黑边所占比例
	/**
	 * Starts at 0, so the first interval reported to the listener is measured from zero.
	 */
	long temptime4;//相机画面渲染时间

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.h501m_video_fragment, container, false);
		app = (AlretraDroneApplication) getActivity().getApplication();
		cameraTextureOne =  (TextureView)view.findViewById(R.id.cameraTextureOne);//显示一号相机画面的控件
		cameraTextureOne.setVisibility(View.VISIBLE);
		app.getVideoplayer().enableMulti(true);
		app.getVideoplayer().enableNoFrameSkip(true);
		cameraTextureOne.setSurfaceTextureListener(mTextureListenerOne);//画面渲染监听器

		bmp = Bitmap.createBitmap(Constants.DETECTION_PIC_WIDTH, Constants.DETECTION_PIC_HEIGHT, Bitmap.Config.ARGB_8888);//检测画面

		// A stored value that is not a number throws NumberFormatException here. With the default
		// 0.09, the height is divided by 1 - 0.18 = 0.82, so a height of 480 becomes 585.
		picCutScale = Double.valueOf(PreferenceUtils.getPrefString(AlretraDroneApplication.getApplication(), "PICCUTSCALE", "0.09"));
		// Dividing by 0.85 leaves room for the 7.5% cut on each side that the frame callback
		// removes.
		scBmpW = (int) (Constants.DETECTION_PIC_WIDTH/0.85);
		scBmpH = (int) (Constants.DETECTION_PIC_HEIGHT/(1-(picCutScale*2)));
		bmp = Bitmap.createBitmap(scBmpW,scBmpH, Bitmap.Config.ARGB_8888);//检测画面
		listener = (VideoFragmentListener) getActivity();
		return view;
	}

	/**
	 * 播放一号相机视频
	 */
	private void playCamera(){
		boolean isPlayC501M = PreferenceUtils.getPrefBoolean(getActivity(),Constants.ALRETRA_IS_PLAY_501M, true);
		if (null != cameraTextureOne.getSurfaceTexture()) {
			surfaceTexture = cameraTextureOne.getSurfaceTexture();
			surfacetemp = new Surface(surfaceTexture);
			app.getVideoplayer().setSurface(surfacetemp);
			surfacetemp.release();
			// Tells the player the surface changed after the new Surface has been set.
			app.getVideoplayer().surfaceChanged();
			//如果视频播放开关打开的，并且此时视频状态并没有播放，那么开启视频播放
			if(isPlayC501M && app.getVideoplayer().getPlayState() != 1){
				LogX.e("=============>播放图传");
				mStartVideoHandler.postDelayed(mStartVideoRunnable, 1000);
			}
		}
	}

	/**
	 * 当在MainActivity中切换页面时，来重新加载该界面上的内容
	 */
	public void isPlayVideo(){
		cameraTextureOne.setVisibility(View.VISIBLE);
		boolean isPlayC501M = PreferenceUtils.getPrefBoolean(getActivity(), Constants.ALRETRA_IS_PLAY_501M, true);//视频开启开关
		//重新进入页面时，执行如下
		if(Constants.ALRETRA_ACTIVITY_EXIT_TAG == 1){
			if(isPlayC501M){
				// In state 2 the stream restarts directly; in state 0 the surface is bound again
				// through playCamera, which schedules the start itself.
				if(app.getVideoplayer().getPlayState() == 2){
					// The two listed mode strings read the stream from local port 8081; every
					// other mode uses port 8855 on the configured host.
					String airSelectMode = app.drone.airBaseParameters.getAirSelectMode();
					if("H117A".equals(airSelectMode) || "H117P".equals(airSelectMode)){
						app.getVideoplayer().start("tcp://localhost:8081");
					}else{
						app.getVideoplayer().start("tcp://" + AddressSetting.host("192.168.31.111") + ":8855/");
					}
				}else if(app.getVideoplayer().getPlayState() == 0){
					playCamera();
				}
			}else{
				app.stopVideoplayer();
			}
		}else{//重新进入页面时，执行如下
			// If a surface was bound earlier the stream starts at once; otherwise playCamera binds
			// one first.
			if(app.getVideoplayer().getPlayState() !=1){
				if(surfaceTexture!=null && surfacetemp!=null){
					String airSelectMode = app.drone.airBaseParameters.getAirSelectMode();
					if("H117A".equals(airSelectMode) || "H117P".equals(airSelectMode)){
						app.getVideoplayer().start("tcp://localhost:8081");
					}else{
						app.getVideoplayer().start("tcp://" + AddressSetting.host("192.168.31.111") + ":8855/");
					}
				}else if(cameraTextureOne!=null){
					playCamera();
				}
			}
		}
		Constants.ALRETRA_ACTIVITY_EXIT_TAG = 0;
	}

	public TextureView.SurfaceTextureListener mTextureListenerOne = new TextureView.SurfaceTextureListener() {
		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width,
												int height) {}
		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture texture, int width,
											  int height) {
			playCamera();
		}
		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
			// Returning false tells TextureView not to release the SurfaceTexture itself.
			return false;
		}
		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture texture) {
			if(DETECTIONMODE == 2){
				pictime = System.currentTimeMillis();
				initPicTemp = cameraTextureOne.getBitmap(bmp);
				pictime = System.currentTimeMillis();
				// Crops a fixed 720x480 region from 7.5% of the width and picCutScale of the
				// height. With scBmpW = 847 and scBmpH = 585, the region spans x 63 to 783 and y
				// 52 to 532, so it fits. A region past the edge makes createBitmap throw.
				initPic = Bitmap.createBitmap(initPicTemp,(int)(scBmpW*0.075), (int)(scBmpH*picCutScale),720, 480);
			}
			// Reports the gap between this frame and the previous one.
			listener.screeUpdateTime(System.currentTimeMillis()-temptime4);
			temptime4 = System.currentTimeMillis();
		}
	};

	//延迟启动视频播放
	private Handler mStartVideoHandler = new Handler();
	private Runnable mStartVideoRunnable = new Runnable() {
		@Override
		public void run() {
			//判断时候已播放，未播放就播放Camera1
			if (app.getVideoplayer().getPlayState() == 0) {
				String airSelectMode = app.drone.airBaseParameters.getAirSelectMode();
				if("H117A".equals(airSelectMode) || "H117P".equals(airSelectMode)){
					app.getVideoplayer().start("tcp://localhost:8081");
				}else{
					app.getVideoplayer().start("tcp://" + AddressSetting.host("192.168.31.111") + ":8855/");
				}
			}
			// Removes any other pending copies of this runnable, so several posts made within the
			// delay start playback at most once.
			mStartVideoHandler.removeCallbacks(mStartVideoRunnable);
		}
	};

	/**
	 * Codes: 100 re-runs detection init, 11 and 12 report tag init success and failure, 21 and 22
	 * report face recognition, 31 and 32 report gesture init.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 100://延迟启动检测项初始化方法
					picGZDetectionInit();
					break;
				case 11:
					if(detectionType.getObj_type() == 0){
						AlretraToast.getAlretraToast().showToastMessage(AlretraApplication.getApplication(), 	getString(R.string.h_gz_tips_1),1000);
					}else{
						if(detectionType.getObj_type() == 1 || detectionType.getObj_type() == 2 || detectionType.getObj_type() == 3){
						}else if(detectionType.getObj_type() == 4){
						}
					}
					break;
				case 12:
					String ts = "";
					// Error codes -1, -2 and -3 each map to a message; any other code shows empty
					// text.
					if(detectionType.getError_code() == -1){
						ts = AlretraDroneApplication.getApplication().getString(R.string.h_gz_error_3);
					}else if(detectionType.getError_code() == -2){
						ts = AlretraDroneApplication.getApplication().getString(R.string.h_gz_error_5);
					}else if(detectionType.getError_code() == -3){
						ts = AlretraDroneApplication.getApplication().getString(R.string.h_gz_error_4);
					}
					listener.fingerDrawEnableAndClean(true);
					AlretraToast.getAlretraToast().showToastMessage(AlretraApplication.getApplication(), ts,1500);
					break;
				case 21:
					AlretraToast.getAlretraToast().showToastMessage(AlretraApplication.getApplication(), "人脸识别初始化成功",1000);
					break;
				case 22:
					AlretraToast.getAlretraToast().showToastMessage(AlretraApplication.getApplication(), "人脸识别初始化失败",1000);
					break;
				case 31:
					listener.fingerDrawEnableAndClean(false);
					AlretraToast.getAlretraToast().showToastMessage(AlretraApplication.getApplication(), "手势初始化成功",1000);
					break;
				case 32:
					listener.fingerDrawEnableAndClean(true);
					AlretraToast.getAlretraToast().showToastMessage(AlretraApplication.getApplication(), "手势初始化--失败--",1000);
					break;
			}
		}
	};


	/**
	 * If a detection thread is already running, clearing gzInitsuSuccess ends its loop.
	 * isStartInit stays true, so that thread posts code 100 on exit and init starts again with the
	 * new rectangle.
	 */
	public void gzInit(int picX,int picY,int picX2,int picY2){
		if(picDetection == null){
			picDetection = new PicDetection();
		}
		this.picX = picX;
		this.picY = picY;
		this.picX2 = picX2;
		this.picY2 = picY2;
		isStartInit = true;
		if(isInitRunning){
			gzInitsuSuccess = false;
		}else{
			picGZDetectionInit();
		}
	}

	//初始化标签检测
	private void picGZDetectionInit(){
		// Both flags are set before the thread starts, so a gzInit call that arrives meanwhile
		// sees the run in progress.
		isInitRunning = true;
		isStartInit = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					if(DETECTIONMODE == 2){
						// If no frame has been captured yet, nothing happens apart from clearing
						// isInitRunning, so a later gzInit call can start a new run.
						if(initPicTemp!=null){
							// The null check is on initPicTemp, and the cropped initPic is what
							// gets passed; both are set in the same frame callback.
							detectionType = picDetection.initGZ(initPic,Constants.DETECTION_PIC_WIDTH, Constants.DETECTION_PIC_HEIGHT,picX, picY, picX2,picY2,0.4f,availableProcessors,Constants.PIC_DETECTION_PATH);
							LogX.e("--------------------picDetection.initGZ----Result---------"+detectionType.toString());
							if(detectionType.isHas_initialized()){
								// If a new request arrived during init, the flag is false, so the
								// loop below runs once and then hands over to the restart.
								gzInitsuSuccess = !isStartInit;
								gzRunning = true;
								Message m1 = new Message();
								m1.what = 11;
								handler.sendMessage(m1);
								entime = System.currentTimeMillis();
								// Continues only while gzInitsuSuccess stays true; stopThread or a
								// new gzInit clears it and ends the loop after the current pass.
								while(gzRunning){
									startGZ();
									if(gzInitsuSuccess ){
										gzRunning = true;
									}else{
										gzRunning = false;
									}
								}
								// After the loop the detector is ended and the detecting flag
								// cleared before any restart is posted, so the next init begins
								// from a closed detector.
								picDetection.GZDetectionEnd();
								app.drone.airBaseParameters.setDetectioning(false);
								isInitRunning = false;
								if(isStartInit){
									Message m_ = new Message();
									m_.what = 100;
									handler.sendMessage(m_);
								}
							}else{
								gzInitsuSuccess = false;
								isInitRunning = false;
								Message m1 = new Message();
								m1.what = 12;
								handler.sendMessage(m1);
							}
						}else{
							isInitRunning = false;
						}
					}else if(DETECTIONMODE == 1){

					}
				}catch(Exception e){
					// Clearing the flag lets a later gzInit start a new thread after a failure.
					isInitRunning = false;
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Only the second element of the result is forwarded. Exceptions, including a short array, are
	 * caught here, so the calling loop keeps running.
	 */
	public void startGZ(){
		try {
			if(DETECTIONMODE == 2){
				if(initPic!=null){
					TargetPosition[] targetPositions = picDetection.GZDetectionStart(initPic);
					listener.updateGZTagPosition(targetPositions[1],System.currentTimeMillis()-entime);
					entime = System.currentTimeMillis();
				}
			}else if(DETECTIONMODE == 1){
				// This mode reads the player's current data pointer instead of a bitmap.
				TargetPosition[] targetPositions = picDetection.GZDetectionStart(null,app.getVideoplayer().getCurrentDataPointer());
				listener.updateGZTagPosition(targetPositions[1],System.currentTimeMillis()-entime);
				entime = System.currentTimeMillis();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Clears the init flags so a running detection loop stops after its current pass; onDestroy
     * calls it.
     */
    public void stopThread(){
		app.drone.airBaseParameters.setDetectioning(false);
        gzInitsuSuccess = false;
        rlInitsuSuccess = false;
        ssInitsuSuccess = false;
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopThread();
	}

	public interface VideoFragmentListener {
		void fingerDrawEnableAndClean(Boolean clean);

		void fingerDrawEnable(Boolean enable);

		void updateGZTagPosition(TargetPosition targetPosition, Long detectionTime);

		void screeUpdateTime(Long time);
	}

}
