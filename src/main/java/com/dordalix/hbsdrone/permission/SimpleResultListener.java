package com.dordalix.hbsdrone.permission;

/**
 * 权限结果回调接口
 */
public interface SimpleResultListener {
    /**
     * 回调结果集
     *
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions,
                                    int[] grantResults);

    /**
     * 通过
     *
     */
    void onGranted();

    /**
     * 拒绝
     *
     */
    void onDenied();
}
