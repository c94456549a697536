/*
 * Classifies the state of a group of Android runtime permissions, chosen by an integer type code
 * from 1 to 12, and reacts to that state on screen. isProhibit returns 1 when no permission in the
 * group is denied, 0 when every one of them should show a request rationale, 2 otherwise, and -1
 * for an unknown code. Both showGoSetDialog overloads call it. On 2 they show a dialog whose text
 * comes from getDialogMessage and whose positive button opens the app details page built by
 * getAppDetailSettingIntent. On 0 they show a short toast through ToastUitl. The class has no
 * fields, so nothing is kept between calls.
 */
package com.dordalix.hbsdrone.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dordalix.hbsdrone.R;

public class PermissionUtil {
    /**
     * Acts on the isProhibit result: 2 shows the go-to-settings dialog and 0 shows a toast. 1
     * (nothing denied) and -1 (unknown type) do nothing at all.
     */
    public static void showGoSetDialog(final Activity activity, final int type) {
        if (isProhibit(activity, type) == 2) {
            // The second Builder argument is a theme value, while the three-argument overload
            // below uses the default theme. The message text is picked by getDialogMessage for the
            // same type.
            new AlertDialog.Builder(activity, 5).setTitle(activity.getResources().getString(R.string.permission_set_title))
                    .setMessage(getDialogMessage(activity, type))
                    .setPositiveButton(activity.getResources().getString(R.string.go_to_setting), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this app's page in system settings, where permissions can be
                            // switched on by hand. The dialog is dismissed only after that
                            // activity has been started.
                            activity.startActivity(getAppDetailSettingIntent(activity));
                            dialog.dismiss();
                        }
                    }).setNegativeButton(activity.getResources().getString(R.string.button_setup_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        } else if (isProhibit(activity, type) == 0) {
            // Only types 1, 2, 3 and 5 have their own toast string. Every other type, including 4
            // and 6 to 12, falls back to permission_set_context0.
            if (type == 1) {
                ToastUitl.showShort(activity.getResources().getString(R.string.permissions_location_title));
            } else if (type == 2) {
                ToastUitl.showShort(activity.getResources().getString(R.string.permissions_storage_title));
            } else if (type == 3) {
                ToastUitl.showShort(activity.getResources().getString(R.string.permissions_camera_title));
            } else if (type == 5) {
                ToastUitl.showShort(activity.getResources().getString(R.string.permissions_title));
            } else {
                ToastUitl.showShort(activity.getResources().getString(R.string.permission_set_context0));
            }
        }

    }

