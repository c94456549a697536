/*
 * Shows one web page in an in-app WebView, picked by the "one" intent extra: a fixed URL, a URL
 * from the intent, a form POST, or a mall or forum address fetched first from the server. For "3"
 * and "4", a request runs on a UcenterThread, getResult parses the JSON reply off the UI thread,
 * and mHandler posts the form on the main thread. A wait overlay shows a percentage until the page
 * reaches 100%. Mode "8" posts a login form and then closes itself, either when loading completes
 * or after ten seconds.
 */
package com.dordalix.hbsdrone.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.dialogs.WebViewDialog;
import com.dordalix.hbsdrone.ucenter.Config;
import com.dordalix.hbsdrone.ucenter.Rsa;
import com.dordalix.hbsdrone.ucenter.RsaMallForum;
import com.dordalix.hbsdrone.ucenter.Secret;
import com.dordalix.hbsdrone.ucenter.UCenterCallBack;
import com.dordalix.hbsdrone.ucenter.UcPreserter;
import com.dordalix.hbsdrone.ucenter.UserBean;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.AlretraToast;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.UcenterThread;
import com.dordalix.hbsdrone.utils.Utils;
import com.google.gson.Gson;
import com.bridalor.drone.AlretraDrone;

import java.util.Timer;
import java.util.TimerTask;

