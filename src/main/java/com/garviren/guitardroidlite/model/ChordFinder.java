/*
 * Marks chord and scale tones on a flat grid of StringConfig cells and picks one cell per string
 * for a chord. A position value p stands for column p % 6 and row p / 6, the layout GuitarState
 * uses for fretNotes. Subtracting capo * 6 gives a grid index. GuitarState clears the marks, then
 * calls markScale or placeChord, which change the given cells in place. placeChord marks the tones
 * of a shape row from TuningTable.chordShapes, then flags one cell per column as muted, or reports
 * how many frets a column with no cell would need.
 */
package com.garviren.guitardroidlite.model;

import com.garviren.guitardroidlite.model2.StringConfig;
import com.garviren.guitardroidlite.model2.StringGroup;
import com.garviren.guitardroidlite.data.TuningTable;

import java.util.Arrays;

class ChordFinder {
    /**
     * For each unset string, scans fretMap from the end for a position on that string below capo
     * and keeps the lowest such fret. A result of 13 means none was found.
     */
    private int findMinimumFret(byte[] fretMap,int[] stringMap, int capo) {
        int bestFret = 13;

        for (int i = 0; i < stringMap.length; i++) {
            if (stringMap[i] >= 0) continue;

            // Scanning from the end, the last entry on column i with a fret below capo is the one
            // compared; the break skips any earlier entries.
            for (int m = fretMap.length -1; m >= 0; m--) {
                int string = fretMap[m] % 6;
                int fret = fretMap[m] / 6;

                if (string == i && fret < capo) {
                    if ((fretMap[m] / 6) < bestFret)
                        bestFret = fretMap[m] / 6;

                    break;
                }
            }
        }

        return bestFret;
    }

    private int countUnset(int[] values) {
        int count = 0;

        for (int value : values)
            if (value < 0)
                count++;

        return count;
    }

    private int indexOfValue(int[] values, int value) {
        for (int i = 0; i < values.length; i++)
            if (value == values[i])
                return i;

        return -1;
    }

    /**
     * Mirrors a shape for left-handed play. Each entry keeps its fret and moves from column c to
     * column 5 - c; the six offsets are 5 - 2c. For example, 14 (fret 2, column 2) becomes 15
     * (fret 2, column 3). A new array is built, so the table row is left unchanged.
     */
    private byte[] shapeForChord(int chordIndex) {
        byte[] shape = new byte[TuningTable.chordShapes[chordIndex].length];

        for (int i = 0; i < shape.length; i++) {
            int fret;
            switch (TuningTable.chordShapes[chordIndex][i] % 6) {
                case 0:
                    fret = TuningTable.chordShapes[chordIndex][i];
                    fret += 5;
                    shape[i] = (byte) fret;
                    break;

                case 1:
                    fret = TuningTable.chordShapes[chordIndex][i];
                    fret += 3;
                    shape[i] = (byte) fret;
                    break;

                case 2:
                    fret = TuningTable.chordShapes[chordIndex][i];
                    fret += 1;
                    shape[i] = (byte) fret;
                    break;

                case 3:
                    fret = TuningTable.chordShapes[chordIndex][i];
                    fret -= 1;
                    shape[i] = (byte) fret;
                    break;

                case 4:
                    fret = TuningTable.chordShapes[chordIndex][i];
                    fret -= 3;
                    shape[i] = (byte) fret;
                    break;

                case 5:
                    fret = TuningTable.chordShapes[chordIndex][i];
                    fret -= 5;
                    shape[i] = (byte) fret;
                    break;
            }
        }

        return shape;
    }

    /**
     * Shape rows are grouped by root, one row per chord formula; with N formulas, root 2 and type
     * 1 select row 2 * N + 1.
     */
    private int toTableIndex(int position, int chordType) {
        return position * TuningTable.chordFormulas.length + chordType;
    }

    /**
     * Turns a chord formula index into a mark style: 2 for the first entry, 1 for the second and
     * third, 3 for any later one, and 0 for -1, a note outside the chord.
     */
    private int markForTone(int toneIndex) {
        if (toneIndex == 0)
            return 2;

        if (toneIndex == 1 || toneIndex == 2)
            return 1;

        return (toneIndex > 2) ? 3 : 0;
    }

    /**
     * Gives (noteValue - root) mod 12 whenever noteValue is at least root - 12. Note 62 with root
     * 2 gives 60 % 12 = 0; note 57 with root 60 gives 69 - 60 = 9.
     */
    private int semitoneDistance(int noteValue, int root) {
        int result = (noteValue < root) ? noteValue + 12 : noteValue;

        result -= root;

        return (result >= 12) ? result % 12 : result;
    }

