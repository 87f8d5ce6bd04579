/*
 * Runs MainActivity's launch outside the test suite. main starts JUnitCore on a daemon thread to
 * run the nested Launch test. Launch streams Robolectric's log to standard output, waits for the
 * permission request and prints it.
 */
package com.jalbedex.x3dgame;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/**
 * The start: MainActivity under Robolectric, as its host would start it, with the stand-ins from
 * stubs/, printing the log and the permission request. Not part of the test run:
 * mvn -q test-compile exec:java@start
 */
public class Start {

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void launch() throws InterruptedException {
            // Every log call is printed to standard output as it happens.
            ShadowLog.stream = System.out;
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Up to 30 tries of 100 ms, three seconds, which is past the one-second delay
            // MainActivityTest expects.
            for (int i = 0; i < 30 && shadowOf(activity).getLastRequestedPermission() == null; i++) {
                Thread.sleep(100);
            }
            PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            System.out.println(request == null ? "no permission request"
                    : "permission request " + request.requestCode + ": "
                    + Arrays.toString(request.requestedPermissions));
        }
    }

    public static void main(String[] args) throws InterruptedException {
        // Robolectric's main looper thread never ends: run in a daemon thread so that the start
        // ends when the launch does.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                JUnitCore.runClasses(Launch.class);
            }
        });
        // join returns once runClasses returns; the daemon flag lets the JVM exit even though
        // Robolectric's looper thread keeps running.
        thread.setDaemon(true);
        thread.start();
        thread.join();
    }
}
