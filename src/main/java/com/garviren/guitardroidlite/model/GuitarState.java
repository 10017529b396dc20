package com.garviren.guitardroidlite.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.garviren.guitardroidlite.model2.Coord;
import com.garviren.guitardroidlite.model2.Position;
import com.garviren.guitardroidlite.model2.Span;
import com.garviren.guitardroidlite.model2.StringConfig;
import com.garviren.guitardroidlite.model2.StringGroup;
import com.garviren.guitardroidlite.data.GuitarData;
import com.garviren.guitardroidlite.data.TuningTable;
import com.garviren.guitardroidlite.util.TuningConverter;

import java.util.Arrays;

/**
 * Loads the instrument state from shared preferences and builds two note grids. openNotes has one
 * column per enabled string; fretNotes always has six columns.
 */
public class GuitarState {
    private ChordFinder solver;
    private Position tuning;

    private boolean[] stringActive;

    private int capo;

    public int getCapo() {
        return this.capo;
    }

    public int getChordFret(int string) {
        return (string <= -1 || string >= 6) ?
                -1 : this.chordFrets[string];
    }

    /**
     * Every mark is cleared first, so an out-of-range chordIndex still leaves fretNotes cleared
     * and returns -1. Otherwise this returns the column count reported by ChordFinder.
     */
    public int applyChord(int fretIndex, int chordIndex) {
        clearStrings();

        if (chordIndex >= TuningTable.chordFormulas.length) return -1;

        StringGroup result = this.solver.placeChord(this.getFretNotes(), fretIndex, chordIndex, this.capo, this.leftHanded);

        setFretNotes(result.getStrings());

        // Must run after placeChord, because the muted flags it sets decide each column's
        // highlighted row.
        updateHighlights();

        return result.getColumns();
    }

    public void setChordTones(int[] tones) {
        this.chordTones = tones;
    }

    public void setShowInfo(boolean value) {
        showInfo = value;
    }

    public void setFixedTuning(Position position) {
        fixedTuning = position;
    }

    public void setStringActive(boolean[] mask) {
        stringActive = mask;
    }

    private int[] fretOffsets;


    /**
     * Keeps the tones of enabled strings as fretOffsets and resizes stringPlucked to match. For
     * example, six tones with mask T,F,T,T,T,T keep five. On a length mismatch nothing changes.
     */
    public void keepEnabledStrings(int[] chordTones, boolean[] stringMask) {
        if (chordTones.length != stringMask.length) return;

        int enabledCount = 0;

        for (boolean enabled : stringMask)
            if (enabled) enabledCount++;

        int[] newOffsets = new int[enabledCount];

        int writeIndex = 0;

        for (int i = 0; i < chordTones.length; i++)
            if (stringMask[i])
                newOffsets[writeIndex++] = chordTones[i];

        this.setFretOffsets(newOffsets);
        this.setStringPlucked(new boolean[newOffsets.length]);
    }

    public GuitarState(Context context) {
        loadPreferences(context);
    }

    private boolean showInfo;
    private boolean leftHanded;
    private int mode;

    public static final int MODE_OPEN = 3;

    private StringConfig[] openNotes;

    /**
     * Mirrors the per-string arrays in place. Copies are taken first because reading from the
     * array being overwritten would mix old and new halves. openNotes and fretNotes are not
     * rebuilt here.
     */
    public void reverseStates() {
        int[] originalOffsets = Arrays.copyOf(this.chordTones, this.chordTones.length);

        boolean[] originalStringMask = Arrays.copyOf(this.stringActive, this.stringActive.length);

        for (int i = 0; i < originalOffsets.length; i++)
            this.chordTones[i] = originalOffsets[originalOffsets.length - 1 - i];

        for (int i = 0; i < originalOffsets.length; i++)
            this.stringActive[i] = originalStringMask[originalStringMask.length - 1 - i];

        originalOffsets = Arrays.copyOf(this.fretOffsets, this.fretOffsets.length);

        for (int i = 0; i < originalOffsets.length; i++)
            this.fretOffsets[i] = originalOffsets[originalOffsets.length - 1 - i];

        originalOffsets = Arrays.copyOf(this.chordFrets, this.chordFrets.length);

        for (int i = 0; i < originalOffsets.length; i++)
            this.chordFrets[i] = originalOffsets[originalOffsets.length - 1 - i];
    }

