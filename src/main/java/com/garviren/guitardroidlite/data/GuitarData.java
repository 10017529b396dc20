/*
 * Static tables used across the app: drawable, string and view resource ids, effect names and
 * default parameter values, the sample zones that GuitarState.findSample searches, and default
 * tunings and selections. GuitarState converts the defaults to strings and passes them to
 * getString for any preference key that is missing. Only the array references are final, so
 * elements can still be written.
 */
package com.garviren.guitardroidlite.data;

import com.garviren.guitardroidlite.R;

public class GuitarData {

    public static final int[] bridgeImageIds = {R.drawable.puente_0, R.drawable.puente_1, R.drawable.puente_2};
    public static final boolean[] effectEnabled = {false, false, false};
    public static final String[] effectIds = {"efx1", "efx2", "efx3"};
    /**
     * Rows line up by index with effectIds, effectNameResIds, effectParamNameResIds and
     * effectParams; the row lengths 2, 3 and 2 match the parameter name and value rows.
     */
    public static final String[][] effectKeys = {{"ka", "kb"}, {"ma", "mb", "mc"}, {"pa", "pb"}};
    public static final int[] effectNameResIds = {R.string.fx_fuzz_name, R.string.fx_eco_name, R.string.fx_rev_name};
    public static final int[][] effectParamNameResIds = {{R.string.fx_fuzz_fuzz_name, R.string.fx_fuzz_amount_name}, {R.string.fx_eco_delay_name, R.string.fx_eco_feedback_name, R.string.fx_eco_amount_name}, {R.string.fx_rev_size_name, R.string.fx_rev_damp_name}};
    public static final int[][] effectParams = {{80, 40}, {45, 60, 70}, {40, 10}};
    public static final int[] fretImageIds = {R.drawable.traste_0, R.drawable.traste_1, R.drawable.traste_2};
    /**
     * Inclusive MIDI ranges. findSample returns null for notes outside 48..100.
     */
    public static final int[][] sampleRanges = {{48, 54}, {55, 59}, {60, 64}, {65, 68}, {69, 73}, {74, 78}, {79, 83}, {84, 100}};
    /**
     * Paired with sampleRanges by row. findSample reports 60 as -2 in row 2.
     */
    public static final int[] sampleNotes = {52, 57, 62, 67, 71, 76, 81, 86};
    /**
     * Default for "def-escala"; GuitarState.loadTunings reads only its first two values.
     */
    public static final int[] scaleIndices = {0, 0};
    public static final int[] stringPlayButtonIds = {R.id.cuerda_0_play, R.id.cuerda_1_play, R.id.cuerda_2_play, R.id.cuerda_3_play, R.id.cuerda_4_play, R.id.cuerda_5_play};
    public static final int[] stringScratchImageIds = {R.drawable.rasca_cuerdas_0, R.drawable.rasca_cuerdas_1, R.drawable.rasca_cuerdas_2};

    // Colors as {alpha, red, green, blue} components
    public static final int[][] indicatorColors = {
            {255, 244, 81, 30},
            {255, 123, 201, 80},
            {255, 65, 211, 189}
    };
    public static final int[][] ringColors = {
            {255, 255, 144, 104},
            {255, 102, 164, 68},
            {255, 37, 190, 149}
    };
    /**
     * Default for both "def-tunes" and "def-fixed-tunes". Its six entries match
     * GuitarState.FIXED_STRINGS, and every one falls inside sampleRanges.
     */
    public static final int[] stringTunings = {52, 57, 62, 67,  71, 76};
    /**
     * Default for "def-visibles"; every entry is true, so every default tone stays in activeTunes.
     */
    public static final boolean[] stringEnabled = {true, true, true, true, true, true};
    public static final int[] effectIndexes = {0, 1, 2};
    public static final int[] fretMarkers = {3, 5, 7, 9, 12};
    /**
     * Default for "def-chord", read the same way as scaleIndices.
     */
    public static final int[] chordIndices = {0, 0};
    public static final String[] effectSwitchKeys = {"ff", "gg", "ee"};
}
