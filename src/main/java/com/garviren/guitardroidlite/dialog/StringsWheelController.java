/*
 * Drives the six string wheels, check boxes and play buttons of the strings dialog, and owns the
 * working copy of notes and enabled flags. Notes are absolute values, and wheel item k stands for
 * note 48 + k, so conversions add or subtract 48. setTextSize and then setupWheels must run once
 * the layout exists. After that, check box clicks enable or disable strings, WheelScrollListener
 * writes scrolled notes back, and applyNotes loads a whole preset. Check box changes and finished
 * scrolls reach the listeners through onNotesChanged, and play buttons through playString.
 */
package com.garviren.guitardroidlite.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garviren.guitardroidlite.R;
import com.garviren.guitardroidlite.data.GuitarData;
import com.garviren.guitardroidlite.listeners.FretboardListener;

import java.util.ArrayList;
import java.util.Arrays;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

class StringsWheelController {

    /**
     * Name table indexed by pitch class, that is a value mod 12.
     */
    private final String[] noteNames;
    private final ArrayList<FretboardListener> listeners;
    final Context context;
    private final int[] checkIds = {R.id.cuerda_0_check, R.id.cuerda_1_check, R.id.cuerda_2_check,
            R.id.cuerda_3_check, R.id.cuerda_4_check, R.id.cuerda_5_check};
    private final int[] wheelIds = {R.id.cuerda_0, R.id.cuerda_1, R.id.cuerda_2, R.id.cuerda_3,
            R.id.cuerda_4, R.id.cuerda_5};
    /**
     * Working copies. getNotes and getStringEnabled hand out these very arrays, and their callers
     * write into them.
     */
    private int[] notes;
    private boolean[] stringEnabled;
    boolean scrolling;
    /**
     * Default until StringsLayoutListener sets the size computed from the layout width.
     */
    private int textSize = 10;
    final View root;


    /**
     * Item views are coloured by whether this wheel's string is enabled, which is why
     * invalidateWheel(true) is called after a string is toggled.
     */
    class WheelTextAdapter extends AbstractWheelTextAdapter {
        private final String[] labels;
        private final int wheelIndex;

        WheelTextAdapter(Context ctx, String[] items, int index){
            super(ctx);
            labels = items;
            wheelIndex = index;
        }

        @Override
        public int getItemsCount() { return labels.length; }

        @Override
        public View getItem(int index, View convertView, ViewGroup enclosingView) {
            View v = super.getItem(index, convertView, enclosingView);
            TextView txt = v.findViewById(R.id.wheel_text);
            txt.setTextSize(getTextSize());
            txt.setTextColor(stringEnabled[wheelIndex] ?
                    androidx.core.content.ContextCompat.getColor(context, R.color.wheel_text_active) :
                    androidx.core.content.ContextCompat.getColor(context, R.color.wheel_text_inactive));
            return v;
        }

        @Override
        public CharSequence getItemText(int index) {
            // Out-of-range indexes and null labels yield null instead of throwing.
            if (index >= 0 && index < labels.length) {
                String label = labels[index];
                if (label != null) {
                    return label;
                }
            }
            return null;
        }
    }


    private final OnWheelScrollListener scrollListener = new WheelScrollListener(this);

    private final OnWheelChangedListener changeListener = (wheel, oldValue, newValue) -> {
    };

    public StringsWheelController(Context c, View v, int[] initialNotes, boolean[] initialEnabled) {
        context = c;
        scrolling = false;
        listeners = new ArrayList<>();
        Resources res = context.getResources();
        noteNames = res.getStringArray(R.array.notas_names);
        // The copies keep later edits away from the caller's arrays.
        copyNotes(initialNotes);
        copyStringEnabled(initialEnabled);
        root = v;
    }

    private WheelView createWheel(int id, String[] labels) {

        // id serves both as the wheel's index into wheelIds and as the adapter's index into
        // stringEnabled.
        AbstractWheelTextAdapter adapter = new WheelTextAdapter(context, labels, id);
        adapter.setItemResource(R.layout.wheel_text_item);
        adapter.setItemTextResource(R.id.wheel_text);
        WheelView wheel = root.findViewById(wheelIds[id]);
        wheel.setViewAdapter(adapter);
        // wheel item 0 corresponds to note 48
        int value = notes[id] - 48;
        // A stored note of 52 puts the wheel on item 4.
        wheel.setCurrentItem(value);

        Resources res = context.getResources();
        // Because 48 is a multiple of 12, the item's pitch class equals the note's: item 4 and
        // note 52 both give name index 4.
        String pitchName = res.getStringArray(R.array.notas_names)[pitchClass(value)];
        String text = context.getResources().getString(R.string.cd_wheel);
        wheel.setContentDescription(String.format(text, id+1, pitchName));
        wheel.setVisibleItems(4);
        wheel.addChangingListener(changeListener);
        wheel.addScrollingListener(scrollListener);

        return wheel;
    }


    private void copyStringEnabled(boolean[] s) { stringEnabled = Arrays.copyOf(s, s.length); }

    /**
     * A disabled string keeps its value in notes, so enableString can return the wheel to it.
     */
    private void disableString(int stringId) {
        if (stringId > -1) {
            WheelView wheel = root.findViewById(wheelIds[stringId]);
            wheel.invalidateWheel(true);
            wheel.setEnabled(false);
            stringEnabled[stringId] = false;
            CheckBox check = root.findViewById(checkIds[stringId]);
            check.setChecked(false);
            Button button = root.findViewById(GuitarData.stringPlayButtonIds[stringId]);
            button.setEnabled(false);
        }
    }