    public static final int MODE_CHORD_OR_SCALES = 1;
    public static final int MODE_ACTIVE = 2;
    private int selectedString;
    private int tuningIndex;
    private int fretCount;
    private int[] playedFrets;
    private int chordOffset;
    private int volume;
    private boolean[] stringPlucked;
    private boolean[] stringDamped;
    private int[] chordFrets;
    private int[] chordTones;
    private StringConfig[] fretNotes;

    public static final int FRET_COUNT = 6;

    /**
     * Builds fretCount rows by six columns. Entry i holds the note chordFrets[i % 6] + i / 6 +
     * capo; with column 1 at 57 and capo 0, i = 7 gives 58. Position is null for notes outside
     * GuitarData.fretRanges.
     */
    public void rebuildFretNotes() {
        this.setFretNotes(new StringConfig[this.fretCount * FRET_COUNT]);

        for (int i = 0; i < this.getFretNotes().length; i++) {
            StringConfig config = new StringConfig();
            config.setStartFret(i);
            config.setMuted(false);
            config.setEndFret(0);
            config.setFretSpacing(this.computeOpenIndex(i));
            config.setSpan(this.positionOf(i, FRET_COUNT));
            config.setPosition(this.findFret(config.getFretSpacing()));
            this.fretNotes[i] = config;
        }
    }

    public void setLeftHanded(boolean value) {
        leftHanded = value;
    }

    public void setTuning(Position t) {
        this.tuning = t;
    }

    public int[] getFixedTuningValues() {
        return this.fixedTuning.toArray();
    }

    private Position fixedTuning;

    private int[] highlightFrets;

    public StringConfig[] getFretNotes() {
        return fretNotes;
    }

    private int[] getFretOffsets() {
        return fretOffsets;
    }

    private void allocHighlights() {
        this.highlightFrets = new int[FRET_COUNT];
    }

    private void clearStrings() {
        for (int i = 0; i < this.getFretNotes().length; i++) {
            this.getFretNotes()[i].setMuted(false);
            this.getFretNotes()[i].setEndFret(0);
        }
    }

    /**
     * Requires highlightFrets to be allocated and at least six fretNotes. For each column, the
     * first muted entry gives its row. A column with none gets row 0, and its row-0 entry is
     * muted.
     */
    private void updateHighlights() {
        for (int i = 0; i < 6; i++) {
            boolean markSelected = false;
            for (int j = 0; j < this.fretNotes.length; j++) {
                if (this.fretNotes[j].getSpan().getStart() == i && this.fretNotes[j].isMuted()) {
                    markSelected = true;
                    int start = this.fretNotes[j].getSpan().getStart();
                    int end = this.fretNotes[j].getSpan().getEnd();
                    this.highlightFrets[start] = end;
                    break;
                }
            }

            if (!markSelected) {
                this.highlightFrets[i] = 0;
                this.fretNotes[i].setMuted(true);
            }
        }
    }

