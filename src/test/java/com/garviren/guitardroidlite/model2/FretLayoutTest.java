/*
 * Checks FretLayout's sizes for a 600 by 1000 view, with 1f passed in. configure divides the view
 * evenly, 600 / 6 = 100 wide and 1000 / 6 = 166 high, and the grid is six cells, 996. Once
 * computeLayout leaves a strip, the margin is the rest of the height, 1000 − 6 × 141 = 154.
 */
package com.garviren.guitardroidlite.model2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FretLayoutTest {

    @Test
    public void theStrumStripTakesTheRestOfTheHeightOnlyWhenStrumming() {
        FretLayout layout = new FretLayout(1f);
        layout.configure(600, 1000, 6, 6);
        assertEquals(100, layout.getCellWidth());
        assertEquals(166, layout.getCellHeight());
        assertEquals(996, layout.getGridHeight());
        assertEquals(0, layout.getMargin());
        // two hands: the cells leave a strip below them
        layout.computeLayout(6, 6, 0, 1);
        assertEquals(141, layout.getCellHeight());
        assertEquals(846, layout.getGridHeight());
        assertEquals(154, layout.getMargin());
        // chords strum in the strip as well, with fewer frets a deeper one
        layout.computeLayout(2, 6, 2, 0);
        assertEquals(170, layout.getMargin());
    }
}