    private void copyNotes(int[] n) { notes = Arrays.copyOf(n, n.length); }

    private void enableString(int cuerdaId) {
        if (cuerdaId > -1) {
            WheelView wheel = root.findViewById(wheelIds[cuerdaId]);
            wheel.invalidateWheel(true);
            wheel.setEnabled(true);
            // Returns the wheel to the note that was kept while the string was disabled.
            wheel.setCurrentItem(notes[cuerdaId] - 48);
            stringEnabled[cuerdaId] = true;
            ((CheckBox)root.findViewById(checkIds[cuerdaId])).setChecked(true);
            Button button = root.findViewById(GuitarData.stringPlayButtonIds[cuerdaId]);
            button.setEnabled(true);
        }
    }

    /**
     * Each listener receives playString, which the fragment uses to play the string.
     */
    private void notifyTest(int cuerdaId) {
        for (FretboardListener l : listeners) {
            l.playString(cuerdaId);
        }
    }

    /**
     * Reads the check boxes rather than stringEnabled; it is called from a click handler after the
     * clicked box has already toggled.
     */
    private boolean anyCheckboxChecked() {
        int cnt = 0;
        for (int checkId : checkIds) {
            if (((CheckBox) root.findViewById(checkId)).isChecked()) {
                cnt++;
            }
        }
        return (cnt > 0);
    }

    /**
     * Maps a WheelView id to its string index, or -1 when the id is not one of the wheels.
     */
    final int indexOfWheel(int id) {
        for (int i = 0; i < wheelIds.length; i++) {
            if (wheelIds[i] == id) {
                return i;
            }
        }
        return -1;
    }

    final void notifyChanged() {
        for (FretboardListener l : listeners) {
            l.onNotesChanged();
        }
    }
    final int pitchClass(int x) { return x % 12; }
    /**
     * 34 labels cover items 0 to 33, which are notes 48 to 81, cycling through the twelve names:
     * item 13 gets name 1.
     */
    private String[] buildNoteLabels() {
        String[] noteTable = new String[34];
        for (int i = 0; i < noteTable.length; i++) {
            noteTable[i] = noteNames[i % 12];
        }
        return noteTable;
    }

    private int getTextSize() { return textSize; }

    /**
     * Example: notes 48 and 55 are both octave 4, and note 60 is octave 5.
     */
    final int octave(int x) { return x/12; }

    public void setTextSize(int size) {
        textSize = size;
    }

    public void addListener(FretboardListener l) {
        listeners.add(l);
    }

    /**
     * Takes at most six entries, one per wheel. A value of -1 disables that string and stores 48
     * in its place. Each wheel is scrolled by the difference from the old note, with duration
     * 2000, before notes is overwritten: an old 50 and a new 55 scroll 5 items forward.
     */
    public void applyNotes(int[] newNotes) {
        for (int x = 0; x < newNotes.length; x++) {
            WheelView wheel = root.findViewById(wheelIds[x]);
            wheel.scroll(newNotes[x] - getNotes()[x], 2000);
            getNotes()[x] = (newNotes[x] > -1 ? newNotes[x] : 48);
            getStringEnabled()[x] = (newNotes[x] > -1);
            if (!getStringEnabled()[x]) {
                disableString(x);
            } else {
                CheckBox check = root.findViewById(checkIds[x]);
                check.setChecked(true);
                Button button = root.findViewById(GuitarData.stringPlayButtonIds[x]);
                button.setEnabled(true);
                wheel.setEnabled(true);
            }
        }
        scrolling = false;
    }

    public int[] getNotes() { return notes; }

    public boolean[] getStringEnabled() { return stringEnabled; }

    /**
     * Must run after setTextSize, because the adapters read the size when they draw, and needs the
     * inflated layout, since every widget is found under root.
     */
    public void setupWheels() {
        String[] noteLabels = buildNoteLabels();

        for (int id = 0; id < wheelIds.length; id++) {

            WheelView wheel = createWheel(id, noteLabels);
            Resources res = context.getApplicationContext().getResources();
            int pad = (int) res.getDimension(R.dimen.settings_strings_pad_pieces);
            wheel.setPadding(0, 0, 0, pad);
            CheckBox box = root.findViewById(checkIds[id]);
            box.setPadding(0, 0, 0, pad);
            box.setChecked(stringEnabled[id]);
            String text = context.getResources().getString(R.string.cd_cuerda_switch);
            box.setContentDescription(String.format(text, id+1));
            box.setOnCheckedChangeListener((b, state) -> { });
            final int cuerdaId = id;
            // Unchecking the last checked box re-enables that string and returns without
            // notifying, so at least one string always stays enabled.
            box.setOnClickListener(v -> {
                if (((CheckBox)v).isChecked()) {
                    enableString(cuerdaId);
                } else if (!anyCheckboxChecked()){
                    enableString(cuerdaId);
                    return;
                } else {
                    disableString(cuerdaId);
                }
                notifyChanged();

            });
            Button button = root.findViewById(GuitarData.stringPlayButtonIds[id]);
            // The play button shows the octave of the stored note, so note 62 shows 5.
            int octava = octave(notes[id]);
            button.setText("" + octava);
            text = context.getResources().getString(R.string.cd_cuerda_test);
            button.setContentDescription(String.format(text, id+1, octava));
            button.setOnClickListener(v -> notifyTest(cuerdaId));
            // Disabled strings start with wheel, box and button all off; enabled strings only need
            // the box checked.
            if (!stringEnabled[id]) {
                wheel.invalidateWheel(true);
                wheel.setEnabled(false);
                box.setChecked(false);
                button.setEnabled(false);
            } else {
                box.setChecked(true);
            }
        }
    }



}