    private void loadPreferences(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        final SharedPreferences settings = context.getSharedPreferences("guitarlite_shared_prefs", 0x0);

        setShowInfo(settings.getBoolean("gp-info", true));
        setLeftHanded(settings.getBoolean("gp-lefty", false));
        setTuningIndex(settings.getInt("gp-tuning", 1));
        setVolume(settings.getInt("gp-volumen", 54));
        setFretCount(settings.getInt("gp-trastes", 6));
        setCapo(settings.getInt("gp-cejilla", 0));
        setChordOffset(settings.getInt("gp-guitarra", 0));

        setMode(MODE_OPEN);
        setSelectedString(0);

        // Order matters. loadChords sets fretOffsets and chordFrets, which rebuildOpenNotes and
        // rebuildFretNotes read. capo and fretCount must already be set.
        loadChords(settings.getString("def-fixed-tunes", TuningConverter.intsToString(GuitarData.stringTunings)),
                settings.getString("def-tunes", TuningConverter.intsToString(GuitarData.stringTunings)),
                settings.getString("def-visibles", TuningConverter.booleansToString(GuitarData.stringEnabled)));

        rebuildOpenNotes();
        rebuildFretNotes();

        // Counts only the enabled strings; stringDamped below stays fixed at six.
        int stringCount = getFretOffsets().length;

        allocPlayedFrets(stringCount);
        allocHighlights();

        setStringPlucked(new boolean[stringCount]);
        setStringDamped(new boolean[6]);

        loadTunings(settings.getString("def-chord", TuningConverter.intsToString(GuitarData.chordIndices)),
                settings.getString("def-escala", TuningConverter.intsToString(GuitarData.scaleIndices)));

        // Created last; applyChord and applyFingering depend on it.
        solver = new ChordFinder();
    }

    /**
     * Each stored string must hold at least two values, and only the first two are used.
     * "def-chord" becomes fixedTuning and "def-escala" becomes tuning.
     */
    private void loadTunings(String fixedValues, String tuningValues) {
        final int[] fixedTuning = TuningConverter.stringToInts(fixedValues);
        final int[] tuning = TuningConverter.stringToInts(tuningValues);

        this.setFixedTuning(new Position(fixedTuning[0], fixedTuning[1]));
        this.setTuning(new Position(tuning[0], tuning[1]));
    }

    /**
     * chordTones come from "def-tunes", the mask from "def-visibles" and chordFrets from
     * "def-fixed-tunes".
     */
    private void loadChords(String fretOffsetsStr, String toneOffsetsStr, String stringMaskStr) {
        chordTones = TuningConverter.stringToInts(toneOffsetsStr);
        stringActive = TuningConverter.stringToBooleans(stringMaskStr);
        keepEnabledStrings(chordTones, stringActive);
        chordFrets = TuningConverter.stringToInts(fretOffsetsStr);
    }

    private void setFretNotes(StringConfig[] value) {
        fretNotes = value;
    }

    private void setFretOffsets(int[] value) {
        fretOffsets = value;
    }

    private void setOpenNotes(StringConfig[] value) {
        openNotes = value;
    }

    private void setStringDamped(boolean[] value) {
        stringDamped = value;
    }

    private Span positionOf(int i, int fretCount) {
        return new Span(i % fretCount, i / fretCount);
    }

    private void setStringPlucked(boolean[] value) {
        stringPlucked = value;
    }

    private int computeNote(int fretCount, int fretOffset) {
        return getFretOffset(fretOffset % fretCount) + (fretOffset / fretCount) + capo;
    }

    private int computeOpenIndex(int index) {
        return getChordFret(index % FRET_COUNT) + (index / FRET_COUNT) + this.capo;
    }

    private void allocPlayedFrets(int stringCount) {
        playedFrets = new int[stringCount];
    }

    /**
     * Builds fretCount rows by one column per enabled string, with row 0 muted. With five enabled
     * strings, entry 6 is fretOffsets[1] + 1 + capo. No enabled strings gives an empty grid.
     * playedFrets is reallocated too.
     */
    public void rebuildOpenNotes() {
        int stringCount = getFretOffsets().length;
        setOpenNotes(new StringConfig[fretCount * stringCount]);
        allocPlayedFrets(stringCount);

        for (int i = 0; i < getOpenNotes().length; i++) {
            StringConfig config = new StringConfig();
            config.setStartFret(i);
            if (i < stringCount) config.setMuted(true);
            else config.setMuted(false);
            config.setFretSpacing(computeNote(stringCount, i));
            config.setSpan(positionOf(i, stringCount));
            config.setPosition(findFret(config.getFretSpacing()));
            openNotes[i] = config;
        }
    }

    public int getFretOffset(int index) {
        return (index <= -1 || index >= getFretOffsets().length) ?
                -1 : getFretOffsets()[index];
    }

    public int[] getChordFrets() {
        return chordFrets;
    }

