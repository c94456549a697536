/*
 * Builds a tuning dialog whose text fields and sliders show values loaded through PreferenceUtils
 * and write edits back to the same keys. Three paths store data. The savePark button writes three
 * text fields as raw strings. The save button parses nine numeric fields first, then writes them
 * along with four string fields. Each SeekBar stores its progress when a drag ends. onCreate runs
 * init once, during the first show, to inflate the layout, wire the listeners and size the window
 * from stored screen dimensions; show(Activity), onStart and onWindowFocusChanged keep the system
 * bars hidden while the dialog is up.
 */
package com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.PreferenceUtils;

public class GZParamterTestDialog extends Dialog {
    /**
     * Used for inflation, resources and the screen-size lookups; every other preference read and
     * write goes through the application object instead.
     */
    private Context context;

    private DetectionPicClickListenerInterface clickListenerInterface;

    public GZParamterTestDialog(Context context) {
        super(context, R.style.mode_choose_Dialog);
        this.context = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * 初始化界面控件的显示数据
     */
    public void init() {

        // Inflated with a null parent, so the root's layout_width and layout_height from the XML
        // are not applied; the window size set at the end of init decides the dialog size instead.
        View view = LayoutInflater.from(context).inflate(R.layout.h501m_genzong_paramter_test_dialog, null);
        //加载布局
        setContentView(view);

        Window dialogWindow = this.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // This is the window's attributes object; it is changed only at the end of init and pushed
        // back with setAttributes.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        EditText xMaxValue = (EditText)view.findViewById(R.id.xMaxValue);
        EditText yMaxValue = (EditText)view.findViewById(R.id.yMaxValue);
        EditText pSpeek = (EditText)view.findViewById(R.id.pSpeek);
        // Missing keys fall back to "200", "200" and "0". These three fields are stored only by
        // the savePark button, never by the save button.
        xMaxValue.setText(""+PreferenceUtils.getPrefString(AlretraDroneApplication.getApplication(),Constants.xMaxValue,"200"));
        yMaxValue.setText(""+PreferenceUtils.getPrefString(AlretraDroneApplication.getApplication(),Constants.yMaxValue,"200"));
        pSpeek.setText(""+PreferenceUtils.getPrefString(AlretraDroneApplication.getApplication(),Constants.pSpeek,"0"));

        ((Button)view.findViewById(R.id.savePark)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is stored without any check, so an empty field is saved as an empty string
                // and shows up empty the next time the dialog opens.
                PreferenceUtils.setPrefString(AlretraDroneApplication.getApplication(),Constants.xMaxValue,xMaxValue.getText().toString());
                PreferenceUtils.setPrefString(AlretraDroneApplication.getApplication(),Constants.yMaxValue,yMaxValue.getText().toString());
                PreferenceUtils.setPrefString(AlretraDroneApplication.getApplication(),Constants.pSpeek,pSpeek.getText().toString());

            }
        });

        // Declared final so the anonymous listeners below can capture them.
        final SeekBar turnMaxRock = (SeekBar)view.findViewById(R.id.turnMaxRock);
        final SeekBar forwardMaxRock = (SeekBar)view.findViewById(R.id.forwardMaxRock);
        final SeekBar baseRock = (SeekBar)view.findViewById(R.id.baseRockData);

        final SeekBar forwardMaxRock2 = (SeekBar) view.findViewById(R.id.forwardMaxRock2);
        final SeekBar forwardP = (SeekBar)view.findViewById(R.id.forwardP);

        final SeekBar videoSize = (SeekBar)view.findViewById(R.id.videoSize);
        final TextView turnMaxRockValue = (TextView)view.findViewById(R.id.turnMaxRockValue);
        final TextView forwardMaxRockValue = (TextView)view.findViewById(R.id.forwardMaxRockValue);
        final TextView forwardMaxRockValue2 = (TextView)view.findViewById(R.id.forwardMaxRockValue2);
        final TextView forwardPText = (TextView)view.findViewById(R.id.forwardPText);
        final TextView baseRockText = (TextView)view.findViewById(R.id.baseRockText);
        final TextView videoSizeTest = (TextView)view.findViewById(R.id.videoSizeTest);
        final TextView backAra =(TextView)view.findViewById(R.id.backAra);
        final TextView cloudR =(TextView)view.findViewById(R.id.cloudR);
        final TextView exRData =(TextView) view.findViewById(R.id.exRData);
        final EditText exInsertTime = (EditText)view.findViewById(R.id.exInsertTime);
        final EditText exInsertRocket = (EditText)view.findViewById(R.id.exInsertRocket);

