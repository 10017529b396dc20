/*
 * Holds the guitar's settings and its two note grids, all loaded from SharedPreferences by the
 * constructor. openNotes has one column per enabled string, built from activeTunes, while
 * fretNotes always has six columns, built from fixedTunes. Each cell stores its note, its span and
 * the sample zone from findSample. mode decides which grid getNoteAt and getActiveNotes return.
 * applyChord and applyScale clear the fretNotes marks and hand the grid to ChordFinder. Notes are
 * computed only when a grid is rebuilt, so setters such as setCapo or setTunes change no cell
 * until rebuildOpenNotes or rebuildFretNotes runs.
 */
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

public class GuitarState {
    private ChordFinder solver;
    private Position scale;

    /**
     * Holds one flag per entry of tunes, in the same order. reverseStates flips both together and
     * indexes this mask by the length of tunes, so the two must be the same length.
     */
    private boolean[] stringActive;

    private int capo;

    public int getCapo() {
        return this.capo;
    }

    /**
     * Returns -1 for a column outside 0..5, and computeFixedNote adds to that value. Within range,
     * fixedTunes must hold at least six values.
     */
    public int getFixedTune(int string) {
        return (string <= -1 || string >= FIXED_STRINGS) ?
                -1 : this.fixedTunes[string];
    }

    /**
     * Every mark is cleared first, so an out-of-range chordType still leaves fretNotes cleared
     * and returns -1. Otherwise this returns the fret count that ChordFinder reports as needed.
     */
    public int applyChord(int root, int chordType) {
        clearStrings();

        if (chordType >= TuningTable.chordFormulas.length) return -1;

        // leftHanded selects the mirrored shape. The capo is passed so that shape positions line
        // up with grid rows, whose notes already include the capo.
        StringGroup result = this.solver.placeChord(this.getFretNotes(), root, chordType, this.capo, this.leftHanded);

        setFretNotes(result.getStrings());

        // Must come after setFretNotes, because it reads the muted flags that placeChord left on
        // the grid.
        updateHighlights();

        return result.getFretsNeeded();
    }

    /**
     * Stores the array itself and updates neither activeTunes nor the grids. keepEnabledStrings
     * and the rebuild methods must follow before any cell changes.
     */
    public void setTunes(int[] tones) {
        this.tunes = tones;
    }

    public void setShowInfo(boolean value) {
        showInfo = value;
    }

    public void setChord(Position position) {
        chord = position;
    }

    public void setStringActive(boolean[] mask) {
        stringActive = mask;
    }

    /**
     * Tones of the enabled strings only, in string order. Its length sets the column count of
     * openNotes and the sizes of stringPlucked and playedFrets.
     */
    private int[] activeTunes;


    /**
     * Keeps the tones of enabled strings as activeTunes and resizes stringPlucked to match. For
     * example, six tones with mask T,F,T,T,T,T keep five. On a length mismatch nothing changes.
     */
    public void keepEnabledStrings(int[] tunes, boolean[] stringMask) {
        if (tunes.length != stringMask.length) return;

        int enabledCount = 0;

        for (boolean enabled : stringMask)
            if (enabled) enabledCount++;

        int[] newTunes = new int[enabledCount];

        int writeIndex = 0;

        for (int i = 0; i < tunes.length; i++)
            if (stringMask[i])
                newTunes[writeIndex++] = tunes[i];

        this.setActiveTunes(newTunes);
        // playedFrets is not resized here; rebuildOpenNotes reallocates it from the new length.
        this.setStringPlucked(new boolean[newTunes.length]);
    }

    public GuitarState(Context context) {
        loadPreferences(context);
    }

    private boolean showInfo;
    private boolean leftHanded;
    /**
     * 0 selects openNotes and the enabled-string column count; other values select fretNotes and
     * six columns in getNoteAt and getVisibleCount.
     */
    private int mode;

    public static final int MODE_LOADING = 3;

    private StringConfig[] openNotes;

