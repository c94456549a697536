/*
 * Test activity whose onCreate only inflates the h501m_test2 layout. It also holds a main-thread
 * Handler, a Runnable, and a LooperThread class that gives a worker thread its own message queue.
 */
package com.dordalix.hbsdrone.alretra501M.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.TextureView;

import com.dordalix.hbsdrone.R;
import com.example.androidvideoplayer.VideoPlayer;

public class MainActivity extends Activity {
    public final String TCP_IMAGE_TRANSFER = "tcp://192.168.31.111:8855/" ;
    TextureView cameraTextureOne;
    VideoPlayer videoplayer;
    Surface surfacetemp;
    Handler mhandler = new Handler()
    {
        public void handleMessage(android.os.Message msg) 
        {
        	super.handleMessage(msg);
		}
    };
    
    Runnable trun = new Runnable()
    {
		@Override
		public void run() {
		}
    };
    class LooperThread extends Thread {
	    /**
	     * Assigned only once run() has started, so another thread that reads it earlier sees null.
	     */
	    public Handler mHandler;
	 
	    public void run() {
	        // prepare() must come before the Handler is built, because the Handler binds to the
	        // current thread's Looper and throws if there is none.
	        Looper.prepare();
	 
	        mHandler = new Handler() {
	            public void handleMessage(Message msg) {
	                // process incoming messages here
	            }
	        };
	 
	        // loop() blocks and dispatches messages to mHandler until the looper quits, so run()
	        // does not return before then.
	        Looper.loop();
	    }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h501m_test2);
		
	}
 

}