        final EditText forward2P = (EditText)view.findViewById(R.id.forward2P);
        final EditText back2P = (EditText)view.findViewById(R.id.back2P);
        final EditText resetCData = (EditText)view.findViewById(R.id.resetCData);
        final EditText adjustSize = (EditText)view.findViewById(R.id.adjustSize);
        final EditText forwardClound = (EditText)view.findViewById(R.id.forwardClound);
        final EditText picCutScale = (EditText)view.findViewById(R.id.picCutScale);
        // The default is Constants.adjustSizeV turned into text, so this preference is read and
        // written as a string, never as an int.
        adjustSize.setText(""+PreferenceUtils.getPrefString(AlretraDroneApplication.getApplication(), Constants.adjustSize, "" + Constants.adjustSizeV));
        forwardClound.setText(""+PreferenceUtils.getPrefString(AlretraDroneApplication.getApplication(),Constants.forwardCloundStr,"80"));
        // The key is a string literal here and in the save handler; the two must stay identical or
        // a saved scale is never read back.
        picCutScale.setText(""+PreferenceUtils.getPrefString(AlretraDroneApplication.getApplication(),"PICCUTSCALE","0.09"));
        forward2P.setText(""+PreferenceUtils.getPrefInt(AlretraDroneApplication.getApplication(),Constants.FORWARD2P, Constants.forward2P));
        back2P.setText(""+PreferenceUtils.getPrefInt(AlretraDroneApplication.getApplication(),Constants.BACK2P,Constants.back2P));
        resetCData.setText(""+PreferenceUtils.getPrefInt(AlretraDroneApplication.getApplication(),Constants.EX_CLOUD_DATA,Constants.ex_cloud_data));
        // backAra is read and written as a string and never parsed, so the save button stores its
        // text exactly as shown, with "0.9" when nothing is stored.
        backAra.setText(PreferenceUtils.getPrefString(AlretraDroneApplication.getApplication(), Constants.GZ_BACK_RATE, "0.9"));
        // cloudR and exRData are TextViews, yet the save handler parses their text as int, so a
        // non-numeric value in either blocks the whole save.
        cloudR.setText("" + PreferenceUtils.getPrefInt(AlretraDroneApplication.getApplication(), Constants.GZ_CLOUD_R, Constants.max_gz_cloud_r));
        exRData.setText("" + PreferenceUtils.getPrefInt(AlretraDroneApplication.getApplication(), Constants.GZ_CLOUD_EX_ADD, 20));

        exInsertTime.setText(""+PreferenceUtils.getPrefInt(AlretraDroneApplication.getApplication(), Constants.INTERPOLATION_ROCKET_TIME,5));
        exInsertRocket.setText(""+PreferenceUtils.getPrefInt(AlretraDroneApplication.getApplication(), Constants.INTERPOLATION_ROCKET,1));

        final EditText letSwingTime = (EditText) view.findViewById(R.id.letSwingTime);
        final EditText dSwingTime = (EditText) view.findViewById(R.id.dSwingTime);
        Button save = (Button) view.findViewById(R.id.save);

        int dSwingTimeS;
        int letSwingTimeS;

        dSwingTimeS = PreferenceUtils.getPrefInt(AlretraDroneApplication.getApplication(), Constants.GZ_SWING_CHECK_TIME, Constants.checkThreshold);
        letSwingTimeS = PreferenceUtils.getPrefInt(AlretraDroneApplication.getApplication(), Constants.GZ_SWING_DEAL_TIME, Constants.dealTimeThreshold);

