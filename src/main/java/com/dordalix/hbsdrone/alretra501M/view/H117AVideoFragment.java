/*
 * Shows the drone's video stream in a TextureView and feeds its frames to two native-backed
 * detectors, one for a target rectangle and one for parking. Once the TextureView's SurfaceTexture
 * exists, the app's video decoder is pointed at a Surface built on it. Each rendered frame is then
 * copied into bitmaps that background threads read in busy loops. Results and frame timings go to
 * the host Activity through VideoFragmentListener, and Handlers carry success and failure notices
 * from worker threads back to the looper thread. Volatile flags set by gzInit, parkInit,
 * stopThread and stopPark start and stop those loops.
 */
package com.dordalix.hbsdrone.alretra501M.view;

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
import com.dordalix.hbsdrone.alretra117S.autoPark.ParkDetection;
import com.dordalix.hbsdrone.alretra117S.autoPark.ParkPosition;
import com.dordalix.hbsdrone.alretra501M.bean.NotifyBean;
import com.dordalix.hbsdrone.picDetection.DetectionType;
import com.dordalix.hbsdrone.picDetection.PicDetection;
import com.dordalix.hbsdrone.picDetection.TargetPosition;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.AlretraToast;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.widgets.notice.AnimMessage;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.service.VideoLocalSocket;

public class H117AVideoFragment extends Fragment {
    TextureView cameraTextureOne;
    private SurfaceTexture surfaceTexture;
    Surface surfacetemp;
    public AlretraDroneApplication app;
    VideoFragmentListener listener;


    View view;
    Bitmap bmp;

    /**
     * Written by the UI thread and by the detection thread, hence volatile; gzInitsuSuccess
     * decides whether the detection loop keeps going after each pass.
     */
    volatile boolean gzInitsuSuccess = false;
    volatile boolean gzRunning = false;
    DetectionType detectionType;
    boolean rlInitsuSuccess = false;

    boolean ssInitsuSuccess = false;
    /**
     * Mode 2 feeds detection with cropped bitmaps copied from the TextureView, mode 1 with the
     * player's current data pointer; only 2 is ever assigned here.
     */
    int DETECTIONMODE = 2;//当前MODE
    Bitmap initPic, initPicTemp;
    double picCutScale;
    /**
     * Corners of the rectangle passed to initGZ, stored by gzInit before the init thread reads
     * them.
     */
    int picX, picY, picX2, picY2;
    long pictime = 0;

    int scBmpW;
    int scBmpH;


    public H117AVideoFragment() {

    }


