/*
 * Builds, once at class load, the chord shapes that chord mode highlights, from the interval
 * formulas and the open-string notes in GuitarData.stringTunings. The static block calls
 * buildShape for every root and chord type. buildShape picks one voicing in the lowest workable
 * four-fret window, then lists every other fret position of the chord's tones up to fret 12.
 * interval and isChordTone reduce each note to its distance from the root's pitch class.
 */
package com.garviren.guitardroidlite.data;

/**
 * Scale and chord formulas, chord shapes and tuning presets. Formula rows follow the escalas_names
 * and chord_names arrays, tuning rows the tunings_names array.
 */
public class TuningTable {

    /**
     * Semitones above the root of each chord type: major, minor, 7, m7, maj7, sus4.
     */
    public static final int[][] chordFormulas = {
            {0, 4, 7}, {0, 3, 7}, {0, 4, 7, 10}, {0, 3, 7, 10}, {0, 4, 7, 11}, {0, 5, 7}};

    /**
     * Semitones above the root of each scale: major, natural minor, major pentatonic, minor
     * pentatonic, blues.
     */
    public static final int[][] scaleFormulas = {
            {0, 2, 4, 5, 7, 9, 11}, {0, 2, 3, 5, 7, 8, 10}, {0, 2, 4, 7, 9}, {0, 3, 5, 7, 10},
            {0, 3, 5, 6, 7, 10}};

    /**
     * Six MIDI notes per preset, lowest string first; -1 leaves a string unused. Row 0 is the
     * custom entry and matches no notes; row 1 is standard tuning.
     */
    public static final int[][] tunings = {
            {-1, -1, -1, -1, -1, -1},
            {52, 57, 62, 67, 71, 76},
            {50, 57, 62, 67, 71, 76},
            {51, 56, 61, 66, 70, 75},
            {50, 55, 62, 67, 71, 74},
            {50, 57, 62, 67, 69, 74},
            {-1, -1, 79, 72, 76, 81}};

    /**
     * Row root * chordFormulas.length + type, root 0 being C. Positions are fret * 6 + string on
     * GuitarData.stringTunings, frets 0 to 12. The first six entries are one playable position
     * per string, in string order; every other position of the chord's tones follows.
     */
    public static final byte[][] chordShapes = new byte[12 * chordFormulas.length][];

    static {
        for (int root = 0; root < 12; root++) {
            for (int type = 0; type < chordFormulas.length; type++) {
                // Row index example: A (root 9) m7 (type 3) lands in row 9 * 6 + 3 = 57.
                chordShapes[root * chordFormulas.length + type] = buildShape(root, chordFormulas[type]);
            }
        }
    }

    /**
     * Semitones from the root's pitch class up to the note; every note here lies above root.
     */
    private static int interval(int note, int root) {
        // Example: note 57 with root 9 gives 48 % 12 = 0, the root itself; note 52 with root 0
        // gives 4, the major third of C.
        return (note - root) % 12;
    }

    private static boolean isChordTone(int note, int root, int[] formula) {
        for (int tone : formula)
            if (tone == interval(note, root)) return true;
        return false;
    }

    /**
     * The voicing is the first four-fret window, from the nut up, that gives every string a chord
     * tone and sounds every tone of the chord; each string takes its lowest tone in the window.
     */
    private static byte[] buildShape(int root, int[] formula) {
        int[] voicing = new int[6];
        // Windows start at frets 0 to 9, so the highest window covers frets 9 to 12, the last fret
        // chordShapes holds.
        for (int start = 0; start <= 9; start++) {
            boolean[] sounded = new boolean[12];
            boolean complete = true;
            // A string with no chord tone in the window ends this scan early, and the window is
            // rejected.
            for (int string = 0; string < 6 && complete; string++) {
                voicing[string] = -1;
                for (int fret = start; fret < start + 4 && voicing[string] < 0; fret++) {
                    if (isChordTone(GuitarData.stringTunings[string] + fret, root, formula)) {
                        voicing[string] = fret * 6 + string;
                        sounded[interval(GuitarData.stringTunings[string] + fret, root)] = true;
                    }
                }
                complete = voicing[string] >= 0;
            }
            // A window can give every string a tone and still miss one, for example only roots and
            // fifths of a seventh chord; such a window is rejected too.
            for (int tone : formula)
                complete = complete && sounded[tone];
            // Trace with standard tuning in stringTunings: C major in window 0 gives frets 0 3 2 0
            // 1 0, positions 0, 19, 14, 3, 10, 5, sounding E C E G C E. All of 0, 4 and 7 are
            // present, so the search stops at once.
            if (complete) break;
        }
        byte[] shape = new byte[13 * 6];
        int count = 0;
        for (int position : voicing)
            shape[count++] = (byte) position;
        // The second pass walks frets 0 to 12 on all six strings and skips only each string's
        // voicing position, so no position is listed twice.
        for (int position = 0; position < 13 * 6; position++) {
            int note = GuitarData.stringTunings[position % 6] + position / 6;
            if (position != voicing[position % 6] && isChordTone(note, root, formula))
                shape[count++] = (byte) position;
        }
        return java.util.Arrays.copyOf(shape, count);
    }
}