public class AlretraUcenterWebviewActivity extends Activity implements
		UCenterCallBack {

	private AlretraDroneApplication app;
	private LinearLayout layout;
	private WebView webView;
	private ImageView backButton,alretraUcenterWebviewFinish;
    private FrameLayout alretraWebviewWaitDialog,alretraWebViewFragment;
	/**
	 * Timer and task exist only between startRegisterTimerTask and stopRegisterTime; both are
	 * nulled on stop, so stopping twice is harmless.
	 */
	private Timer webviewTimer;
	private TimerTask webviewTimerTask;
	private UcPreserter ucPreserter;
	/**
	 * Mode key from the caller; every branch and handler compares against it, so it must not be
	 * null.
	 */
	private String intentOne;
	private String uId,userEmail;
	public String postDate;
	private String userName;
	/**
	 * Holds the mall URL in mode "3" and the forum URL in mode "4"; it is both the POST target and
	 * an input to the form body.
	 */
	private String mallurl;
	private UcenterThread ucenterThread;
	private TextView alretraWebViewTitle,alretraWebViewtext;
	private static AlretraUcenterWebviewActivity instance;
	private AlretraDrone drone;
    /**
     * Runs on ucenterThread and passes this activity to the HTTP thread as the UCenterCallBack, so
     * the server reply comes back through getResult.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            app.getHttpThread().doPost(AlretraUcenterWebviewActivity.this);
        }
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Immersive flags are set before the window content is created; onWindowFocusChanged sets
		// them again later.
		hideNavigationBar();
		super.onCreate(savedInstanceState);
        app=(AlretraDroneApplication)AlretraDroneApplication.getApplication();
		drone=app.drone;
		setContentView(R.layout.alretra_person_ucenter_webview);
		ucenterThread = new UcenterThread();
		initView();
		// Paired with the false call in onStop.
		Utils.addFlagsOrClearFlags(this,true);
    }

	private void initView() {
		// A missing "one" extra leaves intentOne null, and the first equals call below would then
		// throw.
		Intent intent = getIntent();
		intentOne = intent.getStringExtra("one");
		backButton=(ImageView)findViewById(R.id.alretraUcenterWebviewHomeBack);
		alretraUcenterWebviewFinish=(ImageView)findViewById(R.id.alretraUcenterWebviewFinish);
		alretraWebViewTitle=(TextView)findViewById(R.id.alretraWebViewTitle);
		alretraWebviewWaitDialog=(FrameLayout)findViewById(R.id.alretraWebviewWaitDialog);
		alretraWebViewFragment=(FrameLayout)findViewById(R.id.alretraWebViewFragment);
		alretraWebViewtext=(TextView)findViewById(R.id.alretraWebViewtext);
		webView = new WebView(this);
		webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		layout = (LinearLayout) findViewById(R.id.alretraWebViewLay);
		layout.addView(webView);
		// The shared WebViewSet configures the WebView and supplies the WebViewClient; the local
		// chrome client handles alerts and progress.
		app.getWebViewSet().setWebView(webView, this);
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.setWebViewClient(app.getWebViewSet().getWebViewClient());
		ucPreserter = new UcPreserter();
		// An empty name means nobody is logged in; the mall and forum branches then skip the URL
		// request and only show the wait overlay.
		uId = PreferenceUtils.getPrefString(this, "login_user_id", "");
		userName = PreferenceUtils.getPrefString(this,"login_user_name", "");
		userEmail = PreferenceUtils.getPrefString(this,"login_user_email", "");
		LogX.e("intentOne:"+intentOne+"    ,uId:"+uId+"    ,userName:"+userName);
		// Modes "3" and "4" load nothing here: the page is posted later from mHandler once
		// getResult has the URL.
		if(intentOne.equals("3")){
			if(!userName.equals("")){
				//登陆成功的话，uId,userName不会为空
				ucPreserter.getMallUrl(uId,userName);
				ucenterThread.post(mRunnable);
			}
			startRegisterTimerTask();
			alretraWebViewTitle.setText(getResources().getString(R.string.alretra_person_mall_buttom));
		}else if(intentOne.equals("4")){
			if(!userName.equals("")){
				ucPreserter.getForumUrl(uId,userName);
				ucenterThread.post(mRunnable);
			}
			startRegisterTimerTask();
			alretraWebViewTitle.setText(getResources().getString(R.string.alretra_person_forum_buttom));
		}else if(intentOne.equals("5") || intentOne=="5" ){
			startRegisterTimerTask();
			String url=app.getGsonBean().getPassword_forgotten_url();
			postDate=ucPreserter.getForget(app.getGsonBean().getEmail());
			webView.postUrl(url, postDate.getBytes());
		}else if(intentOne.equals("0")||intentOne=="0"){
			startRegisterTimerTask();
			webView.loadUrl(Constants.alretra_501_mall_url);
		}else if(intentOne.equals("1")||intentOne=="1"){
			startRegisterTimerTask();
			webView.loadUrl(Constants.alretra_507_mall_url);
		}else if(intentOne.equals("2")||intentOne=="2"){
			startRegisterTimerTask();
			String url=intent.getStringExtra("Msgurl");
			webView.loadUrl(url);
		}else if(intentOne.equals("501m")||intentOne=="501m"){
			startRegisterTimerTask();
			webView.loadUrl(Constants.alretra_501m_mall_url);
		}else  if(intentOne.equals("6")||intentOne=="6"){
			startRegisterTimerTask();
			String url=intent.getStringExtra("url");
			String paramet=intent.getStringExtra("paramet");
			webView.postUrl(url, paramet.getBytes());
		}else  if(intentOne.equals("7")||intentOne=="7"){
			startRegisterTimerTask();
			String url=intent.getStringExtra("url");
			String paramet=intent.getStringExtra("paramet");
			webView.postUrl(url, paramet.getBytes());
		}else  if(intentOne.equals("8")||intentOne=="8"){
			// Mode "8" hides the visible web area and does not use the timer overlay; only the
			// wait overlay is shown while the hidden page posts.
			alretraWebViewFragment.setVisibility(View.GONE);
			// The stored uid is decrypted with the private key, re-encrypted with the public key,
			// then URL-encoded for the form body.
			String uid=Rsa.rsaUrlEncode(Rsa.encryptByPublic(Rsa.decryptByPrivate(app.getThreeBean().getUid())));
			alretraWebviewWaitDialog.setVisibility(View.VISIBLE);
			// A null email is replaced by the literal "email" so that the form never carries
			// "email=null".
			if(app.getThreeBean().getEmail()==null){
				app.getThreeBean().setEmail("email");
			}
			Secret secret=new Secret();
			// Builds an application/x-www-form-urlencoded body by joining key=value pairs with
			// "&"; only uid passes through rsaUrlEncode, and the other values go in as they stand.
			String parame="example="+app.getThreeBean().getExample()
					+ "&secret="+secret.userSecret()
					+ "&apiversion="+Config.user_apiversion
					+ "&uid="+uid
					+ "&username="+app.getThreeBean().getUsername()
					+ "&code="+app.getThreeBean().getCode()
					+ "&email="+app.getThreeBean().getEmail()
					+ "&device=android";
			String url=app.getThreeBean().getUrl();
			webView.postUrl(url,parame.getBytes());
			// Fallback close: if the page never reaches 100%, the activity finishes after 10 000
			// ms.
			finishHandler.postDelayed(finishRunnable,10*1000);
		}
		backButton.setOnClickListener(onclickListener);
		alretraWebviewWaitDialog.setOnClickListener(onclickListener);
		alretraUcenterWebviewFinish.setOnClickListener(onclickListener);
	}

	public synchronized static AlretraUcenterWebviewActivity getInstance(){
		if(null==instance){
			instance =new AlretraUcenterWebviewActivity();
		}
		return instance;
	}

	/**
	 * Parses the server reply into a UserBean; a null bean or a code of 0 stops here, and nothing
	 * is posted.
	 */
	@Override
	public void getResult(String arg1) {
		Gson gson = new Gson();
		UserBean bean = gson.fromJson(arg1, UserBean.class);
		if (bean != null) {
			if (bean.code != 0) {
				String resultValue = ucPreserter.processingInfo(bean,bean.code);
				// Any mode other than "3" reaches here only from mode "4", so forumurl is read
				// into the same field.
				if(intentOne.equals("3")){
					LogX.e("mallurl:"+bean.data.mallurl +" ,resultValue:"+resultValue);
					mallurl=bean.data.mallurl;
				}else{
					LogX.e("forumurl:"+bean.data.forumurl +" ,resultValue:"+resultValue);
					mallurl=bean.data.forumurl;
				}
				// Hands off to mHandler because the WebView has to be touched on the main thread.
				Message message  = new Message();
				message.what =1;
				mHandler.sendMessage(message);
			}
		}
	}

    /**
     * Created on the main thread when the activity is built, so handleMessage runs on the main
     * looper; only what == 1 has a case.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                	if(intentOne.equals("3")){
						// uId is overwritten by its encrypted, URL-encoded form, so later code in
						// this class sees only that form.
						uId=Rsa.rsaUrlEncode(RsaMallForum.encryptByPublic(uId));
						postDate = ucPreserter.getMallUrl(uId, userName,userEmail,mallurl);
					}else{
						uId=Rsa.rsaUrlEncode(RsaMallForum.encryptByPublic(uId));
						postDate = ucPreserter.getForumUrl(uId, userName,userEmail,mallurl);
					}
					// An exception while posting is printed and dropped; the activity stays open.
					try {
						webView.postUrl(mallurl,postDate.getBytes());
					} catch (Exception e) {
						e.printStackTrace();
					}
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows responseString as a toast through the application context, with type passed to
     * AlretraToast.
     */
    public void commNotify(String responseString, int type){
        AlretraToast.getAlretraToast().showToastMessage(AlretraDroneApplication.getApplication(), responseString, type);
    }

	class MyWebChromeClient extends WebChromeClient {
		@Override
	    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			final WebViewDialog webViewDialog=new WebViewDialog(AlretraUcenterWebviewActivity.this,"\n\t\t"+message);
			webViewDialog.show();
			webViewDialog.setClicklistener(new WebViewDialog.OnCommonClickListenerInterface() {
				@Override
				public void doConfirm() {
					webViewDialog.dismiss();
				}
				@Override
				public void doCancel() {

				}
			});
          result.confirm();
          return true;
        }

		@Override
	    public void onProgressChanged(WebView view, int newProgress) {
	    	super.onProgressChanged(view, newProgress);
			LogX.e("newProgress:"+newProgress);
			alretraWebViewtext.setText(newProgress+"%");
	    	// On full load the overlay and timer are dropped; in mode "8" the pending fallback
	    	// close is cancelled before finishing, so finish runs only once.
	    	if (newProgress==100) {
				//如果进度条到100%,隐藏等待提示框
		    	alretraWebviewWaitDialog.setVisibility(View.GONE);
				stopRegisterTime();
				if(intentOne=="8"||intentOne.equals("8")){
					LogX.e("newProgress    finish:");
					finishHandler.removeCallbacks(finishRunnable);
					finish();
				}
			}
		}
		
		@Override
	    public void onReceivedTitle(WebView view, String title) {
	        super.onReceivedTitle(view, title);
	    }

	 
	}

	private View.OnClickListener onclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				// Header back button: steps back in WebView history if it can; otherwise it
				// returns RESULT_OK with a "result" extra to the caller.
				case R.id.alretraUcenterWebviewHomeBack:
					if (webView.canGoBack()) {
						webView.goBack();
					}else{
						alretraWebviewWaitDialog.setVisibility(View.GONE);
						stopRegisterTime();
						Intent intent = new Intent();
						intent.putExtra("result","result");
						setResult(RESULT_OK, intent);
						finish();
					}
					break;
				// Closes without setting a result.
				case R.id.alretraUcenterWebviewFinish:
					finish();
					break;
				// Tapping the overlay dismisses it early; in mode "8" the page is hidden, so
				// dismissing also closes the activity.
				case R.id.alretraWebviewWaitDialog:
					alretraWebviewWaitDialog.setVisibility(View.GONE);
					stopRegisterTime();
					if(intentOne=="8"||intentOne.equals("8")){
						finish();
					}
					break;
			}
		}
	};

	/**
	 * Values are combined View.SYSTEM_UI_FLAG_* bits that hide the status and navigation bars;
	 * below API 19 IMMERSIVE_STICKY is left out and LOW_PROFILE is used.
	 */
	public void hideNavigationBar() {
    	int uiOptions = 0x0000;  
        if (Build.VERSION.SDK_INT >= 19){  
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE  
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION  
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN  
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar  
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar  
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;  
        }else{ //for low api version  
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE  
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION  
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN  
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION    // hide nav bar  
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar  
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
        }  
        getWindow().getDecorView().setSystemUiVisibility(uiOptions); 
	}
	 
	/**
	 * The system can bring the bars back, so they are hidden again each time the window regains
	 * focus.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	     if(hasFocus) {
	     	hideNavigationBar();
	     }  
	}

	/**
	 * Shows the wait overlay and starts a timer whose task sends what == 2 to mHandler.
	 */
	public void startRegisterTimerTask(){
	       //进入页面,显示等待提示框
			alretraWebviewWaitDialog.setVisibility(View.VISIBLE);
			// 启动注册过程等待窗口的跟随定时器，以超时我们自己的关闭的定时器    
			stopRegisterTime();
		    webviewTimer  = new Timer();   
		    webviewTimerTask = new TimerTask() {   
		       @Override   
		       public void run() {
		    	   Message message = new Message();
		    	   message.what = 2;
		    	   mHandler.sendMessage(message);  // 发送消息   
		       }
		    };
			    
		    // First run after 8 000 ms, then every 1 000 ms until stopRegisterTime cancels it.
		    webviewTimer.schedule(webviewTimerTask, 8*1000,1000); // 启动定时器   
		}

		public void stopRegisterTime(){
			if(webviewTimer != null){
		        webviewTimer.cancel();
		        webviewTimer=null;
		   }
		   if(webviewTimerTask != null){
		        webviewTimerTask.cancel();
		        webviewTimerTask=null;
		   }    
		}

		/**
		 * Back key with WebView history goes back one page; otherwise the default handling closes
		 * the activity without setting a result.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
				//当当前webview可以实现回退事件,返回上一页面操作
				if (webView.canGoBack()) {
					webView.goBack();
				}else{
					alretraWebviewWaitDialog.setVisibility(View.VISIBLE);
					stopRegisterTime();
					Intent intent = new Intent();
					intent.putExtra("result","result");
					setResult(RESULT_OK, intent);
					finish();
				}
				 return true;// 已处理
			}
			return super.onKeyDown(keyCode, event);
		}

	/**
	 * Main-thread handler used only for mode "8"'s delayed finish.
	 */
	private Handler finishHandler=new Handler();
	private Runnable finishRunnable=new Runnable() {
		@Override
		public void run() {
			finishHandler.removeCallbacks(finishRunnable);
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		// Removes the delayed finish so it cannot fire after the activity is destroyed.
		finishHandler.removeCallbacks(finishRunnable);
		if(webView != null) {
			webView.clearHistory();
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		if(layout != null) {
			layout.removeAllViews();
			layout=null;
		}
		// Stops the request thread and the timer so neither can reach this activity once it is
		// gone.
		ucenterThread.destoeyThread();
		stopRegisterTime();
		LogX.e("=========UcenterWebView onDestroy=================");
		super.onDestroy();
	}

	public void finishWebView(){
		if(instance!=null){
			instance.finish();
		}
	}

	/**
	 * Reverses the flags set in onCreate once the activity is no longer visible.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		Utils.addFlagsOrClearFlags(this, false);
	}
}
