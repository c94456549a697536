/*
 * Base activity that hides the system bars, lets the subclass build its view, and then fetches the
 * application object and its drone. It also offers runtime permission helpers. Below API 23 they
 * return true at once. Otherwise they request only the missing permissions and return false, and
 * the user's answer arrives later through the platform's permission result callback. A batch
 * result handler counts the grants and shows a toast if any were refused. A dialog helper can send
 * the user to this app's system settings page.
 */
package com.dordalix.hbsdrone.activities.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.ConstantsPermission;
import com.dordalix.hbsdrone.utils.LogX;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BasePermissionActivity extends Activity {
    /**
     * Assigned at the end of onCreate, so it is still null while onCreateView runs.
     */
    private AlretraDrone drone;
    private AlretraDroneApplication app;

    /**
     * 创建视图，在 onCreate() 中 super.onCreate() 之后调用
     */
    public abstract void onCreateView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //隐藏底部虚拟按键
        hideNavigationBar();
        super.onCreate(savedInstanceState);
        // Subclass view setup runs before app and drone are assigned, so it must not use them.
        onCreateView();
        //获取HubsanDroneApplication
        app = (AlretraDroneApplication) AlretraApplication.getApplication();
        //无人机实例对象
        drone = app.drone;
    }

    /**
     * 动态获取单个权限的方法
     *
     * @param permission 权限
     * @param requestNo  权限请求码
     */
    protected boolean isPermissionGranted(String permission, int requestNo) {
        // Before API 23 permissions are granted at install time, so no request is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        int checkPermission = this.checkSelfPermission(permission);
        if (checkPermission != PackageManager.PERMISSION_GRANTED) {
            //没有授权
            this.requestPermissions(new String[]{permission}, requestNo);
            return false;
        }
        return true;
    }

    /**
     * 动态获取多个权限的方法
     *
     * @param permissions 权限列表
     * @param requestNo   权限请求码
     *                    返回：true，全部权限申请成功
     */
    protected boolean isPermissionsAllGranted(String[] permissions, int requestNo) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        List<String> data = new ArrayList<>();
        // A null array skips the loop, leaves data empty and returns true. For example, with {A,
        // B} where only A is granted, only {B} is requested and the method returns false.
        for (int i = 0; permissions != null && i < permissions.length; i++) {
            int checkPermission = this.checkSelfPermission(permissions[i]);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                data.add(permissions[i]);
            }
        }
        if (data != null && data.size() != 0) {
            int dataSize = data.size();
            this.requestPermissions(data.toArray(new String[dataSize]), requestNo);
            return false;
        }
        return true;
    }

    /**
     * 多个权限 onRequestPermissionsResult 的处理
     *
     * @param permissions  请求的权限
     * @param grantResults 结果
     */
    private void doPermissionAll(String[] permissions, int[] grantResults) {
        int permLen = permissions.length;
        int resuLen = grantResults.length;
        // Empty result arrays end the method with no warning.
        if (permLen == 0 || resuLen == 0) {
            return;
        }
        Map<String, Integer> allP = new HashMap<String, Integer>();
        //循环放入 map  默认 全部设置为：-1
        for (String per : ConstantsPermission.permArray) {
            // Every known permission is preset to -1, but each key in the results is overwritten
            // before it is read, so the defaults never change the count.
            allP.put(per, -1);
        }

        int allSucCount = 0;//授权成功的个数
        //循环设置
        for (int i = 0; i < resuLen; i++) {
            allP.put(permissions[i], grantResults[i]);
            int ig = allP.get(permissions[i]);
            if (ig == PackageManager.PERMISSION_GRANTED)
                allSucCount++;
            LogX.e("权限：" + permissions[i] + "-->" + grantResults[i]);
        }

        //是否全部申请成功
        if (allSucCount != permLen) {
            String warnMsg = "批量申请权限失败，将会影响正常使用！";
            showShortMsg(warnMsg);
        }

    }

    /**
     * 显示短的 toast
     *
     * @param msg
     */
    private void showShortMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * alter Dialog提示框
     *
     * @param title      标题
     * @param msg        内容
     */
    private void popAlterDialog(String title, String msg) {

        // The title, message and button labels come from app resources, so this needs app to be
        // set, which happens only after onCreate finishes.
        new AlertDialog.Builder(this).setTitle(app.getResources().getString(R.string.alretra_user_permission_location_notify))
                .setMessage(msg)
                .setNegativeButton(app.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(app.getResources().getString(R.string.settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //前往 “系统设置”
                        try {
                            Uri uri = Uri.parse("package:" + getPackageName());
                            // Opens this package's application details page in a new task. If it
                            // cannot be started, a toast is shown instead and the dialog still
                            // closes.
                            Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
                            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(localIntent);
                        } catch (Exception ex) {
                            showShortMsg(app.getResources().getString(R.string.alretra_user_permission_location_skip_failed));
                        }
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * 隐藏底部 虚拟状态栏
     */
    public void hideNavigationBar() {

        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // On KitKat and later one more flag bit is added. Older versions get the low-profile flag
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= 0x00001000;
        } else {
            uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

}
