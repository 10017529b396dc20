package com.garviren.guitardroidlite;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts MA as the host does and waits for the sampler task; reads what the app sent to the
 * engine stand-in from the log.
 */
abstract class AppTestBase {

    /**
     * Replaced by each start; a test calls pause, stop and destroy on the old controller before
     * starting again.
     */
    ActivityController<MA> controller;
    MA activity;
    GuitarView view;

    @Before
    public void clearLog() {
        ShadowLog.reset();
    }

    MA start() throws InterruptedException {
        controller = Robolectric.buildActivity(MA.class).setup();
        activity = controller.get();
        view = activity.findViewById(R.id.view_main);
        // After the cap the loop just stops; start still returns, and the test's own asserts show
        // the failure.
        long end = System.currentTimeMillis() + 30000;
        // until the sampler task has ended: the guitar is ready, or the error dialog is up
        while (!view.isInitialized() && activity.getSupportFragmentManager().findFragmentByTag("smp-fail") == null
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        // Drains whatever the task's result posted during the last pass.
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Messages the engine stand-in received, in order. */
    static List<String> sent() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PdBase")) messages.add(item.msg);
        return messages;
    }

    static List<String> sent(String prefix) {
        List<String> messages = new ArrayList<>();
        for (String message : sent()) if (message.startsWith(prefix)) messages.add(message);
        return messages;
    }

    void clickMenu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    <T extends DialogFragment> T dialog(String tag) {
        // Idles first so a dialog shown by the last action is committed and can be found; the
        // unchecked cast relies on the caller's type matching the tag.
        idle();
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static void touch(View target, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        target.dispatchTouchEvent(event);
        event.recycle();
    }

    String subtitle() {
        // String.valueOf gives "null" instead of throwing when no subtitle is set.
        return String.valueOf(activity.getSupportActionBar().getSubtitle());
    }

    String title() {
        return String.valueOf(activity.getSupportActionBar().getTitle());
    }
}
