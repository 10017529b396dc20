/*
 * Tests of the effects dialog and its FV panels. Knob drags send values at once but store them
 * only on Done, while ring taps switch an effect and store it at once. The string buttons play
 * through the engine, and an FV made in code reads its stored values.
 */
package com.garviren.guitardroidlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.garviren.guitardroidlite.dialog.FxFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest extends AppTestBase {

    @Test
    public void knobsRingsDoneAndStringButtons() throws Exception {
        start();
        clickMenu(R.id.action_fx);
        FxFragment dialog = dialog("fx-dialog");
        View v = dialog.getView();
        FV echo = v.findViewById(R.id.fx_eco);
        // Cleared so the prefix filters below hold only the messages of these touches.
        ShadowLog.reset();
        // Each panel is split into four slots across: x = 1.5 slots is the middle of the second
        // slot, where the feedback knob sits, and 3.5 slots is the last slot, the master ring.
        float slot = echo.getWidth() / 4f;
        assertTrue(slot > 0);
        // drag the echo's feedback knob up: 60 + 20 * 1.5
        touch(echo, MotionEvent.ACTION_DOWN, slot * 1.5f, 50);
        touch(echo, MotionEvent.ACTION_MOVE, slot * 1.5f, 30);
        touch(echo, MotionEvent.ACTION_UP, slot * 1.5f, 30);
        assertEquals(List.of("sendFloat mb 90.0"), sent("sendFloat mb"));
        // a drag that a parent takes over ends in a cancel, and still hands its value on: 90 - 10 * 1.5
        touch(echo, MotionEvent.ACTION_DOWN, slot * 1.5f, 50);
        touch(echo, MotionEvent.ACTION_MOVE, slot * 1.5f, 60);
        touch(echo, MotionEvent.ACTION_CANCEL, slot * 1.5f, 60);
        assertEquals(List.of("sendFloat mb 90.0", "sendFloat mb 75.0"), sent("sendFloat mb"));
        // the master ring switches the echo on, stored at once
        SharedPreferences prefs = activity.getSharedPreferences("fxlite_shared_prefs", Context.MODE_PRIVATE);
        touch(echo, MotionEvent.ACTION_DOWN, slot * 3.5f, (echo.getHeight() / 4) * 2);
        touch(echo, MotionEvent.ACTION_UP, slot * 3.5f, (echo.getHeight() / 4) * 2);
        assertEquals(List.of("sendFloat gg 1.0"), sent("sendFloat gg"));
        assertTrue(prefs.getBoolean("efx2", false));
        // Not stored yet: knob values are written only on Done, while the ring's switch was stored
        // at once.
        assertEquals(-1, prefs.getInt("mb", -1));
        // No idle follows this click: the message is expected as soon as the click returns.
        v.findViewById(R.id.cuerda_1_play).performClick();
        // the open A string
        assertEquals(List.of("sendList tt [0, 0, 100, 61, 300, 1]"), sent("sendList"));
        click(v, R.id.fx_done);
        assertEquals(75, prefs.getInt("mb", -1));
        // ka was never touched here, yet Done stores it too, at 80.
        assertEquals(80, prefs.getInt("ka", -1));
        assertTrue(prefs.getBoolean("efx2", false));
    }

    @Test
    public void aPanelBuiltInCodeIsTheFuzzWithItsStoredValues() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("fxlite_shared_prefs", Context.MODE_PRIVATE).edit().putInt("ka", 12).commit();
        FV fuzz = new FV(context);
        // Laid out 400 pixels wide with a height of its own choosing up to 400, then drawn, before
        // the stored ka of 12 is read as the first value.
        fuzz.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        fuzz.layout(0, 0, 400, fuzz.getMeasuredHeight());
        fuzz.draw(new Canvas(Bitmap.createBitmap(400, fuzz.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(12, fuzz.getSettings().getValues()[0]);
    }
}