    public TextureView.SurfaceTextureListener mTextureListenerOne = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Decoding cannot start before this point, because the decoder needs a Surface built
            // on this SurfaceTexture.
            playCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning false tells TextureView not to release the SurfaceTexture itself.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            if (DETECTIONMODE == 2) {
                pictime = System.currentTimeMillis();
                // getBitmap(bmp) scales the current frame into the reused bmp of scBmpW x scBmpH,
                // so no new full bitmap is allocated per frame.
                initPicTemp = cameraTextureOne.getBitmap(bmp);
                pictime = System.currentTimeMillis();
                // The crop skips 7.5% of the width and picCutScale of the height, the margins
                // built into scBmpW and scBmpH. If DETECTION_PIC_HEIGHT were 480 with the default
                // 0.09, scBmpH = 585 and the top offset is (int)(585*0.09) = 52, leaving 53 rows
                // below the 480-row crop.
                initPic = Bitmap.createBitmap(initPicTemp, (int) (scBmpW * 0.075), (int) (scBmpH * picCutScale), 720, 480);
            }
            if (gzRunning) {
                // Reports the time between two rendered frames while detection runs.
                listener.screeUpdateTime(System.currentTimeMillis() - temptime4);
                temptime4 = System.currentTimeMillis();
            }
            if (parking) {
                // parkBmp is refreshed on every frame while parking; the park thread reads
                // whatever copy is latest.
                parkBmp = cameraTextureOne.getBitmap(parkBmpTemp);
            }
        }
    };

    long temptime4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.h501m_video_fragment, container, false);
        app = (AlretraDroneApplication) getActivity().getApplication();

        cameraTextureOne = (TextureView) view.findViewById(R.id.cameraTextureOne);
        cameraTextureOne.setVisibility(View.VISIBLE);
        cameraTextureOne.setSurfaceTextureListener(mTextureListenerOne);


        // The stored string is parsed directly, so a non-numeric preference would throw here.
        picCutScale = Double.valueOf(PreferenceUtils.getPrefString(AlretraDroneApplication.getApplication(), "PICCUTSCALE", "0.09"));

        scBmpW = (int) (Constants.DETECTION_PIC_WIDTH / 0.85);
        scBmpH = (int) (Constants.DETECTION_PIC_HEIGHT / (1 - 2 * picCutScale));
        bmp = Bitmap.createBitmap(scBmpW, scBmpH, Bitmap.Config.ARGB_8888);

        // The host Activity must implement VideoFragmentListener, or this cast throws
        // ClassCastException.
        listener = (VideoFragmentListener) this.getActivity();

        int screenWidth=PreferenceUtils.getPrefInt(getActivity(),"SCREENWIDTH",1920);
        int screenHeight=PreferenceUtils.getPrefInt(getActivity(),"SCREENHEIGHT",1080);
        // The park bitmap is a third of the screen in each direction, e.g. 640 x 360 with the 1920
        // x 1080 defaults.
        parkBitWidth = screenWidth / 3;
        parkBitHeight=screenHeight / 3;
        parkBmpTemp = Bitmap.createBitmap(parkBitWidth, parkBitHeight, Bitmap.Config.ARGB_8888);
        return view;
    }


    private void playCamera() {
        // Does nothing if the texture is not ready; onSurfaceTextureAvailable calls this again
        // once it is.
        if (cameraTextureOne.getSurfaceTexture() != null) {
            surfaceTexture = cameraTextureOne.getSurfaceTexture();
            surfacetemp = new Surface(surfaceTexture);
            initDecodeSurface();
        }
    }

    private void initDecodeSurface() {
        if (surfacetemp != null) {
            app.getVideoDecode().init(surfacetemp, true);
            VideoLocalSocket.getInstance().setPlayMov(true);
        }
    }

    /**
     * Only resets the global exit tag; it does not start playback.
     */
    public void isPlayVideo() {
        //actvity退出标志置0
        Constants.ALRETRA_ACTIVITY_EXIT_TAG = 0;
    }


    PicDetection picDetection;
    int availableProcessors = Runtime.getRuntime().availableProcessors();

    /**
     * If an init thread is already running, clearing gzInitsuSuccess makes its loop stop after the
     * current pass. That thread then sees isStartInit and posts message 100, which restarts init
     * with these new corners.
     */
    public void gzInit(int x, int y, int x2, int y2) {
        if (picDetection == null) {
            picDetection = new PicDetection();
        }
        this.picX = x;
        this.picY = y;
        this.picX2 = x2;
        this.picY2 = y2;
        isStartInit = true;
        if (isInitRunning) {
            gzInitsuSuccess = false;
        } else {
            picGZDetectionInit();
        }
    }

    /**
     * isStartInit marks a pending init request; isInitRunning is true while a detection thread
     * owns picDetection.
     */
    volatile Boolean isStartInit = false;
    volatile Boolean isInitRunning = false;

    private void picGZDetectionInit() {
        isInitRunning = true;
        // Cleared before the thread starts, so a gzInit arriving during initGZ sets it again.
        // gzInitsuSuccess = !isStartInit then lets the loop run only one pass before restarting.
        isStartInit = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (DETECTIONMODE == 2) {
                        // If no frame has been captured yet, the thread just ends and clears
                        // isInitRunning without posting any message.
                        if (null != initPicTemp) {
                            detectionType = picDetection.initGZ(initPic, Constants.DETECTION_PIC_WIDTH, Constants.DETECTION_PIC_HEIGHT, picX, picY, picX2, picY2, 0.4f, availableProcessors, Constants.PIC_DETECTION_PATH);
                            if (detectionType.isHas_initialized()) {
                                gzInitsuSuccess = !isStartInit;
                                gzRunning = true;
                                Message msg = new Message();
                                msg.what = 11;
                                handler.sendMessage(msg);
                                entime = System.currentTimeMillis();
                                // Each pass runs one detection and then copies gzInitsuSuccess
                                // into gzRunning, so stopThread or a new gzInit ends the loop
                                // after the current detection.
                                while (gzRunning) {
                                    startGZ();
                                    if (gzInitsuSuccess) {
                                        gzRunning = true;
                                    } else {
                                        gzRunning = false;
                                    }
                                }
                                // The detector is ended before isInitRunning is cleared, so a
                                // restart via message 100 never overlaps a live session.
                                picDetection.GZDetectionEnd();
                                isInitRunning = false;
                                // a new init was requested while this one was running: restart it
                                if (isStartInit) {
                                    Message msg1 = new Message();
                                    msg1.what = 100;
                                    handler.sendMessage(msg1);
                                }
                            } else {
                                // Message 12 makes the handler show an error chosen from
                                // detectionType's error code.
                                gzInitsuSuccess = false;
                                isInitRunning = false;
                                Message msg0 = new Message();
                                msg0.what = 12;
                                handler.sendMessage(msg0);
                            }
                        } else {
                            isInitRunning = false;
                        }
                    }
                    LogX.e("--------------------picDetection.initGZ-线程结束----============================");
                } catch (Exception e) {
                    // Clearing the flag here lets a later gzInit start a fresh thread instead of
                    // only setting isStartInit.
                    isInitRunning = false;
                    e.printStackTrace();
                }
            }
        }).start();
    }

    long entime;

    /**
     * Runs on the init thread. Only element 1 of the returned positions is forwarded, together
     * with the milliseconds since the previous detection, taken from entime.
     */
    public void startGZ() {
        try {
            if (DETECTIONMODE == 2) {
                if (initPic != null) {
                    TargetPosition[] tp = picDetection.GZDetectionStart(initPic);
                    listener.updateGZTagPosition(tp[1], System.currentTimeMillis() - entime);
                    entime = System.currentTimeMillis();
                }
            } else if (DETECTIONMODE == 1) {
                TargetPosition[] tp = picDetection.GZDetectionStart(null, app.getVideoplayer().getCurrentDataPointer());
                listener.updateGZTagPosition(tp[1], System.currentTimeMillis() - entime);
                entime = System.currentTimeMillis();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only clears flags; the detection loop notices after its current pass, and the detector is
     * ended on that thread.
     */
    public void stopThread() {
        gzInitsuSuccess = false;
        rlInitsuSuccess = false;
        ssInitsuSuccess = false;
    }

    /**
     * Callbacks are invoked from the worker threads for positions and frame times, and from the
     * Handlers for the drawing toggles.
     */
    public interface VideoFragmentListener {
        void fingerDrawEnable(Boolean isEnable);

        void fingerDrawEnableAndClean(Boolean isEnable);

        void updateGZTagPosition(TargetPosition tp, Long time);

        void updateParkPosition(ParkPosition pp, Long time);


        void screeUpdateTime(Long time);
    }


    /**
     * A Handler built without a Looper binds to the constructing thread's looper, so worker-thread
     * messages are processed there.
     */
    Handler handler = new Handler(
    ) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 11:
                    // A tip is shown only when the initialized object type is 0.
                    if (detectionType.getObj_type() == 0) {
                        NotifyBean nb = new NotifyBean(getString(R.string.h_gz_tips_1), AnimMessage.DESC_TYPE, 3000);
                        app.drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_TIPS, nb);
                    }
                    break;
                case 12:
                    // Error codes other than -1, -2 and -3 produce a notice with an empty text.
                    String msgStr = "";
                    if (detectionType.getError_code() == -1) {
                        msgStr = AlretraDroneApplication.getApplication().getString(R.string.h_gz_error_3);
                    } else if (detectionType.getError_code() == -2) {
                        msgStr = AlretraDroneApplication.getApplication().getString(R.string.h_gz_error_5);
                    } else if (detectionType.getError_code() == -3) {
                        msgStr = AlretraDroneApplication.getApplication().getString(R.string.h_gz_error_4);
                    }
                    // Passing true re-enables finger drawing and clears the drawn rectangle, so
                    // the user can select again.
                    listener.fingerDrawEnableAndClean(true);
                    NotifyBean nb = new NotifyBean(msgStr, AnimMessage.SUGGEST_TYPE, 1500);
                    app.drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_TIPS, nb);
                    break;
                case 21:
                    AlretraToast.getAlretraToast().showToastMessage(AlretraApplication.getApplication(), "人脸识别初始化成功", 1000);
                    break;
                case 22:
                    AlretraToast.getAlretraToast().showToastMessage(AlretraApplication.getApplication(), "人脸识别初始化失败", 1000);
                    break;
                case 31:
                    listener.fingerDrawEnableAndClean(false);
                    AlretraToast.getAlretraToast().showToastMessage(AlretraApplication.getApplication(), "手势初始化成功", 1000);
                    break;
                case 32:
                    listener.fingerDrawEnableAndClean(true);
                    AlretraToast.getAlretraToast().showToastMessage(AlretraApplication.getApplication(), "手势初始化--失败--", 1000);
                    break;
                case 100:
                    // Restart requested by the finishing init thread when gzInit arrived during
                    // its run.
                    picGZDetectionInit();
                    break;
            }

        }


    };
    ParkDetection parkDetection;
    long detectParkTime;
    volatile boolean parking = false;
    Bitmap parkBmpTemp;
    Bitmap parkBmp;
    int parkBitWidth;
    int parkBitHeight;

    /**
     * Each call creates a new park detection thread; parkDetection itself is created once and
     * reused.
     */
    public void parkInit() {
        if (parkDetection == null) {
            parkDetection = new ParkDetection();
        }
        parkDetectionInit();
    }

    public void stopPark() {
        parking = false;
    }

    private void parkDetectionInit() {
        parking = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The detector is sized to the one-third screen bitmap computed in
                    // onCreateView.
                    if (parkDetection.initDetector(parkBitWidth, parkBitHeight, 3, Constants.PIC_DETECTION_PATH)) {
                        // Spins without sleeping while parking is true, skipping passes until the
                        // first frame has filled parkBmp.
                        while (parking) {
                            // Set just before each detection, so the time passed to
                            // updateParkPosition covers only detectionStart.
                            detectParkTime = System.currentTimeMillis();
                            if (null != parkBmp) {
                                startPark();
                            }
                        }
                        // Reached only after stopPark clears the flag, so the detector is released
                        // on its own thread.
                        parkDetection.detectionEnd();
                    } else {
                        // Clearing parking stops the per-frame copies, and message 12 shows an
                        // init-failed notice.
                        parking = false;
                        Message msg0 = new Message();
                        msg0.what = 12;
                        parkHandler.sendMessage(msg0);
                    }
                    LogX.e("--------------------picDetection.initGZ-线程结束----============================");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    int picCount = 0;

    private void startPark() {
        try {
            ParkPosition pp = parkDetection.detectionStart(parkBmp);
            listener.updateParkPosition(pp, System.currentTimeMillis() - detectParkTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Handler parkHandler = new Handler(
    ) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 12:
                    NotifyBean nb = new NotifyBean("初始化失败", AnimMessage.DESC_TYPE, 3000);
                    app.drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_TIPS, nb);
                    break;
            }
        }
    };

    /**
     * Only flags are cleared; both worker threads finish their current pass after the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopThread();
        stopPark();
    }
}