    /**
     * Marks are cleared even when groupIndex is out of range. Highlights are not recomputed here.
     */
    public void applyFingering(int scaleIndex, int groupIndex) {
        clearStrings();

        if (groupIndex >= TuningTable.scaleFormulas.length) return;

        solver.markFingering(getFretNotes(), scaleIndex, groupIndex);

        setFretNotes(getFretNotes());
    }

    /**
     * Returns the first fretRanges row that contains midiNote, paired with the note's distance
     * from that row's midiNotes value. The distance can be negative: 60 gives (2, -2) and 86 gives
     * (7, 0). Returns null below 48 or above 100.
     */
    public Coord findFret(int midiNote) {
        for (int fretIndex = 0; fretIndex < GuitarData.fretRanges.length; fretIndex++) {
            int lowerBound = GuitarData.fretRanges[fretIndex][0];
            int upperBound = GuitarData.fretRanges[fretIndex][1];

            int stringIndex = 0;

            for (int note = lowerBound; note <= upperBound; note++) {
                if (note == midiNote) {
                    // lowerBound + stringIndex equals midiNote at this point.
                    stringIndex = (lowerBound + stringIndex) - GuitarData.midiNotes[fretIndex];

                    return new Coord(fretIndex, stringIndex);
                }
                stringIndex++;
            }
        }
        return null;
    }

    /**
     * Only mode 0 reads openNotes; every other mode, MODE_OPEN included, reads fretNotes. An
     * out-of-range index returns null.
     */
    public StringConfig getNoteAt(int index) {
        switch (mode) {
            case 0:
                return (index > -1 && index < openNotes.length) ?
                        openNotes[index] : null;

            case 1:
                return (index > -1 && index < fretNotes.length) ?
                        fretNotes[index] : null;

            default:
                return (index > -1 && index < fretNotes.length) ?
                        fretNotes[index] : null;
        }
    }

    public int[] getTuningValues() {
        return this.tuning.toArray();
    }

    public int getSelectedString() {
        return selectedString;
    }

    public void setCapo(int value) {
        capo = value;
    }

    public int getChordOffset() {
        return chordOffset;
    }

    public void setSelectedString(int value) {
        selectedString = value;
    }

    public Position getFixedTuning() {
        return fixedTuning;
    }

    public void setChordOffset(int value) {
        chordOffset = value;
    }

    public Position getTuning() {
        return tuning;
    }

    public void setFretCount(int value) {
        fretCount = value;
    }

    public int getStringCount() {
        return getFretOffsets().length;
    }

    public void setTuningIndex(int value) {
        tuningIndex = value;
    }

    public int[] getPlayedFrets() {
        return playedFrets;
    }

    public int[] getHighlightFrets() {
        return highlightFrets;
    }

    public boolean[] getStringDamped() {
        return stringDamped;
    }

    public boolean[] getStringPlucked() {
        return stringPlucked;
    }

    /**
     * Mode 0 shows one column per enabled string; every other mode shows six.
     */
    public int getVisibleCount() {
        return (getMode() == 0) ?
                getFretOffsets().length : FRET_COUNT;
    }

    public void setMode(int value) {
        mode = value;
    }

    public int getTuningIndex() {
        return tuningIndex;
    }

    public int getFretCount() {
        return fretCount;
    }

    public int getMode() {
        return mode;
    }

    public void setVolume(int value) {
        volume = value;
    }

    public int getVolume() {
        return volume;
    }

    public boolean isShowInfo() {
        return showInfo;
    }

    /**
     * Unlike getNoteAt, every mode other than 1 and 2, including 0 and MODE_OPEN, returns
     * openNotes.
     */
    public StringConfig[] getActiveNotes() {
        if (mode == MODE_CHORD_OR_SCALES || mode == MODE_ACTIVE)
            return getFretNotes();
        else
            return openNotes;
    }

    public boolean[] getStringActive() {
        return stringActive;
    }

    public int[] getChordTones() {
        return chordTones;
    }

    public boolean isLeftHanded() {
        return leftHanded;
    }

    public StringConfig[] getOpenNotes() {
        return openNotes;
    }
}
