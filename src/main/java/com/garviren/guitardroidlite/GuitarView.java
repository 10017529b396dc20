/*
 * Turns touches and key presses on a fretboard into note messages for a Pure Data patch, and keeps
 * the fretboard state that is drawn on screen. attach creates the collaborators, onSizeChanged
 * sizes the layout, bitmaps and a loading renderer, and initialize starts audio and pushes the
 * stored effect settings. Each touch path finds a StringConfig by a key computed as fret times
 * visible string count plus string offset, and gets a voice from NoteMapper. It records a
 * TouchPointer in pointers and sends a six-slot list to "tt". Releases send the same list with
 * zero velocity and unbind the voice. ReleaseHandler clears a note's active flag after a delay.
 */
package com.garviren.guitardroidlite;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.garviren.guitardroidlite.model2.Coord;
import com.garviren.guitardroidlite.model2.FretLayout;
import com.garviren.guitardroidlite.model2.Position;
import com.garviren.guitardroidlite.model2.StringConfig;
import com.garviren.guitardroidlite.model2.TouchPointer;
import com.garviren.guitardroidlite.bitmap.FretboardBitmaps;
import com.garviren.guitardroidlite.bitmap.FretboardRenderer;
import com.garviren.guitardroidlite.data.GuitarData;
import com.garviren.guitardroidlite.sound.NoteMapper;
import com.garviren.guitardroidlite.listeners.NavigationListener;
import com.garviren.guitardroidlite.model.GuitarState;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Iterator;

import org.puredata.android.io.AudioParameters;
import org.puredata.android.io.PdAudio;
import org.puredata.android.utils.PdUiDispatcher;
import org.puredata.core.PdBase;

/**
 * Nearly every method reads fields that are only set in attach, so attach must run before touches,
 * drawing, size changes or initialize.
 */
public class GuitarView extends View {

    /**
     * Holds one TouchPointer per live touch, found by pointer id. The release paths iterate and
     * remove entries while holding this list's lock.
     */
    private final EntryList pointers = new EntryList();
    private GuitarState fretboard;
    /**
     * Written by startAudio and stopAudio to record which of them ran last.
     */
    private boolean audioOn = false;

    private ReleaseHandler releaseHandler;
    /**
     * A single six-slot array that every note-on and note-off message reuses. It stays null until
     * attach allocates it.
     */
    private Object[] noteBuffer;

    private NoteMapper noteMapper;
    private FretLayout layout;
    private TouchHandler inputHandler;
    private NavigationListener listener;
    private FretboardRenderer renderer;
    private FretboardBitmaps bitmaps;
    private boolean initialized = false;

    public GuitarView(Context context) {
        super(context);
    }

    public GuitarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The int value is boxed into msg.obj as an Integer, and ReleaseHandler unboxes it.
     * Message.obtain takes a message from Android's pool instead of allocating a new one.
     */
    private void sendDelayedMessage(int type, int value, long delay) {
        Message msg = Message.obtain();
        msg.what = type;
        msg.obj = value;
        this.releaseHandler.sendMessageDelayed(msg, delay);
    }

    private void setReleaseHandler(ReleaseHandler handler) {
        this.releaseHandler = handler;
    }

    private void setLayout(FretLayout l) {
        this.layout = l;
    }

    /**
     * Builds the release list in the same layout as sendNoteOn: column, voice, 0, row + 60, 0, 1.
     * Only the zero in slots 2 and 4 differs. For row 2 the fourth slot is 62.
     */
    private void sendNoteOff(Coord coord, int voice) {
        Object[] buffer = noteBuffer;
        Integer velocity = 0;
        buffer[0] = coord.getColumn();
        buffer[1] = voice;
        buffer[2] = velocity;
        buffer[3] = coord.getRow() + 60;
        buffer[4] = velocity;
        buffer[5] = 1;
        // This writes over the shared noteBuffer, so whatever the last note-on left there is
        // replaced.
        PdBase.sendList("tt", buffer);
    }

    private void setBitmaps(FretboardBitmaps r) {
        this.bitmaps = r;
    }

    private void setInputHandler(TouchHandler handler) {
        this.inputHandler = handler;
    }