    /**
     * Makes the same decision as the overload above and adds a callback. onActionFinish, which may
     * be null, runs when the user taps cancel in the dialog, and right after the toast in the 0
     * case. It does not run when the user taps the settings button, nor when isProhibit returns 1
     * or -1.
     */
    public static void showGoSetDialog(final Activity activity, final int type, final OnActionFinish onActionFinish) {
        if (isProhibit(activity, type) == 2) {
            new AlertDialog.Builder(activity).setTitle(activity.getResources().getString(R.string.permission_set_title))
                    .setMessage(getDialogMessage(activity, type))
                    .setPositiveButton(activity.getResources().getString(R.string.go_to_setting), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            activity.startActivity(getAppDetailSettingIntent(activity));
                            dialog.dismiss();
                        }
                    }).setNegativeButton(activity.getResources().getString(R.string.button_setup_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The null check lets a caller pass no callback and still get the dialog.
                    if (onActionFinish != null) {
                        onActionFinish.actionFinish();
                    }
                }
            }).create().show();
        } else if (isProhibit(activity, type) == 0) {
            if (type == 1) {
                ToastUitl.showShort(activity.getResources().getString(R.string.permissions_location_title));
            } else if (type == 2) {
                ToastUitl.showShort(activity.getResources().getString(R.string.permissions_storage_title));
            } else if (type == 3) {
                ToastUitl.showShort(activity.getResources().getString(R.string.permissions_camera_title));
            }else if (type == 5) {
                ToastUitl.showShort(activity.getResources().getString(R.string.permissions_title));
            } else {
                ToastUitl.showShort(activity.getResources().getString(R.string.permission_set_context0));
            }
            // Runs right after the toast is requested, not after the toast disappears.
            if (onActionFinish != null) {
                onActionFinish.actionFinish();
            }
        }

    }

    /**
     * Callback used by the three-argument showGoSetDialog. It is invoked synchronously, either
     * from the cancel click or straight after the toast.
     */
    public interface OnActionFinish {
        void actionFinish();
    }

    /**
     * Type codes: 1 is coarse and fine location; 2 is write and read storage; 3 is camera; 4 is
     * storage plus camera; 5 is storage, camera and location; 6 GET_ACCOUNTS; 7 RECORD_AUDIO; 8
     * CALL_PHONE; 9 READ_CONTACTS; 10 REQUEST_INSTALL_PACKAGES; 11 storage plus location; 12 is
     * type 5 plus RECORD_AUDIO. Every branch follows the same pattern: 1 if no permission is
     * denied, else 0 if all rationale flags are true, else 2.
     */
    public static int isProhibit(Activity activity, int type) {
        if (type == 1) {
            // Any result other than PERMISSION_DENIED counts as granted. Both location permissions
            // must pass for the result to be 1.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_DENIED) {
                return 1;
            } else {
                // shouldShowRequestPermissionRationale is true only after an earlier denial where
                // the app may still ask again. It is false before the first request and after the
                // user chose not to be asked again, so both of those cases end in 2.
                boolean flag1 = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
                boolean flag2 = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION);
                // 0 needs every flag to be true. For example, if coarse has a rationale flag of
                // true but fine has false, true && false gives 2.
                if (flag1 && flag2) {
                    return 0;
                } else {
                    return 2;
                }
            }
        } else if (type == 2) {
            // The storage group needs both write and read storage to be granted before the result
            // is 1.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
                return 1;
            } else {
                boolean flag1 = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                boolean flag2 = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (flag1 && flag2) {
                    return 0;
                } else {
                    return 2;
                }
            }
        } else if (type == 3) {
            // Single-permission branches like this one map the camera's rationale flag straight to
            // 0 or 2.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_DENIED) {
                return 1;
            } else {
                boolean flag = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA);
                if (flag) {
                    return 0;
                } else {
                    return 2;
                }
            }
        } else if (type == 4) {
            // Combines the storage pair with camera. All three must pass the check, and all three
            // rationale flags must be true, for the result to be 0.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_DENIED) {
                return 1;
            } else {
                boolean flag1 = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                boolean flag2 = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
                boolean flag3 = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA);
                if (flag1 && flag2 && flag3) {
                    return 0;
                } else {
                    return 2;
                }
            }
        } else if (type == 5) {//WRITE_EXTERNAL_STORAGE,READ_EXTERNAL_STORAGE,CAMERA,gps
            // Example: camera is granted but location is denied, so this check fails. The camera
            // rationale flag below is then false, because the platform returns false for a
            // permission that is already granted. The result is therefore 2, even if the location
            // flags alone would give 0.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_DENIED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_DENIED
                    ) {
                return 1;
            } else {
                boolean flag1 = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                boolean flag2 = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
                boolean flag3 = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA);
                boolean flag4 = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
                boolean flag5 = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION);

                if (flag1 && flag2 && flag3 && flag4 && flag5) {
                    return 0;
                } else {
                    return 2;
                }
            }
        } else if (type == 6) {
            // Types 6 to 10 each check exactly one permission, using the same granted, 0 or 2
            // pattern as camera.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_DENIED) {
                return 1;
            } else {
                boolean flag = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.GET_ACCOUNTS);
                if (flag) {
                    return 0;
                } else {
                    return 2;
                }
            }
        } else if (type == 7) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_DENIED) {
                return 1;
            } else {
                boolean flag = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO);
                if (flag) {
                    return 0;
                } else {
                    return 2;
                }
            }
        } else if (type == 8) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_DENIED) {
                return 1;
            } else {
                boolean flag = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE);
                if (flag) {
                    return 0;
                } else {
                    return 2;
                }
            }
        } else if (type == 9) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_DENIED) {
                return 1;
            } else {
                boolean flag = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS);
                if (flag) {
                    return 0;
                } else {
                    return 2;
                }
            }
        } else if (type == 10) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.REQUEST_INSTALL_PACKAGES) != PackageManager.PERMISSION_DENIED) {
                return 1;
            } else {
                boolean flag = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.REQUEST_INSTALL_PACKAGES);
                if (flag) {
                    return 0;
                } else {
                    return 2;
                }
            }
        } else if (type == 11) {//WRITE_EXTERNAL_STORAGE,READ_EXTERNAL_STORAGE,gps
            // The same as type 5 without camera: four permissions and four rationale flags.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_DENIED) {
                return 1;
            } else {
                boolean flag1 = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                boolean flag2 = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
                boolean flag3 = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
                boolean flag4 = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION);
                if (flag1 && flag2 && flag3 && flag4) {
                    return 0;
                } else {
                    return 2;
                }
            }
        } else if (type == 12) {//WRITE_EXTERNAL_STORAGE,READ_EXTERNAL_STORAGE,CAMERA,gps,mic
            // Type 5 plus RECORD_AUDIO, so six permissions are checked. getDialogMessage has no
            // case 12, so the dialog for this type shows the default text.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_DENIED &&ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_DENIED) {
                return 1;
            } else {
                boolean flag1 = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                boolean flag2 = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
                boolean flag3 = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA);
                boolean flag4 = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
                boolean flag5 = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION);
                boolean flag6 = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO);

                if (flag1 && flag2 && flag3 && flag4 && flag5 && flag6) {
                    return 0;
                } else {
                    return 2;
                }
            }
        }
        // Reached for any code outside 1 to 12. Both showGoSetDialog overloads do nothing for -1.
        return -1;
    }


    /**
     * 提示弹窗的内容
     *
     * @param type:1.定位,2.内部存储
     */
    public static String getDialogMessage(Context context, int type) {
        // Message numbering is offset from the type codes. Types 6 to 10 map to
        // permission_set_context5 through permission_set_context9, and type 5 uses
        // permissions_title. Type 11, type 12 and any unknown code all share
        // permission_set_context0.
        switch (type) {
            case 1:
                return context.getResources().getString(R.string.permission_set_context1);
            case 2:
                return context.getResources().getString(R.string.permission_set_context2);
            case 3:
                return context.getResources().getString(R.string.permission_set_context3);
            case 4:
                return context.getResources().getString(R.string.permission_set_context4);
            case 5:
                return context.getResources().getString(R.string.permissions_title);
            case 6:
                return context.getResources().getString(R.string.permission_set_context5);
            case 7:
                return context.getResources().getString(R.string.permission_set_context6);
            case 8:
                return context.getResources().getString(R.string.permission_set_context7);
            case 9:
                return context.getResources().getString(R.string.permission_set_context8);
            case 10:
                return context.getResources().getString(R.string.permission_set_context9);
            case 11:
                return context.getResources().getString(R.string.permission_set_context0);
            default:
                return context.getResources().getString(R.string.permission_set_context0);
        }
    }

    /**
     * 返回应用详情界面的intent
     */
    public static Intent getAppDetailSettingIntent(Context context) {
        // Builds the intent for the system app-details page of the given context's package, but
        // does not start it.
        Intent localIntent = new Intent();
        // NEW_TASK lets the intent also be started from a non-Activity context. The callers in
        // this class start it from an Activity.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The two conditions together cover every SDK level, so exactly one branch sets the
        // action. From SDK 9 the package name goes into a package URI. Up to SDK 8, the explicit
        // settings component is targeted and the package name is passed as an extra.
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        return localIntent;
    }
}