        // The check-time value is shown in letSwingTime and the deal-time value in dSwingTime. The
        // save handler reads them back with the same pairing, so each key round-trips through one
        // field.
        letSwingTime.setText(dSwingTimeS+"");
        dSwingTime.setText(letSwingTimeS+"");

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every numeric field is parsed before anything is written, in this order. If any
                // of them holds empty or non-numeric text, nothing is saved.
                int checkTime, dealTime, cloudRV, exAdd, insertTime, insertRocket, f2p, b2p, exCloud;
                try {
                    // Integer.valueOf accepts an optional sign, so "-3" parses to -3. It rejects
                    // surrounding spaces and decimals such as "2.5", and those abort the save
                    // through the catch below.
                    checkTime = Integer.valueOf(letSwingTime.getText().toString());
                    dealTime = Integer.valueOf(dSwingTime.getText().toString());
                    cloudRV = Integer.valueOf(cloudR.getText().toString());
                    exAdd = Integer.valueOf(exRData.getText().toString());
                    insertTime = Integer.valueOf(exInsertTime.getText().toString());
                    insertRocket = Integer.valueOf(exInsertRocket.getText().toString());
                    f2p = Integer.valueOf(forward2P.getText().toString());
                    b2p = Integer.valueOf(back2P.getText().toString());
                    exCloud = Integer.valueOf(resetCData.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                // Reached only when all nine parses succeed; the four string fields written after
                // the ints (backAra, adjustSize, forwardClound, picCutScale) are stored without
                // checks, but also only in that case.
                PreferenceUtils.setPrefInt(AlretraDroneApplication.getApplication(), Constants.GZ_SWING_CHECK_TIME, checkTime);
                PreferenceUtils.setPrefInt(AlretraDroneApplication.getApplication(), Constants.GZ_SWING_DEAL_TIME, dealTime);
                PreferenceUtils.setPrefString(AlretraDroneApplication.getApplication(),Constants.GZ_BACK_RATE,backAra.getText().toString());
                PreferenceUtils.setPrefInt(AlretraDroneApplication.getApplication(),Constants.GZ_CLOUD_R,cloudRV);
                PreferenceUtils.setPrefInt(AlretraDroneApplication.getApplication(),Constants.GZ_CLOUD_EX_ADD,exAdd);
                PreferenceUtils.setPrefInt(AlretraDroneApplication.getApplication(), Constants.INTERPOLATION_ROCKET_TIME, insertTime);
                PreferenceUtils.setPrefInt(AlretraDroneApplication.getApplication(), Constants.INTERPOLATION_ROCKET, insertRocket);
                PreferenceUtils.setPrefInt(AlretraDroneApplication.getApplication(), Constants.FORWARD2P, f2p);
                PreferenceUtils.setPrefInt(AlretraDroneApplication.getApplication(), Constants.BACK2P, b2p);

                PreferenceUtils.setPrefInt(AlretraDroneApplication.getApplication(),Constants.EX_CLOUD_DATA,exCloud);
                PreferenceUtils.setPrefString(AlretraDroneApplication.getApplication(), Constants.adjustSize, adjustSize.getText().toString());
                PreferenceUtils.setPrefString(AlretraDroneApplication.getApplication(), Constants.forwardCloundStr, forwardClound.getText().toString());
                PreferenceUtils.setPrefString(AlretraDroneApplication.getApplication(),"PICCUTSCALE",picCutScale.getText().toString());
            }
        });

        // Each bar gets its setProgress before its listener is attached, so these initial values
        // fire no callback and write nothing; the label is set by hand instead. SeekBar clamps
        // progress to its range, so a stored value above the bar's max shows the bar at max while
        // the label shows the stored number. The literal key must match the one in this bar's
        // onStopTrackingTouch.
        int DturnMaxRock = PreferenceUtils.getPrefInt(AlretraDroneApplication.getApplication(),"TURN_MAX_ROCK",Constants.DturnMaxRock);
        turnMaxRock.setProgress(DturnMaxRock);
        turnMaxRockValue.setText("自动转向最大遥杆值:" + DturnMaxRock);

        int DforwardMaxRock = PreferenceUtils.getPrefInt(AlretraDroneApplication.getApplication(),"FORWARD_MAX_ROCK",Constants.DforwardMaxRock);
        forwardMaxRock.setProgress(DforwardMaxRock);
        forwardMaxRockValue.setText("一阶段前进后退最大遥杆值:" + DforwardMaxRock);

        int DforwardMaxRockParaTwo = PreferenceUtils.getPrefInt(AlretraDroneApplication.getApplication(), "FORWARD_MAX_ROCK2", Constants.DforwardMaxRockParaTwo);
        forwardMaxRock2.setProgress(DforwardMaxRockParaTwo);
        forwardMaxRockValue2.setText("二阶段前进后退最大遥杆值:" + DforwardMaxRockParaTwo);

        int DGZ_LINE = PreferenceUtils.getPrefInt(AlretraDroneApplication.getApplication(),"GZ_LINE",Constants.DGZ_SEGMENTING_LINE);
        forwardP.setProgress(DGZ_LINE);
        forwardPText.setText("分段位置：" + DGZ_LINE);

        int videoSizeP = PreferenceUtils.getPrefInt(AlretraDroneApplication.getApplication(), Constants.GZ_VEDIO_SIZE,20);
        videoSize.setProgress(videoSizeP);
        videoSizeTest.setText("图像缩放：" + videoSizeP);

        int DGZ_BASE_ROCK_DATA = PreferenceUtils.getPrefInt(AlretraDroneApplication.getApplication(),Constants.GZ_BASE_ROCK_DATA,Constants.baseRockDataInt);
        baseRock.setProgress(DGZ_BASE_ROCK_DATA);
        baseRockText.setText("遥感开始值：" + DGZ_BASE_ROCK_DATA);
        // All six bars follow the same pattern. onProgressChanged only refreshes the label, for
        // drags and programmatic changes alike. The preference is written once per drag in
        // onStopTrackingTouch, with the final progress, so a change that does not come from a
        // touch drag is never stored.
        baseRock.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                baseRockText.setText("遥感开始值：" + i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                PreferenceUtils.setPrefInt(AlretraDroneApplication.getApplication(),Constants.GZ_BASE_ROCK_DATA,seekBar.getProgress());
            }
        });

        turnMaxRock.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                turnMaxRockValue.setText("自动转向最大遥杆值:" + i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                PreferenceUtils.setPrefInt(AlretraDroneApplication.getApplication(),"TURN_MAX_ROCK",seekBar.getProgress());
            }
        });

        forwardMaxRock.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                forwardMaxRockValue.setText("一阶段前进后退最大遥杆值:" + i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                PreferenceUtils.setPrefInt(AlretraDroneApplication.getApplication(),"FORWARD_MAX_ROCK",seekBar.getProgress());
            }
        });
        forwardMaxRock2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                forwardMaxRockValue2.setText("二阶段前进后退最大遥杆值:"+i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                PreferenceUtils.setPrefInt(AlretraDroneApplication.getApplication(),"FORWARD_MAX_ROCK2",seekBar.getProgress());
            }
        });

        forwardP.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                forwardPText.setText("分段位置："+":"+i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                PreferenceUtils.setPrefInt(AlretraDroneApplication.getApplication(),"GZ_LINE",seekBar.getProgress());
            }
        });

        videoSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                videoSizeTest.setText("图像缩放:" + i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                PreferenceUtils.setPrefInt(AlretraDroneApplication.getApplication(),Constants.GZ_VEDIO_SIZE,seekBar.getProgress());
            }
        });

        //获取手机的宽、高
        int deviceWidth = PreferenceUtils.getPrefInt(context, Constants.SCREEN_HEIGHT, 0);
        int deviceHeight = PreferenceUtils.getPrefInt(context, Constants.SCREEN_WIDTH, 0);
        // The two stored values are read crosswise and then swapped if needed, so deviceWidth
        // always ends up as the shorter side and deviceHeight as the longer one, whichever key
        // held which. Example: stored 1920 and 1080 give deviceWidth 1080 and deviceHeight 1920;
        // with nothing stored, both stay 0.
        if (deviceWidth > deviceHeight){
            int temp;
            temp = deviceHeight;
            deviceHeight = deviceWidth;
            deviceWidth = temp;
        }
        // Both branches size the window the same way: width is 60% of the longer side and height
        // is 80% of the shorter side, with the (int) cast truncating. For 1920 by 1080 that gives
        // 1152 by 864.
        boolean isPort = context.getResources().getBoolean(R.bool.portrait_only);
        if (isPort){
            lp.width = (int) (deviceHeight * 0.6); // 宽度
            lp.height = (int) (deviceWidth * 0.8); // 高度
        }else {
            lp.width = (int) (deviceHeight * 0.6); // 宽度
            lp.height = (int) (deviceWidth * 0.8); // 高度
        }
        // Runs inside onCreate during the first show, so the size takes effect as the window first
        // appears.
        dialogWindow.setAttributes(lp);

        getWindow().setGravity(Gravity.CENTER);
    }

    public void setClicklistener(DetectionPicClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the dialog starts. FLAG_FULLSCREEN hides the status bar for this window,
        // and on KitKat and later the immersive-sticky flags also hide the navigation bar, which a
        // swipe then reveals only for a moment.
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 隐藏状态栏+标题栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = window.getDecorView();
            // 隐藏状态栏&隐藏NavigationBar&进入全屏Activity
            int uiOption = View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOption);
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // System UI flags can be cleared while the window is out of focus, so they are set again
        // each time focus returns. This set also adds SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, which
        // onStart leaves out.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus){
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //hide navigation bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }


    /**
     * Call this instead of plain show() to get the focus handling below. activity must be non-null
     * and have a window, because its decor view supplies the UI flags and its WindowManager
     * applies the final layout. Because onCreate runs inside super.show(), init and its window
     * sizing happen in the middle of this sequence.
     */
    public void show(Activity activity) {
        /**
         *
         * 设置 Flag
         * {@link android.view.WindowManager.LayoutParams#FLAG_NOT_FOCUSABLE}
         * 不可聚集，否则实体键盘（例如遥控器），无法传递给 Activity
         */
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        /**
         * 设置 UI Flag
         * {@link View#setSystemUiVisibility(int)}
         * 透传传递父 View 的 UI Flag
         */
        getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());

        super.show();

        // Once the window has been added without focus, focusability is restored so the dialog's
        // text fields and buttons can take input.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        /**
         * 隐藏虚拟键操作
         * {@link android.view.WindowManager#updateViewLayout(View, ViewGroup.LayoutParams)}
         * 属性更新
         */
        WindowManager windowManager = (WindowManager) activity.getSystemService(activity.WINDOW_SERVICE);
        // Pushes the current attributes, including the cleared flag, to the decor view that is
        // already attached.
        windowManager.updateViewLayout(getWindow().getDecorView(), getWindow().getAttributes());
    }

    public interface DetectionPicClickListenerInterface {
        public void detectionPicselectMode(String msg);
    }
}