    private void setFretboard(GuitarState fb) {
        this.fretboard = fb;
    }

    private void setNoteMapper(NoteMapper mapper) {
        this.noteMapper = mapper;
    }

    private void setAudioOn(boolean on) {
        this.audioOn = on;
    }

    private void releaseNote(Coord coord, int voice) {
        sendNoteOff(coord, voice);
    }

    private void playNote(Coord coord, int voice, int duration) {
        sendNoteOn(coord, voice, duration);
    }

    private void setInitialized(boolean state) {
        this.initialized = state;
    }

    private void applyHandMode(int handMode) {
        fretboard.setHandMode(handMode);
    }

    private void setMode(int m) {
        fretboard.setMode(m);
    }

    private void loadPreferences() {
        SharedPreferences prefs = getContext().getSharedPreferences("fxlite_shared_prefs", Context.MODE_PRIVATE);
        int index = 0;
        // Every array in GuitarData indexed here must be at least as long as effectIndexes. Each
        // effect sends its enabled flag as 1 or 0, then each stored parameter, falling back to
        // effectParams.
        while (index < GuitarData.effectIndexes.length) {
            boolean effectEnabled = prefs.getBoolean(GuitarData.effectIds[index], false);
            PdBase.sendFloat(GuitarData.effectSwitchKeys[index], effectEnabled ? 1.0f : 0.0f);
            int paramIndex = 0;
            while (true) {
                if (paramIndex >= GuitarData.effectKeys[index].length) {
                    break;
                }
                // Parameters are stored as ints and sent as floats. For example, a stored 75
                // reaches Pd as 75.0.
                float val = (float) prefs.getInt(GuitarData.effectKeys[index][paramIndex], GuitarData.effectParams[index][paramIndex]);
                PdBase.sendFloat(GuitarData.effectKeys[index][paramIndex], val);
                paramIndex++;
            }
            index++;
        }
    }

    private void applyMixerDefaults() {
        // Two fixed mixer values. initAudio sends them after startAudio and before the volume.
        PdBase.sendFloat("mxr_b", 40.0f);
        PdBase.sendFloat("mxr_c", 6.0f);
    }

    private void initAudio() {
        try {
            AudioParameters.init(getContext());
            int sampleRate = AudioParameters.suggestSampleRate();
            // The sample rate is at least 44100. A suggested 48000 is kept, while a suggested
            // 22050 is raised to 44100. The other arguments give zero input channels, two output
            // channels, two ticks per buffer and the restart flag.
            PdAudio.initAudio(Math.max(44100, sampleRate), 0, 2, 2, true);
            PdBase.setReceiver(new PdUiDispatcher());
            startAudio();
            applyMixerDefaults();
            // The guitar volume comes from the fretboard state, so attach must have created it.
            setGuitarVolumen(getFretboard().getVolume());
        } catch (IOException e) {
            this.listener.onAudioFailed();
        }
    }

    private void createLoadingOverlay() {
        // Each call builds a fresh renderer showing the loading label. setProgress then updates
        // this renderer.
        FretboardRenderer next = new FretboardRenderer(this);
        this.renderer = next;
        next.setLabel(getContext().getString(R.string.loading));
        setFocusable(true);
        invalidate();
    }

    private void notifyLoaded() {
        invalidate();
        this.listener.onLayoutReady();
    }

    /**
     * The position is stored first so that restoreChord can replay it. The return value is
     * whatever applyChord returns.
     */
    public int selectChord(int root, int chordType) {
        this.fretboard.setChord(new Position(root, chordType));
        return this.fretboard.applyChord(root, chordType);
    }

    public String getNoteName(int pitch) {
        // Reduces the pitch to one of twelve names. For example, pitch 62 gives index 2, so the
        // string array needs at least twelve entries.
        int noteIndex = pitch % 12;
        return getResources().getStringArray(R.array.notas_names)[noteIndex];
    }

    /**
     * Tears down PdAudio before PdBase.
     */
    public void release() {
        PdAudio.release();
        PdBase.release();
    }