    /**
     * For each unset string, takes the first position on it above capo and returns the highest
     * of those frets. Returns -1 if any unset string has no such position.
     */
    private int findMaximumFret(byte[] fretMap, int[] stringMap, int capo) {
        int bestFret = 0;

        for (int i = 0; i < stringMap.length; i++) {
            if (stringMap[i] >= 0) continue;

            boolean t = true;

            for (byte b : fretMap) {
                int string = b % 6;
                int fret = b / 6;

                if (string == i && fret > capo) {
                    t = false;
                    if (fret > bestFret) {
                        bestFret = fret;
                    }
                    break;
                }
            }

            if (t) return -1;
        }
        return bestFret;
    }

    private int indexInTable(int scaleType, int noteValue) {
        for (int m = 0; m < TuningTable.scaleFormulas[scaleType].length; m++)
            if (noteValue == TuningTable.scaleFormulas[scaleType][m])
                return m;

        return -1;
    }

    public ChordFinder() {
    }

    /**
     * Gives mark 2 to cells whose interval from the root is 0 and mark 1 to other scale tones.
     * Cells outside the scale keep their current mark, which GuitarState has just cleared.
     */
    public StringConfig[] markScale(StringConfig[] strings, int rootNote, int scaleType) {
        for (StringConfig string : strings) {
            int semitone = semitoneDistance(string.getNote(), rootNote);

            if (indexInTable(scaleType, semitone) > -1)
                string.setMark((semitone == 0) ? 2 : 1);
        }
        return strings;
    }

    /**
     * Marks chord tones on the grid, then picks one position per string to mute. Returns the
     * number of frets needed when some string has no visible position.
     */
    public StringGroup placeChord(StringConfig[] strings, int rootNote, int chordType, int capo, boolean leftHanded) {
        int tableIndex = toTableIndex(rootNote, chordType);

        // The unmirrored branch uses the table row itself, which is only read below.
        byte[] fretMap = leftHanded ? shapeForChord(tableIndex) : TuningTable.chordShapes[tableIndex];

        for (int i : fretMap) {
            // Shifts by capo frets so that fret capo maps to row 0. Positions outside the grid
            // are skipped.
            int fretNumber = i - capo * 6;

            if (fretNumber < 0 || fretNumber >= strings.length) continue;

            int difference = semitoneDistance(strings[fretNumber].getNote(), rootNote);

            // A difference missing from the formula gives -1, which markForTone maps to mark 0.
            int index = indexOfValue(TuningTable.chordFormulas[chordType], difference);

            int styleIndex = markForTone(index);

            strings[i - capo * 6].setMark(styleIndex);
        }

        int fretsNeeded = 0;

        // stringMap[c] holds the grid index chosen for column c, or -1 while none is chosen.
        int[] stringMap = new int[6];

        Arrays.fill(stringMap, -1);

        if (capo > 0) {
            // With a capo, each column takes its first marked cell in index order.
            for (int fret = 0; fret < 6; fret++) {
                for (StringConfig string : strings)
                    if (string.getIndex() % 6 == fret && string.getMark() > 0) {
                        stringMap[fret] = string.getIndex();
                        break;
                    }
            }
        } else {
            for (int fret = 0; fret < 6; fret++) {
                // Without a capo, the shape's entry at this index becomes the column's cell when
                // it lies on the grid. Otherwise the column falls back to its first marked cell
                // within the grid.
                if (fretMap[fret] >= strings.length) {
                    for (StringConfig string : strings) {
                        if (string.getIndex() % 6 == fret && string.getMark() > 0
                                && string.getIndex() < strings.length) {
                            stringMap[fret] = string.getIndex();
                            break;
                        }
                    }
                } else stringMap[fret] = fretMap[fret];
            }
        }

        // A string without a chosen position means the shape extends past the grid. For example,
        // capo 2 with highest fret 5 needs 4 frets.
        if (countUnset(stringMap) > 0) {
            if (capo < 1) {
                // findMaximumFret gives -1 when a column has no position above capo, which makes
                // this 0.
                fretsNeeded = findMaximumFret(fretMap, stringMap, capo) + 1;
            } else {
                int maxFret = findMaximumFret(fretMap, stringMap, capo);

                if (maxFret < 0) {
                    // Here the count comes from the lowest position below capo: a minimum fret of
                    // 1 gives 12, and 13 (none found) gives 0.
                    fretsNeeded = 13 - findMinimumFret(fretMap, stringMap, capo);
                } else fretsNeeded = maxFret + 1 - capo;
            }
        } else {
            for (int n : stringMap)
                if (n < strings.length)
                    strings[n].setMuted(true);
        }

        // Muted here flags each column's chosen cell, which GuitarState.updateHighlights reads
        // back. A column left unset flags strings[i], its row 0 cell.
        for (int i = 0; i < stringMap.length; i++)
            if (stringMap[i] < strings.length)
                ((stringMap[i] < 0) ? strings[i] : strings[stringMap[i]]).setMuted(true);

        return new StringGroup(strings, fretsNeeded);
    }
}
