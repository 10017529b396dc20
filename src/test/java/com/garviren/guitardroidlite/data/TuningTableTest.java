/*
 * Checks the static chord tables against the string tunings. Rows of TuningTable.chordShapes come
 * in twelve root groups with one row per formula, so row / formula count gives the root and row %
 * formula count gives the formula. Each row must open with one fret per string, in string order,
 * spanning at most four frets and sounding every formula tone. Entries after the sixth need only
 * be chord tones.
 */
package com.garviren.guitardroidlite.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TuningTableTest {

    @Test
    public void everyShapeIsAPlayableVoicingFollowedByTheChordsOtherTones() {
        assertEquals(12 * TuningTable.chordFormulas.length, TuningTable.chordShapes.length);
        for (int row = 0; row < TuningTable.chordShapes.length; row++) {
            int root = row / TuningTable.chordFormulas.length;
            int[] formula = TuningTable.chordFormulas[row % TuningTable.chordFormulas.length];
            byte[] shape = TuningTable.chordShapes[row];
            int lowest = 12, highest = 0;
            boolean[] sounded = new boolean[12];
            for (int i = 0; i < shape.length; i++) {
                assertTrue(shape[i] >= 0 && shape[i] < 13 * 6);
                // Position p is string p % 6 at fret p / 6, so 20 is string 2 at fret 3.
                int interval = (GuitarData.stringTunings[shape[i] % 6] + shape[i] / 6 - root) % 12;
                boolean tone = false;
                for (int t : formula) tone |= t == interval;
                assertTrue("row " + row + " position " + shape[i], tone);
                if (i < 6) {
                    assertEquals(i, shape[i] % 6);
                    lowest = Math.min(lowest, shape[i] / 6);
                    highest = Math.max(highest, shape[i] / 6);
                    sounded[interval] = true;
                }
            }
            assertTrue(highest - lowest <= 3);
            for (int t : formula) assertTrue(sounded[t]);
        }
    }
}