    /**
     * Reverses tunes, stringActive, activeTunes and fixedTunes in place. Each array is copied
     * first, because mirroring into the array being read would overwrite its front half before the
     * back half reads it: {1, 2, 3} would become {3, 2, 3} instead of {3, 2, 1}. The grids are not
     * rebuilt, so their notes stay in the old order.
     */
    public void reverseStates() {
        int[] original = Arrays.copyOf(this.tunes, this.tunes.length);

        boolean[] originalStringMask = Arrays.copyOf(this.stringActive, this.stringActive.length);

        for (int i = 0; i < original.length; i++)
            this.tunes[i] = original[original.length - 1 - i];

        for (int i = 0; i < original.length; i++)
            this.stringActive[i] = originalStringMask[originalStringMask.length - 1 - i];

        original = Arrays.copyOf(this.activeTunes, this.activeTunes.length);

        for (int i = 0; i < original.length; i++)
            this.activeTunes[i] = original[original.length - 1 - i];

        original = Arrays.copyOf(this.fixedTunes, this.fixedTunes.length);

        for (int i = 0; i < original.length; i++)
            this.fixedTunes[i] = original[original.length - 1 - i];
    }

    public static final int MODE_SCALES = 1;
    public static final int MODE_CHORDS = 2;
    private int handMode;
    private int tuning;
    private int fretCount;
    /**
     * Has one entry per enabled string and is reallocated on every rebuildOpenNotes.
     */
    private int[] playedFrets;
    private int guitar;
    private int volume;
    private boolean[] stringPlucked;
    /**
     * Always has six entries, one per fixed column, unlike stringPlucked.
     */
    private boolean[] fixedPlucked;
    private int[] fixedTunes;
    private int[] tunes;
    /**
     * fretCount rows of six cells, indexed row * 6 + column.
     */
    private StringConfig[] fretNotes;

    public static final int FIXED_STRINGS = 6;

    /**
     * Builds fretCount rows by six columns. Entry i holds the note fixedTunes[i % 6] + i / 6 +
     * capo; with column 1 at 57 and capo 0, i = 7 gives 58. Position is null for notes outside
     * GuitarData.sampleRanges.
     */
    public void rebuildFretNotes() {
        this.setFretNotes(new StringConfig[this.fretCount * FIXED_STRINGS]);

        for (int i = 0; i < this.getFretNotes().length; i++) {
            StringConfig config = new StringConfig();
            config.setIndex(i);
            // Each cell starts unmuted and unmarked, so a rebuild drops chord and scale marks,
            // while highlightFrets keeps its old values until applyChord runs.
            config.setMuted(false);
            config.setMark(0);
            config.setNote(this.computeFixedNote(i));
            config.setSpan(this.positionOf(i, FIXED_STRINGS));
            config.setSample(this.findSample(config.getNote()));
            this.fretNotes[i] = config;
        }
    }

    public void setLeftHanded(boolean value) {
        leftHanded = value;
    }

    public void setScale(Position t) {
        this.scale = t;
    }

    public int[] getChordValues() {
        return this.chord.toArray();
    }

    private Position chord;

    /**
     * Holds one fret per fixed column, filled by updateHighlights, and 0 where a column has no
     * flagged cell.
     */
    private int[] highlightFrets;

    public StringConfig[] getFretNotes() {
        return fretNotes;
    }

    private int[] getActiveTunes() {
        return activeTunes;
    }

    private void allocHighlights() {
        this.highlightFrets = new int[FIXED_STRINGS];
    }

    /**
     * Resets every fretNotes cell. openNotes, including its muted row 0, is left alone.
     */
    private void clearStrings() {
        for (int i = 0; i < this.getFretNotes().length; i++) {
            this.getFretNotes()[i].setMuted(false);
            this.getFretNotes()[i].setMark(0);
        }
    }

