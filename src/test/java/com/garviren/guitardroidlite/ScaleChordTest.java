/*
 * Tests of scale mode and chord mode. The board marks the pitch classes of the chosen scale or
 * chord, and the picker dialog changes or keeps the choice. A chord beyond the frets shown raises
 * a toast, and the drawn cells take the mark colours. marks() reduces the board to pitch-class
 * names and marks, so the tests compare sets of notes rather than positions.
 */
package com.garviren.guitardroidlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.garviren.guitardroidlite.dialog.ScaleChordDialog;
import com.garviren.guitardroidlite.model2.StringConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class ScaleChordTest extends AppTestBase {

    /**
     * The index is the pitch class with C at 0, the same numbering TuningTable uses for roots.
     */
    private static final String[] NAMES = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};

    /** Mark (end fret) of each pitch class on the board; a pitch class marked two ways fails. */
    private Map<String, Integer> marks() {
        // The result is compared with Map.of through equals, so the TreeMap's order does not
        // matter.
        Map<String, Integer> marks = new TreeMap<>();
        for (StringConfig note : view.getFretboard().getFretNotes()) {
            if (note.getMark() > 0) {
                Integer old = marks.put(NAMES[note.getNote() % 12], note.getMark());
                assertTrue(old == null || old == note.getMark());
            }
        }
        return marks;
    }

    /**
     * Sets both spinners, idles so their selection listeners run, then presses Done or Cancel; the
     * picker must already be open under its tag.
     */
    private void pick(int root, int type, int button) {
        ScaleChordDialog dialog = dialog("escalas-chords-dialog");
        View picker = dialog.getView();
        ((Spinner) picker.findViewById(R.id.select_nota)).setSelection(root);
        ((Spinner) picker.findViewById(R.id.select_modo)).setSelection(type);
        idle();
        click(picker, button);
    }

    @Test
    public void scalesMarkTheScaleAndThePickerChangesIt() throws Exception {
        start();
        clickMenu(R.id.action_escalas);
        assertEquals(1, view.getMode());
        assertEquals("C Major", subtitle());
        // The root is marked 2 and every other scale tone 1.
        assertEquals(Map.of("C", 2, "D", 1, "E", 1, "F", 1, "G", 1, "A", 1, "B", 1), marks());
        // In scale and chord modes this menu item opens the picker; in PlayTest the same item
        // switches hands.
        clickMenu(R.id.action_guitar_switch);
        pick(9, 3, R.id.escalaChordDone);
        assertEquals("A Minor pentatonic", subtitle());
        assertEquals(Map.of("A", 2, "C", 1, "D", 1, "E", 1, "G", 1), marks());
        clickMenu(R.id.action_guitar_switch);
        // Cancel keeps the A minor pentatonic subtitle and marks.
        pick(2, 0, R.id.escalaChordCancel);
        assertEquals("A Minor pentatonic", subtitle());
        assertEquals(Map.of("A", 2, "C", 1, "D", 1, "E", 1, "G", 1), marks());
    }

    @Test
    public void chordsMarkTonesAndOnePositionPerString() throws Exception {
        start();
        clickMenu(R.id.action_chords);
        assertEquals(2, view.getMode());
        assertEquals("C Major", subtitle());
        assertEquals(Map.of("C", 2, "E", 1, "G", 1), marks());
        // the open C shape: frets 0 3 2 0 1 0
        assertEquals("[0, 3, 2, 0, 1, 0]", java.util.Arrays.toString(view.getFretboard().getHighlightFrets()));
        assertNull(ShadowToast.getLatestToast());
        clickMenu(R.id.action_guitar_switch);
        pick(9, 3, R.id.escalaChordDone);
        assertEquals("A m7", subtitle());
        // G, 10 semitones above A and the chord's seventh, gets a mark of its own, 3.
        assertEquals(Map.of("A", 2, "C", 1, "E", 1, "G", 3), marks());
    }

    @Test
    public void aChordBeyondTheFretsShownSaysHowManyAreNeeded() throws Exception {
        start();
        // Only 2 frets are shown, fewer than the 4 (frets 0 to 3) the C major voicing needs.
        activity.applySettings(0, 2, 0, true, false, 54);
        clickMenu(R.id.action_chords);
        // C major reaches fret 3 on the A string: four frets are needed
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("C Major needs 4 frets on screen\n", text.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBoardDrawsTheRootRedAndTheOtherTonesGreen() throws Exception {
        start();
        clickMenu(R.id.action_escalas);
        Bitmap board = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(board));
        int w = view.getLayout().getCellWidth(), h = view.getLayout().getCellHeight();
        // Offsets into a cell where the marker colour is sampled; a cell's row starts at fret * h
        // and its column at string * w.
        int boxX = view.getLayout().getStringGap() * 2 / 7, boxY = 4 + view.getLayout().getStringGap() / 6;
        // A string: fret 3 is C (root), fret 2 is B (scale tone), fret 1 is A# (none)
        int root = board.getPixel(w + boxX, 3 * h + boxY);
        int tone = board.getPixel(w + boxX, 2 * h + boxY);
        int none = board.getPixel(w + boxX, h + boxY);
        // Colours are compared against the unmarked cell, so the test does not rest on exact
        // shades.
        assertTrue(Color.red(root) > Color.red(none) + 15 && Color.green(root) <= Color.green(none) + 10);
        assertTrue(Color.green(tone) > Color.green(none) + 15 && Color.red(tone) <= Color.red(none) + 10);
    }
}
