/*
 * Robolectric tests of GuitarState's chord marking on the fret grid, each on a fresh state built
 * from the test application. applyChord(root, chord) gives 0 when the board's frets suffice, the
 * fret count the shape needs when they don't, and -1 for an unknown chord. getHighlightFrets gives
 * the chosen fret for each string, and findSample's zones are checked at both ends.
 */
package com.garviren.guitardroidlite.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garviren.guitardroidlite.model2.Coord;
import com.garviren.guitardroidlite.model2.StringConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuitarStateTest {

    private GuitarState state;

    @Before
    public void load() {
        state = new GuitarState(RuntimeEnvironment.getApplication());
    }

    private void board(int frets, int capo) {
        state.setFretCount(frets);
        state.setCapo(capo);
        // The grid is rebuilt after both setters, so each read that follows sees the new fret
        // count and capo.
        state.rebuildFretNotes();
    }

    @Test
    public void withACapoEachStringTakesItsLowestChordToneOnTheBoard() {
        board(6, 2);
        // A major above a capo at fret 2
        assertEquals(0, state.applyChord(9, 0));
        assertArrayEquals(new int[]{3, 2, 0, 0, 0, 3}, state.getHighlightFrets());
        for (int string = 0; string < 6; string++) {
            // The grid holds six cells per fret, so fret f of string s is index f * 6 + s; fret 3
            // of string 5 is 23. Pitch classes 9, 1 and 4 are A, C sharp and E.
            StringConfig chosen = state.getFretNotes()[state.getHighlightFrets()[string] * 6 + string];
            int pitchClass = chosen.getNote() % 12;
            assertTrue(chosen.isMuted() && (pitchClass == 9 || pitchClass == 1 || pitchClass == 4));
        }
    }

    @Test
    public void theNeededFretCountCoversTheShapeFromTheCapoOn() {
        board(2, 1);
        // C major needs frets 1 to 5: the G string's nearest C is at fret 5
        assertEquals(5, state.applyChord(0, 0));
        // Both counts run from the capo up to the highest fret used: 5 − 1 + 1 = 5 with the capo
        // at 1, and 3 − 0 + 1 = 4 from the nut.
        board(2, 0);
        // from the nut the shape reaches fret 3
        assertEquals(4, state.applyChord(0, 0));
        // an unknown chord clears the marks
        assertEquals(-1, state.applyChord(0, 99));
        for (StringConfig note : state.getFretNotes()) assertEquals(0, note.getMark());
    }

    @Test
    public void leftHandedChordsAreMirrored() {
        state.setLeftHanded(true);
        state.reverseStates();
        state.rebuildFretNotes();
        assertEquals(0, state.applyChord(0, 0));
        assertArrayEquals(new int[]{0, 1, 0, 2, 3, 0}, state.getHighlightFrets());
        // Index 7 is fret 1 of string 1 in the mirrored grid, and 72 has pitch class 0, the root
        // C.
        assertEquals(72, state.getFretNotes()[6 + 1].getNote());
    }

    @Test
    public void findSampleKnowsTheSampleZonesFrom48To100() {
        assertNull(state.findSample(47));
        Coord low = state.findSample(48);
        assertEquals(0, low.getRow());
        assertEquals(-4, low.getColumn());
        Coord high = state.findSample(100);
        assertEquals(7, high.getRow());
        assertEquals(14, high.getColumn());
        assertNull(state.findSample(101));
    }
}