    public void touchDown(int offset, int pointerId, float px, float py) {
        // Mode 0 reads the played-fret array and marks plucked strings. Any other mode uses the
        // highlight frets and the fixed grid's plucked strings.
        int fretValue = this.fretboard.getMode() == 0 ? this.fretboard.getPlayedFrets()[offset] : this.fretboard.getHighlightFrets()[offset];
        // Builds the key from fret and string offset. With 6 visible strings, fret 3 on offset 2
        // gives key 3 * 6 + 2 = 20.
        int key = (fretValue * this.fretboard.getVisibleCount()) + offset;
        StringConfig cfg = this.fretboard.getNoteAt(key);
        if (cfg != null) {
            // The sample's column is the index that NoteMapper turns into a voice, and -1 means no
            // voice is available.
            int keyIndex = cfg.getSample().getColumn();
            int voice = this.noteMapper.mapToVoice(keyIndex);
            // The pointer is recorded before the voice check, so it is tracked even when mapToVoice
            // returns -1. touchAt adds it only for a valid voice.
            this.pointers.add(new TouchPointer(pointerId, new PointF(px, py), cfg, voice));
            if (voice != -1) {
                // The long 4000 duration goes into slot four of the note list.
                playNote(cfg.getSample(), voice, 4000);
                cfg.setActive(true);
                if (this.fretboard.getMode() == 0) {
                    boolean[] played = this.fretboard.getStringPlucked();
                    played[offset] = true;
                } else {
                    boolean[] plucked = this.fretboard.getFixedPlucked();
                    plucked[offset] = true;
                }
                invalidate();
                // the handler clears the note's active state after the delay
                sendDelayedMessage(5577, key, 400);
            }
        }
    }

    /**
     * Unlike touchDown, the key is used as given with no fret lookup, and the caller's PointF is
     * stored. The duration is 300, and no plucked flag or delayed clear is set, so the note stays
     * active until a release path clears it.
     */
    public void touchAt(int key, int pointerId, PointF pivot) {
        StringConfig cfg = this.fretboard.getNoteAt(key);
        if (cfg != null) {
            int voice = this.noteMapper.mapToVoice(cfg.getSample().getColumn());
            if (voice != -1) {
                this.pointers.add(new TouchPointer(pointerId, pivot, cfg, voice));
                playNote(cfg.getSample(), voice, 300);
                cfg.setActive(true);
                invalidate();
            }
        }
    }

    // Sends a note event as a list to the Pd patch's "tt" receiver.
    public void sendNoteOn(Coord target, int voice, int duration) {
        // With row 0, slot three holds 60. Velocity is fixed at 100, and the duration comes from
        // the caller.
        this.noteBuffer[0] = target.getColumn();
        this.noteBuffer[1] = voice;
        this.noteBuffer[2] = 100;
        this.noteBuffer[3] = target.getRow() + 60;
        this.noteBuffer[4] = duration;
        this.noteBuffer[5] = 1;
        PdBase.sendList("tt", this.noteBuffer);
    }

    public void attach(NavigationListener callback) {
        this.listener = callback;
        // The state object and the bitmaps are built from the application context. The layout is
        // scaled by screen density.
        setFretboard(new GuitarState(getContext().getApplicationContext()));
        float density = getContext().getResources().getDisplayMetrics().density;
        setLayout(new FretLayout(density));
        setInputHandler(new TouchHandler(this));
        setBitmaps(new FretboardBitmaps(getContext().getApplicationContext()));
        setNoteMapper(new NoteMapper());
        setReleaseHandler(new ReleaseHandler(this));
        this.noteBuffer = new Object[6];
        invalidate();
    }

    public FretboardBitmaps getBitmaps() {
        return this.bitmaps;
    }

    public void setGuitarType(int guitar) {
        // Sends the guitar type index to the patch's "hh" receiver as a float.
        PdBase.sendFloat("hh", (float) guitar);
    }

    public void selectScale(int root, int scaleType) {
        // Stores the scale position before applying it, so restoreScale can replay it.
        this.fretboard.setScale(new Position(root, scaleType));
        this.fretboard.applyScale(root, scaleType);
    }

