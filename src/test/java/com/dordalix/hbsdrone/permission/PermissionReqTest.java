/*
 * Checks the runtime permission helper: permissions already granted go straight to the listener,
 * only missing ones are asked of the system, and the system's answer is routed back by request
 * code through a static entry point. The listener writes each callback into a shared string, so
 * each test can assert both which callback ran and how many times.
 */
package com.dordalix.hbsdrone.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Runtime permissions: granted ones answer at once, the rest go to the system and come back. */
@RunWith(RobolectricTestRunner.class)
public class PermissionReqTest {

    /**
     * JUnit makes a new instance for each test, so the record starts empty every time.
     */
    private final StringBuilder calls = new StringBuilder();

    /**
     * Each callback adds a fixed word and a semicolon, so a repeat call would show as a doubled
     * entry.
     */
    private ResultListener listener() {
        return new ResultListener() {
            @Override
            public void onGranted() {
                calls.append("granted;");
            }

            @Override
            public void onDenied() {
                calls.append("denied;");
            }
        };
    }

    @Test
    public void grantedPermissionsAnswerWithoutAsking() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        PermissionReq.with(activity).permissions(Manifest.permission.CAMERA).result(listener()).request();

        assertEquals("granted;", calls.toString());
        // No request reached the system, so the grant came from the check alone.
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void missingPermissionsAreAskedAndTheAnswerIsHandedBack() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        PermissionReq.with(activity)
                .permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)
                .result(listener()).request();

        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Location is already granted, so only the camera is asked for.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        // No callback runs until the system answers.
        assertEquals("", calls.toString());

        // The answer is passed in by the test, as an activity's own result handler would, and is
        // matched to the request by its code.
        PermissionReq.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("denied;", calls.toString());
        // The answer is handed over once; a repeat of the same code reaches nobody.
        PermissionReq.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The second answer with the same code changes nothing, so the pending request was removed
        // on the first answer.
        assertEquals("denied;", calls.toString());
    }

    @Test
    public void anInterruptedRequestCountsAsDenied() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        PermissionReq.with(activity).permissions(Manifest.permission.CAMERA).result(listener()).request();

        // The system answers an interrupted request with empty arrays.
        PermissionReq.onRequestPermissionsResult(
                shadowOf(activity).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        // Empty arrays carry no grants, so the request counts as denied.
        assertEquals("denied;", calls.toString());
    }
}
