package com.garviren.guitardroidlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.garviren.guitardroidlite.dialog.SamplerFailDialog;
import com.garviren.guitardroidlite.model.GuitarState;
import com.garviren.guitardroidlite.model2.FretLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayTest extends AppTestBase {

    @Test
    public void startUnpacksTheSamplerAndShowsTheGuitar() throws Exception {
        start();
        assertTrue(view.isInitialized());
        assertEquals(0, view.getMode());
        assertEquals("Acoustic guitar", title());
        assertEquals("Standard", subtitle());
        File files = activity.getFilesDir();
        assertTrue(new File(files, "sampler16proMX.pd").length() > 0);
        // The guitar2 folder must hold eight entries after unpacking.
        assertEquals(8, new File(files, "guitar2").list().length);
        List<String> log = sent();
        // openPatch with the unpacked copy's path is the very first message, before any setting is
        // sent.
        assertTrue(log.get(0).startsWith("openPatch " + files.getAbsolutePath()));
        assertTrue(log.contains("startAudio"));
        assertTrue(log.contains("sendFloat mxr_a 54.0"));
        assertTrue(log.contains("sendFloat hh 0.0"));
    }

    @Test
    public void theWoundStringsAreHatchedWithTheScaledLineWidth() throws Exception {
        start();
        List<Float> hatch = new ArrayList<>();
        Bitmap board = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // A Canvas whose drawLine only records the stroke width of lines in the hatch colour;
        // nothing is actually drawn.
        view.draw(new Canvas(board) {
            @Override
            public void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
                if (paint.getColor() == Color.argb(180, 28, 28, 28)) hatch.add(paint.getStrokeWidth());
            }
        });
        assertFalse(hatch.isEmpty());
        // The width is density times 2, truncated, and at least 2: density 1 gives 2, 1.5 gives 3,
        // 2.625 gives 5.
        float width = Math.max(2, (int) (view.getLayout().getDensity() * 2));
        for (float w : hatch) assertEquals(width, w, 0);
    }

    @Test
    public void aSamplerThatCannotBeOpenedShowsTheErrorDialog() throws Exception {
        // A folder where the patch belongs: the archive can't put the patch there.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "sampler16proMX.pd").mkdirs());
        // start's loop ends on the smp-fail dialog instead of waiting the full 30 seconds.
        start();
        assertFalse(view.isInitialized());
        SamplerFailDialog dialog = dialog("smp-fail");
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void oneHandTouchPlaysSlidesAndReleases() throws Exception {
        start();
        FretLayout layout = view.getLayout();
        GuitarState state = view.getFretboard();
        float w = layout.getCellWidth(), h = layout.getCellHeight();
        // string 1, fret 2: A string, note 59
        touch(view, MotionEvent.ACTION_DOWN, w * 1.5f, h * 2.5f);
        // Open notes are indexed fret * 6 + string, here 2 * 6 + 1 = 13.
        assertTrue(state.getOpenNotes()[2 * 6 + 1].isActive());
        assertEquals(List.of("sendList tt [2, 0, 100, 61, 300, 1]"), sent("sendList"));
        // Sliding to fret 3 on the same string releases index 13 and plays index 19 without
        // lifting the finger.
        touch(view, MotionEvent.ACTION_MOVE, w * 1.5f, h * 3.5f);
        assertFalse(state.getOpenNotes()[2 * 6 + 1].isActive());
        assertTrue(state.getOpenNotes()[3 * 6 + 1].isActive());
        touch(view, MotionEvent.ACTION_UP, w * 1.5f, h * 3.5f);
        assertFalse(state.getOpenNotes()[3 * 6 + 1].isActive());
        // Each note goes out twice: once with 100 and 300, and once, when it is left or lifted,
        // with those two fields set to 0.
        assertEquals(List.of("sendList tt [2, 0, 100, 61, 300, 1]", "sendList tt [2, 0, 0, 61, 0, 1]",
                "sendList tt [-2, 0, 100, 62, 300, 1]", "sendList tt [-2, 0, 0, 62, 0, 1]"), sent("sendList"));
        // No pointer is left tracked after the finger lifts.
        assertTrue(view.getPointers().getItems().isEmpty());
    }

    @Test
    public void twoHandsFretInTheUpperAreaAndStrumInTheStrip() throws Exception {
        start();
        clickMenu(R.id.action_guitar_switch);
        assertEquals(1, view.getHandMode());
        FretLayout layout = view.getLayout();
        GuitarState state = view.getFretboard();
        assertTrue(layout.getMargin() > 0);
        float w = layout.getCellWidth(), h = layout.getCellHeight();
        // The middle of the strumming strip, the bottom margin of the board.
        float strip = layout.getHeight() - layout.getMargin() / 2f;
        // fret the D string (2) at fret 2, then strum it
        touch(view, MotionEvent.ACTION_DOWN, w * 2.5f, h * 2.5f);
        // Fretting in the upper area only sets the played fret; the first message comes from the
        // strum.
        assertEquals(2, state.getPlayedFrets()[2]);
        touch(view, MotionEvent.ACTION_UP, w * 2.5f, h * 2.5f);
        touch(view, MotionEvent.ACTION_DOWN, w * 2.5f, strip);
        assertTrue(state.getStringPlucked()[2]);
        assertEquals(List.of("sendList tt [2, 0, 100, 62, 4000, 1]"), sent("sendList"));
        // along the strip to the G string, open
        touch(view, MotionEvent.ACTION_MOVE, w * 3.5f, strip);
        touch(view, MotionEvent.ACTION_UP, w * 3.5f, strip);
        assertEquals(List.of("sendList tt [2, 0, 100, 62, 4000, 1]", "sendList tt [2, 0, 0, 62, 0, 1]",
                "sendList tt [0, 0, 100, 63, 4000, 1]", "sendList tt [0, 0, 0, 63, 0, 1]"), sent("sendList"));
        assertTrue(view.getPointers().getItems().isEmpty());
        clickMenu(R.id.action_guitar_switch);
        // A second switch returns to one-hand mode.
        assertEquals(0, view.getHandMode());
    }
}