    /**
     * strIndex is a key. The code reads the string's current fret and finds the note at that fret
     * on the same string. It then stores the touched fret and swaps the muted flags. For example,
     * string 1 currently at fret 2 with 6 visible strings gives an old key of 13. A pointer
     * without a voice is recorded, and no sound is sent.
     */
    public void fretString(int strIndex, int pointerId, float px, float py) {
        StringConfig touchedNote = this.fretboard.getNoteAt(strIndex);
        if (touchedNote != null) {
            this.pointers.add(new TouchPointer(pointerId, new PointF(px, py), touchedNote));
            int fretVal = this.fretboard.getMode() == 0 ? this.fretboard.getPlayedFrets()[touchedNote.getSpan().getString()] : this.fretboard.getHighlightFrets()[touchedNote.getSpan().getString()];
            StringConfig oldNote = this.fretboard.getNoteAt((fretVal * this.fretboard.getVisibleCount()) + touchedNote.getSpan().getString());
            if (this.fretboard.getMode() == 0) {
                int[] plucked = this.fretboard.getPlayedFrets();
                plucked[touchedNote.getSpan().getString()] = touchedNote.getSpan().getFret();
            } else {
                int[] highlighted = this.fretboard.getHighlightFrets();
                highlighted[touchedNote.getSpan().getString()] = touchedNote.getSpan().getFret();
            }
            // When the touched fret equals the stored one, oldNote and touchedNote are the same
            // object. This order then leaves that note muted.
            oldNote.setMuted(false);
            touchedNote.setMuted(true);
            invalidate();
        }
    }

    public GuitarState getFretboard() {
        return this.fretboard;
    }

    public void setHandMode(int handMode) {
        applyHandMode(handMode);
    }

    /**
     * The previous note is released and unbound before the new voice is mapped. The pointer keeps
     * its old config when no new note or voice is found.
     */
    public void retriggerNote(int keyIndex, int pointerId) {
        TouchPointer tp = this.pointers.findById(pointerId);
        if (tp != null) {
            Coord prevCoord = tp.getConfig().getSample();
            releaseNote(prevCoord, tp.getVoice());
            this.noteMapper.unbind(prevCoord.getColumn(), tp.getVoice());
            // Here keyIndex is a string offset, just as touchDown uses its offset.
            int fretValue = this.fretboard.getMode() == 0 ? this.fretboard.getPlayedFrets()[keyIndex] : this.fretboard.getHighlightFrets()[keyIndex];
            int newKey = (fretValue * this.fretboard.getVisibleCount()) + keyIndex;
            StringConfig cfg = this.fretboard.getNoteAt(newKey);
            if (cfg != null) {
                int voice = this.noteMapper.mapToVoice(cfg.getSample().getColumn());
                if (voice != -1) {
                    // The voice is stored on the pointer before the note plays, so a later release
                    // unbinds this voice and not the old one.
                    tp.setVoice(voice);
                    playNote(cfg.getSample(), voice, 4000);
                    tp.setConfig(cfg);
                    cfg.setActive(true);
                    if (this.fretboard.getMode() == 0) {
                        boolean[] played = this.fretboard.getStringPlucked();
                        played[keyIndex] = true;
                    } else {
                        boolean[] plucked = this.fretboard.getFixedPlucked();
                        plucked[keyIndex] = true;
                    }
                    invalidate();
                    // The delayed clear uses newKey, which is the note that just became active.
                    sendDelayedMessage(5577, newKey, 400);
                }
            }
        }
    }

    public int getHandMode() {
        return this.fretboard.getHandMode();
    }

    /**
     * Only the first pointer with this id is released and removed. No active flag is changed and
     * the view is not redrawn.
     */
    public void releasePointer(int touchId) {
        synchronized (this.pointers) {
            Iterator<TouchPointer> it = this.pointers.getItems().iterator();
            while (it.hasNext()) {
                TouchPointer pointer = it.next();
                if (pointer.getPointerId() == touchId) {
                    releaseNote(pointer.getConfig().getSample(), pointer.getVoice());
                    this.noteMapper.unbind(pointer.getConfig().getSample().getColumn(), pointer.getVoice());
                    it.remove();
                    return;
                }
            }
        }
    }

