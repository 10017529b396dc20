package com.garviren.guitardroidlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import com.garviren.guitardroidlite.dialog.RatePrompt;
import com.garviren.guitardroidlite.model.GuitarState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLifeTest extends AppTestBase {

    /**
     * Milliseconds per day, used to back-date the last prompt time.
     */
    private static final long DAY = 86400000L;

    private SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private RatePrompt ratePrompt() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof RatePrompt) return (RatePrompt) f;
        return null;
    }

    /**
     * Uses commit, which finishes before start, so the next launch reads this count and a last
     * prompt daysAgo days back.
     */
    private void launchedBefore(int launches, long daysAgo) {
        prefs("GD_LITE_RATER").edit().putInt("LAUNCHES_GD", launches)
                .putLong("LAST_PROMPT_GD", System.currentTimeMillis() - daysAgo * DAY).commit();
    }

    @Test
    public void settingsSurviveARestartAndStoredEffectsArePushed() throws Exception {
        start();
        // The asserts after the restart read these six arguments back in order as guitar, fret
        // count, capo, info display, left-handed and volume.
        activity.applySettings(2, 9, 2, false, true, 42);
        activity.onScaleOrChordChosen(2, 9, 1);
        // Written straight into the effects preferences; the next start must push them to the
        // engine, as the pa 12 message shows.
        prefs("fxlite_shared_prefs").edit().putBoolean("efx3", true).putInt("pa", 12).commit();
        controller.pause().stop().destroy();
        // Cleared so sent() holds only what the second launch sends.
        ShadowLog.reset();
        start();
        GuitarState state = view.getFretboard();
        assertEquals(2, state.getGuitar());
        assertEquals(9, state.getFretCount());
        assertEquals(2, state.getCapo());
        assertFalse(state.isShowInfo());
        assertTrue(state.isLeftHanded());
        assertEquals(42, state.getVolume());
        // Standard tuning in reversed order, because the guitar is left-handed.
        assertArrayEquals(new int[]{76, 71, 67, 62, 57, 52}, state.getTunes());
        assertArrayEquals(new int[]{9, 1}, state.getChordValues());
        assertEquals("Classical guitar", title());
        assertTrue(sent().containsAll(List.of("sendFloat ee 1.0", "sendFloat pa 12.0",
                "sendFloat ff 0.0", "sendFloat ka 80.0", "sendFloat hh 2.0", "sendFloat mxr_a 42.0")));
    }

    @Test
    public void theRatePromptWaitsForSixLaunchesAndFiveDays() throws Exception {
        // 30 days but only 5 launches after start's increment: no prompt. Next come 6 launches but
        // only 4 days: still none. Then 6 launches and 6 days: the prompt shows and the count goes
        // back to 0.
        launchedBefore(4, 30);
        start();
        assertNull(ratePrompt());
        assertEquals(5, prefs("GD_LITE_RATER").getInt("LAUNCHES_GD", 0));
        controller.pause().stop().destroy();
        launchedBefore(5, 4);
        start();
        assertNull(ratePrompt());
        controller.pause().stop().destroy();
        launchedBefore(5, 6);
        start();
        RatePrompt prompt = ratePrompt();
        assertTrue(prompt.getDialog().isShowing());
        assertEquals(0, prefs("GD_LITE_RATER").getInt("LAUNCHES_GD", -1));
        // Later closes the prompt without disabling it, so counting goes on.
        click(prompt.getView(), R.id.btn_rate_later);
        assertNull(ratePrompt());
        assertFalse(prefs("GD_LITE_RATER").getBoolean("DISABLED_GD", false));
    }

    @Test
    public void rateNowAndNeverStopTheCounting() throws Exception {
        launchedBefore(5, 6);
        start();
        click(ratePrompt().getView(), R.id.btn_rate_now);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.garviren.guitardroidlite", market.getDataString());
        assertTrue(prefs("GD_LITE_RATER").getBoolean("DISABLED_GD", false));
        controller.pause().stop().destroy();
        // Clears the DISABLED_GD flag set by rate now, so the never button gets a prompt of its
        // own.
        prefs("GD_LITE_RATER").edit().clear().commit();
        launchedBefore(5, 6);
        start();
        click(ratePrompt().getView(), R.id.btn_rate_never);
        assertTrue(prefs("GD_LITE_RATER").getBoolean("DISABLED_GD", false));
        controller.pause().stop().destroy();
        // With counting disabled, 9 launches and 60 days give no prompt, and the count is not
        // incremented.
        launchedBefore(9, 60);
        start();
        assertNull(ratePrompt());
        assertEquals(9, prefs("GD_LITE_RATER").getInt("LAUNCHES_GD", 0));
    }

    @Test
    public void audioStopsRestartsAndIsReleased() throws Exception {
        start();
        // Cleared after start, so the list holds only the messages of the lifecycle steps below.
        ShadowLog.reset();
        controller.pause().stop();
        assertEquals(List.of("stopAudio"), sent());
        controller.restart().resume();
        assertEquals(List.of("stopAudio", "startAudio"), sent());
        controller.pause().stop().destroy();
        assertEquals(List.of("stopAudio", "startAudio", "stopAudio", "releaseAudio", "release"), sent());
    }
}
