/*
 * Robolectric tests of MainActivity's launch. SDK init must be the first channel line.
 * Write-external-storage and phone-state permissions are requested at least a second after launch,
 * with request code 1203, unless the stored flag is set. The permission result stores the flag, or
 * finishes the activity when storage is denied. The preference file and flag key are the ones
 * PlatformSdkTest sets to skip the request.
 */
package com.jalbedex.x3dgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * assertArrayEquals compares in order; index 0, storage, is the permission the result tests
     * grant and deny.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    private static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(
                "com.jalbedex.x3dgame_preference", Context.MODE_PRIVATE);
    }

    /** Starts MainActivity and waits up to five seconds for its permission request. */
    private static MainActivity startAndWaitForRequest() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns as soon as a request is recorded; after 50 tries of 100 ms it returns anyway and
        // the caller's assertions fail.
        for (int i = 0; i < 50 && shadowOf(activity).getLastRequestedPermission() == null; i++) {
            Thread.sleep(100);
        }
        return activity;
    }

    @Test
    public void launchInitialisesTheSdkAndAsksForPermissionsOneSecondLater() throws Exception {
        long started = System.currentTimeMillis();
        MainActivity activity = startAndWaitForRequest();

        // At least 1000 ms must have passed between launch and the recorded request.
        assertTrue(System.currentTimeMillis() - started >= 1000);
        assertEquals("init: productCode=product_code_here productKey=product_key_here",
                ShadowLog.getLogsForTag("QuickSDK").get(0).msg);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1203, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
    }

    @Test
    public void launchDoesNotAskWhenTheFlagIsStored() throws Exception {
        preferences().edit().putBoolean("is_check_permssion", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 1500 ms is past the one-second delay, so a request would have been recorded by now.
        Thread.sleep(1500);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void permissionResultStoresTheFlagOrFinishesWhenStorageIsDenied() throws Exception {
        MainActivity activity = startAndWaitForRequest();
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS[0]);
        activity.onRequestPermissionsResult(1203, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(preferences().getBoolean("is_check_permssion", false));
        assertFalse(activity.isFinishing());

        shadowOf(activity.getApplication()).denyPermissions(PERMISSIONS[0]);
        activity.onRequestPermissionsResult(1203, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // With storage denied, the activity shows this toast.
        assertEquals("请给予外部存储的权限，否则无法正常游戏", ShadowToast.getTextOfLatestToast());
        // The default of true means only an explicitly written false passes.
        assertFalse(preferences().getBoolean("is_check_permssion", true));
        assertTrue(activity.isFinishing());
    }
}
