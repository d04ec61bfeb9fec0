package com.lorranor.odiavideostatus;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.Arrays;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as the launcher does and drives it by taps, as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {

    @Before
    public void runTasksInTurn() {
        // The app's AsyncTasks do their work at once; their results still come through the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher activity that the manifest names, with the storage request answered. */
    static COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity start(boolean allow) throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        if (request != null) { // none once the permissions are held
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (allow) {
                shadowOf(app()).grantPermissions(request.requestedPermissions);
            }
            main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        idle();
        shadowOf(main).clearNextStartedActivities(); // the permission request
        return (COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity) main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity activity, int id) {
        shadowOf((View) activity.findViewById(id)).checkedPerformClick();
        idle();
    }

    /** Opens the activity that the last tap asked for, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        return nextScreen(from, expected).get();
    }

    /** As next, with the controller that pauses, resumes and destroys it. */
    static <T extends Activity> ActivityController<T> nextScreen(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** A finger down and up on the middle of the grid's cell at this position. */
    static void tapCell(RecyclerView grid, int position) {
        tapCell(grid, grid.findViewHolderForAdapterPosition(position).itemView);
    }

    static void tapCell(RecyclerView grid, View cell) {
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static TreeSet<String> names(String folder) {
        return new TreeSet<>(Arrays.asList(new File(folder).list()));
    }
}
