/*
 * Each request that still needs system approval gets a code from a static counter, and its
 * listener is kept in a static SparseArray under that code. This lets a result be matched after
 * the builder itself is gone. The screen must forward its onRequestPermissionsResult to the static
 * method, or the listener never hears back and stays in the array. Only the permissions not yet
 * granted are asked for.
 */
package com.dordalix.hbsdrone.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission request: PermissionReq.with(activity or fragment).permissions(...)
 * .result(listener).request(). Permissions already granted answer onGranted at once; otherwise
 * the system asks, and the screen hands the answer to onRequestPermissionsResult, which calls
 * onGranted when every permission was granted and onDenied otherwise.
 */
public class PermissionReq {

    /**
     * One counter shared by all requests, starting at 0x100 and increasing by one per system
     * request.
     */
    private static int sRequestCode = 0x100;
    /**
     * Pending listeners keyed by request code. An entry is removed only when its result is
     * forwarded.
     */
    private static final SparseArray<ResultListener> sListeners = new SparseArray<>();

    private final Activity mActivity;
    private final Fragment mFragment;
    /**
     * An empty default, so calling request without permissions(...) answers onGranted at once.
     */
    private String[] mPermissions = new String[0];
    private ResultListener mListener;

    private PermissionReq(Activity activity, Fragment fragment) {
        mActivity = activity;
        mFragment = fragment;
    }

    public static PermissionReq with(Activity activity) {
        return new PermissionReq(activity, null);
    }

    public static PermissionReq with(Fragment fragment) {
        // The fragment's activity is used for the self-permission check, and it is null while the
        // fragment is not attached.
        return new PermissionReq(fragment.getActivity(), fragment);
    }

    public PermissionReq permissions(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public PermissionReq result(ResultListener listener) {
        mListener = listener;
        return this;
    }

    public void request() {
        List<String> denied = new ArrayList<>();
        // Below API 23 permissions are granted at install, so denied stays empty and onGranted
        // runs at once.
        if (Build.VERSION.SDK_INT >= 23) {
            for (String permission : mPermissions) {
                if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        if (denied.isEmpty()) {
            if (mListener != null) {
                mListener.onGranted();
            }
            return;
        }
        // Masked to the low 16 bits, as the support library only accepts request codes in that
        // range. The counter at 0x10005 gives code 5.
        int requestCode = sRequestCode++ & 0xFFFF;
        // A null listener is stored as well; its result is then found as null and ignored.
        sListeners.put(requestCode, mListener);
        String[] ask = denied.toArray(new String[0]);
        // Requesting through the fragment routes the answer to the fragment's own
        // onRequestPermissionsResult.
        if (mFragment != null) {
            mFragment.requestPermissions(ask, requestCode);
        } else {
            ActivityCompat.requestPermissions(mActivity, ask, requestCode);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes that were not issued here, or were already answered, are ignored.
        ResultListener listener = sListeners.get(requestCode);
        if (listener == null) {
            return;
        }
        // The entry is removed before the callbacks run, so each code is answered once.
        sListeners.remove(requestCode);
        // The listener first gets the raw arrays, then exactly one of onDenied or onGranted.
        listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Android sends empty results when the request is interrupted, and that counts as denied.
        if (grantResults.length == 0) {
            listener.onDenied();
            return;
        }
        // A single refusal among several permissions is enough for onDenied.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                listener.onDenied();
                return;
            }
        }
        listener.onGranted();
    }
}