    /**
     * For each column i, the first muted cell in index order whose span string is i sets
     * highlightFrets from its span. A column without one gets 0 and has fretNotes[i], its row 0
     * cell, muted, so every column ends with a muted cell.
     */
    private void updateHighlights() {
        for (int i = 0; i < FIXED_STRINGS; i++) {
            boolean markSelected = false;
            for (int j = 0; j < this.fretNotes.length; j++) {
                if (this.fretNotes[j].getSpan().getString() == i && this.fretNotes[j].isMuted()) {
                    markSelected = true;
                    int string = this.fretNotes[j].getSpan().getString();
                    int fret = this.fretNotes[j].getSpan().getFret();
                    this.highlightFrets[string] = fret;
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
        // Mode 0x0 is Context.MODE_PRIVATE. Each getter's default applies only when its key is
        // missing.
        final SharedPreferences settings = context.getSharedPreferences("guitarlite_shared_prefs", 0x0);

        setShowInfo(settings.getBoolean("gp-info", true));
        setLeftHanded(settings.getBoolean("gp-lefty", false));
        setTuning(settings.getInt("gp-tuning", 1));
        setVolume(settings.getInt("gp-volumen", 54));
        setFretCount(settings.getInt("gp-trastes", 6));
        setCapo(settings.getInt("gp-cejilla", 0));
        setGuitar(settings.getInt("gp-guitarra", 0));

        // mode and handMode are reset on every load and are never read from preferences.
        setMode(MODE_LOADING);
        setHandMode(0);

        // Order matters. loadChords sets activeTunes and fixedTunes, which rebuildOpenNotes and
        // rebuildFretNotes read. capo and fretCount must already be set.
        loadChords(settings.getString("def-fixed-tunes", TuningConverter.intsToString(GuitarData.stringTunings)),
                settings.getString("def-tunes", TuningConverter.intsToString(GuitarData.stringTunings)),
                settings.getString("def-visibles", TuningConverter.booleansToString(GuitarData.stringEnabled)));

        rebuildOpenNotes();
        rebuildFretNotes();

        // Counts only the enabled strings; fixedPlucked below stays fixed at six.
        int stringCount = getActiveTunes().length;

        allocPlayedFrets(stringCount);
        allocHighlights();

        setStringPlucked(new boolean[stringCount]);
        setFixedPlucked(new boolean[FIXED_STRINGS]);

        loadTunings(settings.getString("def-chord", TuningConverter.intsToString(GuitarData.chordIndices)),
                settings.getString("def-escala", TuningConverter.intsToString(GuitarData.scaleIndices)));

        // Created last; applyChord and applyScale depend on it.
        solver = new ChordFinder();
    }

    /**
     * Each stored string must hold at least two values, and only the first two are used.
     * "def-chord" becomes chord and "def-escala" becomes scale.
     */
    private void loadTunings(String chordValues, String scaleValues) {
        final int[] chord = TuningConverter.stringToInts(chordValues);
        final int[] scale = TuningConverter.stringToInts(scaleValues);

        this.setChord(new Position(chord[0], chord[1]));
        this.setScale(new Position(scale[0], scale[1]));
    }

    /**
     * tunes come from "def-tunes", the mask from "def-visibles" and fixedTunes from
     * "def-fixed-tunes".
     */
    private void loadChords(String fixedTunesStr, String tunesStr, String stringMaskStr) {
        tunes = TuningConverter.stringToInts(tunesStr);
        stringActive = TuningConverter.stringToBooleans(stringMaskStr);
        // "def-tunes" and "def-visibles" must have the same length. Otherwise keepEnabledStrings
        // leaves activeTunes unset, and loadPreferences reads its length right after.
        keepEnabledStrings(tunes, stringActive);
        // Read after the mask and never filtered, so fixedTunes keeps all its entries.
        fixedTunes = TuningConverter.stringToInts(fixedTunesStr);
    }

    private void setFretNotes(StringConfig[] value) {
        fretNotes = value;
    }

    private void setActiveTunes(int[] value) {
        activeTunes = value;
    }

    private void setOpenNotes(StringConfig[] value) {
        openNotes = value;
    }

    private void setFixedPlucked(boolean[] value) {
        fixedPlucked = value;
    }

    /**
     * Gives column i % stringCount and row i / stringCount; i = 7 with six columns gives column 1,
     * row 1.
     */
    private Span positionOf(int i, int stringCount) {
        return new Span(i % stringCount, i / stringCount);
    }

    private void setStringPlucked(boolean[] value) {
        stringPlucked = value;
    }

    /**
     * Adds the column's tone from activeTunes, one semitone per row and the capo.
     */
    private int computeNote(int stringCount, int index) {
        return getActiveTune(index % stringCount) + (index / stringCount) + capo;
    }

    private int computeFixedNote(int index) {
        return getFixedTune(index % FIXED_STRINGS) + (index / FIXED_STRINGS) + this.capo;
    }

    private void allocPlayedFrets(int stringCount) {
        playedFrets = new int[stringCount];
    }

    /**
     * Builds fretCount rows by one column per enabled string, with row 0 muted. With five enabled
     * strings, entry 6 is activeTunes[1] + 1 + capo. No enabled strings gives an empty grid.
     * playedFrets is reallocated too.
     */
    public void rebuildOpenNotes() {
        int stringCount = getActiveTunes().length;
        setOpenNotes(new StringConfig[fretCount * stringCount]);
        // Keeps playedFrets at one entry per enabled string.
        allocPlayedFrets(stringCount);

        for (int i = 0; i < getOpenNotes().length; i++) {
            StringConfig config = new StringConfig();
            config.setIndex(i);
            if (i < stringCount) config.setMuted(true);
            else config.setMuted(false);
            config.setNote(computeNote(stringCount, i));
            config.setSpan(positionOf(i, stringCount));
            config.setSample(findSample(config.getNote()));
            openNotes[i] = config;
        }
    }

    /**
     * Returns -1 outside activeTunes. computeNote passes only index % stringCount, which stays in
     * range.
     */
    public int getActiveTune(int index) {
        return (index <= -1 || index >= getActiveTunes().length) ?
                -1 : getActiveTunes()[index];
    }

    public int[] getFixedTunes() {
        return fixedTunes;
    }

    /**
     * Marks are cleared even when scaleType is out of range. Highlights are not recomputed here.
     */
    public void applyScale(int root, int scaleType) {
        clearStrings();

        if (scaleType >= TuningTable.scaleFormulas.length) return;

        solver.markScale(getFretNotes(), root, scaleType);

        setFretNotes(getFretNotes());
    }

    /**
     * Returns the first sampleRanges row that contains midiNote, paired with the note's distance
     * from that row's sampleNotes value. The distance can be negative: 60 gives (2, -2) and 86 gives
     * (7, 0). Returns null below 48 or above 100.
     */
    public Coord findSample(int midiNote) {
        // The rows do not overlap, so the first match is the only match.
        for (int zone = 0; zone < GuitarData.sampleRanges.length; zone++) {
            int lowerBound = GuitarData.sampleRanges[zone][0];
            int upperBound = GuitarData.sampleRanges[zone][1];

            int distance = 0;

            for (int note = lowerBound; note <= upperBound; note++) {
                if (note == midiNote) {
                    // lowerBound + distance equals midiNote at this point.
                    distance = (lowerBound + distance) - GuitarData.sampleNotes[zone];

                    return new Coord(zone, distance);
                }
                distance++;
            }
        }
        return null;
    }

    /**
     * Only mode 0 reads openNotes; every other mode, MODE_LOADING included, reads fretNotes. An
     * out-of-range index returns null.
     */
    public StringConfig getNoteAt(int index) {
        switch (mode) {
            case 0:
                return (index > -1 && index < openNotes.length) ?
                        openNotes[index] : null;

            case MODE_SCALES:
                return (index > -1 && index < fretNotes.length) ?
                        fretNotes[index] : null;

            default:
                return (index > -1 && index < fretNotes.length) ?
                        fretNotes[index] : null;
        }
    }

    public int[] getScaleValues() {
        return this.scale.toArray();
    }

    public int getHandMode() {
        return handMode;
    }

    /**
     * Stores the value only. Existing cells keep notes computed with the old capo until both grids
     * are rebuilt.
     */
    public void setCapo(int value) {
        capo = value;
    }

    public int getGuitar() {
        return guitar;
    }

    public void setHandMode(int value) {
        handMode = value;
    }

    public Position getChord() {
        return chord;
    }

    public void setGuitar(int value) {
        guitar = value;
    }

    public Position getScale() {
        return scale;
    }

    /**
     * Grid sizes change only on the next rebuildOpenNotes and rebuildFretNotes.
     */
    public void setFretCount(int value) {
        fretCount = value;
    }

    /**
     * Counts enabled strings in every mode, unlike getVisibleCount.
     */
    public int getStringCount() {
        return getActiveTunes().length;
    }

    public void setTuning(int value) {
        tuning = value;
    }

    public int[] getPlayedFrets() {
        return playedFrets;
    }

    public int[] getHighlightFrets() {
        return highlightFrets;
    }

    public boolean[] getFixedPlucked() {
        return fixedPlucked;
    }

    public boolean[] getStringPlucked() {
        return stringPlucked;
    }

    /**
     * Mode 0 counts the openNotes columns; any other mode counts the six fretNotes columns.
     */
    public int getVisibleCount() {
        return (getMode() == 0) ?
                getActiveTunes().length : FIXED_STRINGS;
    }

    public void setMode(int value) {
        mode = value;
    }

    public int getTuning() {
        return tuning;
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
     * Unlike getNoteAt, every mode other than 1 and 2, including 0 and MODE_LOADING, returns
     * openNotes.
     */
    public StringConfig[] getActiveNotes() {
        if (mode == MODE_SCALES || mode == MODE_CHORDS)
            return getFretNotes();
        else
            return openNotes;
    }

    public boolean[] getStringActive() {
        return stringActive;
    }

    public int[] getTunes() {
        return tunes;
    }

    public boolean isLeftHanded() {
        return leftHanded;
    }

    public StringConfig[] getOpenNotes() {
        return openNotes;
    }
}