    public void slideNote(int target, int touchId) {
        // target is a key that is looked up before the lock is taken.
        StringConfig newNote = this.fretboard.getNoteAt(target);
        synchronized (this.pointers) {
            if (newNote != null) {
                TouchPointer item = this.pointers.findById(touchId);
                if (item != null) {
                    // The old note is found through the pointer's cell index used as a key. The
                    // pointer takes the new config even when no voice is available.
                    StringConfig oldNote = this.fretboard.getNoteAt(item.getConfig().getIndex());
                    Coord prevCoord = oldNote.getSample();
                    releaseNote(prevCoord, item.getVoice());
                    this.noteMapper.unbind(prevCoord.getColumn(), item.getVoice());
                    oldNote.setActive(false);
                    int voice = this.noteMapper.mapToVoice(newNote.getSample().getColumn());
                    if (voice != -1) {
                        item.setVoice(voice);
                        // A slide uses the short 300 duration, as touchAt does.
                        playNote(newNote.getSample(), voice, 300);
                        newNote.setActive(true);
                    }
                    item.setConfig(newNote);
                    invalidate();
                }
            }
        }
    }

    public FretLayout getLayout() {
        return this.layout;
    }

    /**
     * Unlike fretString, no pointer is recorded here.
     */
    public void moveFret(int strIndex) {
        StringConfig newNote = this.fretboard.getNoteAt(strIndex);
        if (newNote != null) {
            // Same ordering as fretString: read the old fret, then store the new one, then swap
            // muted state.
            int fretValue = this.fretboard.getMode() == 0 ? this.fretboard.getPlayedFrets()[newNote.getSpan().getString()] : this.fretboard.getHighlightFrets()[newNote.getSpan().getString()];
            StringConfig oldNote = this.fretboard.getNoteAt((fretValue * this.fretboard.getVisibleCount()) + newNote.getSpan().getString());
            if (this.fretboard.getMode() == 0) {
                int[] plucked = this.fretboard.getPlayedFrets();
                plucked[newNote.getSpan().getString()] = newNote.getSpan().getFret();
            } else {
                int[] highlighted = this.fretboard.getHighlightFrets();
                highlighted[newNote.getSpan().getString()] = newNote.getSpan().getFret();
            }
            oldNote.setMuted(false);
            newNote.setMuted(true);
            invalidate();
        }
    }

    public void releaseTouch(int strIndex, int touchId) {
        // The note is looked up before the lock is taken, and this local may later be replaced by
        // the pointer's own note.
        StringConfig cfg = this.fretboard.getNoteAt(strIndex);
        synchronized (this.pointers) {
            Iterator<TouchPointer> it = this.pointers.getItems().iterator();
            while (it.hasNext()) {
                TouchPointer pointer = it.next();
                if (pointer.getPointerId() == touchId) {
                    if (cfg != null) {
                        // If the touched note has the pointer's cell index, that note is released.
                        // Otherwise the pointer's own note is released and deactivated instead.
                        // The pointer is removed even when the touched note is null.
                        if (cfg.getIndex() == pointer.getConfig().getIndex()) {
                            releaseNote(cfg.getSample(), pointer.getVoice());
                            this.noteMapper.unbind(cfg.getSample().getColumn(), pointer.getVoice());
                        } else {
                            releaseNote(pointer.getConfig().getSample(), pointer.getVoice());
                            this.noteMapper.unbind(pointer.getConfig().getSample().getColumn(), pointer.getVoice());
                            cfg = pointer.getConfig();
                        }
                        cfg.setActive(false);
                    }
                    it.remove();
                    invalidate();
                    return;
                }
            }
        }
    }

    public EntryList getPointers() {
        return this.pointers;
    }

    public void setViewMode(int mode) {
        setMode(mode);
    }

    /**
     * Drops the pointer without a note-off, without unbinding its voice, and without a redraw.
     * Nothing happens when the key has no note.
     */
    public void removePointer(int keyIndex, int touchId) {
        if (this.fretboard.getNoteAt(keyIndex) != null) {
            synchronized (this.pointers) {
                Iterator<TouchPointer> it = this.pointers.getItems().iterator();
                while (it.hasNext()) {
                    if (it.next().getPointerId() == touchId) {
                        it.remove();
                        return;
                    }
                }
            }
        }
    }

