/*
 * Keeps one process-wide UDP video receiver alive by watching for incoming packets with a
 * once-per-second timer on a Handler. startVideoUdop creates a new ReceiveAirVideoUDP, attaches
 * the listener and arms the timer. The listener flags each arrival. The timer counts silent
 * seconds to stop and then restart the receiver, while stepping a 0–5 signal level. The timer
 * stops for good once the drone reports a USB connection.
 */
package com.bridalor.service;

import android.os.Handler;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.utils.LogX;

public class VideoSocketClient {

	private ReceiveAirVideoUDP  receiveAirVideoUDP;
	private boolean isreceiving = false;
	public boolean isReconneting = false;
	private int timeCount = 0;
	private int videoSignal = 5 ;
	public AlretraDroneApplication app ;

	/**
	 * Holder class: INSTANCE is built when getInstance first touches it, through class
	 * initialization.
	 */
	private static class SingletonInstance {

		private static final VideoSocketClient INSTANCE=new VideoSocketClient();

	}

	public static VideoSocketClient getInstance() {
		return SingletonInstance.INSTANCE;
	}

	public void setApplicatino(AlretraDroneApplication application){
		this.app=application;
	}


	/** socket监听器 */
	ReceiveAirVideoUDP.VedioConnectionListener listener = new ReceiveAirVideoUDP.VedioConnectionListener() {

		@Override
		public void onReceiveVedio(byte[] buffer, int length) {

			if(app!=null){
				boolean isPlayMov = VideoLocalSocket.getInstance().isPlayMov;
			}
			// The flag is cleared at the end of each timer tick, so it only reports packets that
			// arrived since the last tick.
			isreceiving = true;
			timeCount = 0;
		}
	};

	/** 接收视频数据 */
	public void startVideoUdop() {
		receiveAirVideoUDP = new ReceiveAirVideoUDP();
		receiveAirVideoUDP.setVideoUDPListener(listener);
		receiveAirVideoUDP.start();

		// Drops any pending tick first, so a restart puts the first check 3 seconds out instead of
		// stacking timers.
		timeHandler.removeCallbacksAndMessages(null);
		timeHandler.postDelayed(timeRun, 3000);
		isReconneting = true;
	}

	/** 停止接收视频数据 */
	public void stopVideoUdop( ) {

		if(receiveAirVideoUDP != null){
			receiveAirVideoUDP.setStop(false);
			timeHandler.removeCallbacksAndMessages(null);
		}
		timeHandler.removeCallbacksAndMessages(null);
		isReconneting = false;
	}


	/** 视频接收监测
	 * 用定时器 每秒1次，如果isreceiving为true 则计数器清零 如果为false则计数器加1
	 * 到第2秒停止接收视频数据，到第3秒关闭socket并重新启动视频接收。
	 * 连上USB时停止接收，不再继续定时。
	 * */
	private Handler timeHandler= new Handler();
	private Runnable timeRun = new Runnable() {
		@Override
		public void run() {
			if(!isreceiving){
				timeCount ++;
				// With no packets, the count goes 1, 2, 3 on successive ticks. At 2 the receiver
				// is stopped; at 3 its sockets are closed and a fresh receiver is started with the
				// count reset.
				if(timeCount>=3){
					if(receiveAirVideoUDP!=null){
						receiveAirVideoUDP.closeAllSocket();
					}
					timeCount = 0;
					startVideoUdop();
				}else if(timeCount>=2){
					stopVideoUdop();
				}
				// videoSignal drops by one per silent tick and stays at 0, so five silent ticks
				// take it from 5 to 0. Any tick after a packet puts it back at 5.
				videoSignal --;
				if(videoSignal<=0){
					videoSignal = 0;
				} 
			}else{
				timeCount = 0;
				videoSignal = 5;
			}
			app = (AlretraDroneApplication) AlretraDroneApplication.getApplication();
			isreceiving = false;

			// stopVideoUdop removes pending callbacks, but this re-post still schedules the next
			// tick, so the watch keeps running unless USB is connected.
			if(app != null){
				if(app.drone.airConnectionStatus.isUSBConnect()){
					LogX.e("VideoSocketClient-->连上USB");
					stopVideoUdop();
				}else{
					timeHandler.postDelayed(this, 1000);
				}
			}else{
				timeHandler.postDelayed(this, 1000);
			}
		}
	};
}
