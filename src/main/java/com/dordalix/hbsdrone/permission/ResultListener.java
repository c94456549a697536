/*
 * Implements every callback of SimpleResultListener with an empty body, so subclasses override
 * only what they need.
 */
package com.dordalix.hbsdrone.permission;

/**
 * 权限监听器
 *
 */
public class ResultListener implements SimpleResultListener {

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onGranted() {

    }

    @Override
    public void onDenied() {

    }
}