    public int getMode() {
        return this.fretboard.getMode();
    }

    public void setProgress(int value) {
        // Ignored until the first onSizeChanged has created a renderer.
        if (this.renderer != null) {
            this.renderer.setProgress(value);
            invalidate();
        }
    }

    /**
     * Order matters: mode is reset first, audio is initialized before preferences and the guitar
     * type are pushed to Pd, and attach must already have run.
     */
    public void initialize() {
        setMode(0);
        setInitialized(true);
        initAudio();
        loadPreferences();
        setGuitarType(getFretboard().getGuitar());
        invalidate();
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Replays the stored chord. x is the root and y is the chord type, in the same order as
     * selectChord's arguments.
     */
    public int restoreChord() {
        Position last = this.fretboard.getChord();
        return selectChord(last.getX(), last.getY());
    }

    public void restoreScale() {
        Position saved = this.fretboard.getScale();
        // x is the root and y is the scale type, in the same order as selectScale's arguments.
        selectScale(saved.getX(), saved.getY());
    }

    public void rebuildOpenNotes() {
        getFretboard().rebuildOpenNotes();
    }

    public void rebuildFretNotes() {
        getFretboard().rebuildFretNotes();
    }

    public void updateBitmaps() {
        // Reloads the bitmaps for the current layout. Call it after the layout changes.
        getBitmaps().loadBitmaps(getLayout());
    }

    public void updateLayout() {
        // Recomputes the layout from the current fret count, visible string count, mode and hand
        // mode, so it should follow any change to these.
        getLayout().computeLayout(this.fretboard.getFretCount(), this.fretboard.getVisibleCount(), this.fretboard.getMode(), this.fretboard.getHandMode());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The renderer is created in onSizeChanged, which must have run before drawing.
        this.renderer.drawMeasure(canvas, this.fretboard);
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        // The input handler sees every key first. Whether the event counts as consumed depends
        // only on the superclass.
        this.inputHandler.onKeyDown(key, event);
        return super.onKeyDown(key, event);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Layout is configured before bitmaps are loaded, and a new loading renderer replaces the
        // previous one on every size change.
        getLayout().configure(width, height, this.fretboard.getFretCount(), this.fretboard.getStringCount());
        getBitmaps().loadBitmaps(getLayout());
        createLoadingOverlay();
        // notifyLoaded runs only when the width grows, for example from 0 to 1080 on the first
        // layout. It does not run on a shrink or on a change of height alone.
        if (oldWidth < width) {
            notifyLoaded();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Whether the touch is consumed is decided entirely by the input handler.
        return this.inputHandler.onTouchEvent(event);
    }

    public void reset() {
        // Clears the pointers and the voice bindings without sending any note-off.
        this.pointers.clear();
        this.noteMapper.reset();
    }

    public void startAudio() {
        // The audio must be initialized first, which initAudio does before it calls this method.
        PdAudio.startAudio(getContext());
        setAudioOn(true);
    }

    public void stopAudio() {
        PdAudio.stopAudio();
        setAudioOn(false);
    }

    public void setGuitarVolumen(int volume){
        // The int volume is sent to Pd as a float.
        PdBase.sendFloat("mxr_a", volume);
    }

    // Clears a note's active state once its delayed message arrives.
    static class ReleaseHandler extends Handler {
        /**
         * The view is held weakly, so a queued message does not keep a detached view alive.
         * Messages that arrive after the view is collected are ignored.
         */
        private final WeakReference<GuitarView> viewRef;

        ReleaseHandler(GuitarView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            GuitarView view = this.viewRef.get();
            if (view != null) {
                if (msg.what == 5577) {
                    // msg.obj holds the key boxed by sendDelayedMessage, and getNoteAt must still
                    // return a note for that key.
                    view.getFretboard().getNoteAt(((Integer) msg.obj).intValue()).setActive(false);
                    view.invalidate();
                }
                // The superclass handler runs only while the view is still reachable.
                super.handleMessage(msg);
            }
        }
    }
}
