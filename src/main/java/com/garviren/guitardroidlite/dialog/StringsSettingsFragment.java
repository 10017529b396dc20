/*
 * Dialog that edits which strings are enabled, their notes and the tuning preset. newInstance
 * packs notes, enabled flags, preset index, handedness and screen density into the arguments.
 * onCreateView restores them, builds a StringsWheelController around the inflated view, and leaves
 * wheel setup to StringsLayoutListener until the layout has a width. Picking a preset in the
 * spinner pushes its notes into the wheels, and wheel and check box changes come back through
 * onNotesChanged to re-select the spinner row. Done hands the wheels' notes, flags and preset
 * index to applyTunings on the activity cast to MA.
 */
package com.garviren.guitardroidlite.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garviren.guitardroidlite.MA;
import com.garviren.guitardroidlite.R;
import com.garviren.guitardroidlite.data.TuningTable;
import com.garviren.guitardroidlite.util.TuningConverter;
import com.garviren.guitardroidlite.listeners.FretboardListener;
import com.garviren.guitardroidlite.model.GuitarState;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Dialog for per-string notes and the tuning preset. As a FretboardListener it hears the wheel
 * controller: playString plays a string, and onNotesChanged re-matches the spinner to the wheels.
 */
public class StringsSettingsFragment extends AlertDialogBase implements FretboardListener {
    private boolean leftHanded;
    /**
     * The activity cast to MA in onCreateView; playWheelNote sends notes to it.
     */
    private FretboardListener listener;
    /**
     * Screen density from the arguments, which computeTextSize divides by.
     */
    private float density;
    Spinner tuningSpinner;
    StringsWheelController wheels;
    /**
     * Index into both TuningTable.tunings and the spinner; row 0 is the one chosen when the wheels
     * match no preset.
     */
    int selectedTuning;
    /**
     * Overwritten in onCreateView with the number of presets, which makes every preset row selectable
     * and ungreyed.
     */
    int freeCount = 3;

    /**
     * Keys "a" to "e" must match the reads in onCreateView. The flag stored under "d" is read back as
     * leftHanded.
     */
    public static StringsSettingsFragment newInstance(GuitarState state, float density) {
        StringsSettingsFragment f = new StringsSettingsFragment();
        Bundle args = new Bundle();
        int[] notes = state.getTunes();
        args.putIntArray("a", notes);
        boolean[] enableds = state.getStringActive();
        args.putBooleanArray("b", enableds);
        int tuning = state.getTuning();
        args.putInt("c", tuning);
        args.putBoolean("d", state.isLeftHanded());
        args.putFloat("e", density);
        f.setArguments(args);
        return f;
    }


    private void attachLayoutListener(final LinearLayout layout) {

        ViewTreeObserver viewTreeObserver = layout.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new StringsLayoutListener(this, layout));
    }

    /**
     * Compares the notes of enabled strings with the preset's entries above -1, in string order.
     * Only the sequence is compared, not which strings hold the notes. Both sides assume six
     * strings. For a left-handed guitar the preset is converted first, as selectTuning applies it.
     */
    private boolean matchesTuning(int tipo) {

        ArrayList<Integer> activeNotes = new ArrayList<>();
        ArrayList<Integer> currentNotes = new ArrayList<>();
        int[] preset = leftHanded ? TuningConverter.convert(TuningTable.tunings[tipo]) : TuningTable.tunings[tipo];
        for (int i = 0; i < 6; i++) {
            if (preset[i] > -1) {
                activeNotes.add(preset[i]);
            }
            if (wheels.getStringEnabled()[i]) {
                currentNotes.add(wheels.getNotes()[i]);
            }
        }

        // A different count fails at once, which also keeps activeNotes.get(i) in range in the
        // loop below. Example: the preset -1, 50, 55, 60, -1, -1 gives 50, 55, 60, and wheels with
        // only strings 0 to 2 enabled, holding 50, 55, 60, match it.
        if (activeNotes.size() != currentNotes.size()) {
            return false;
        } else {
            int i = 0;
            boolean match = true;
            for (Integer j : currentNotes) {
                match = match && (j.intValue() == activeNotes.get(i).intValue());
                i += 1;
            }
            return match;
        }
    }

    private void playWheelNote(int cuerda) {
        // Plays the note the wheel holds now, which may differ from what the activity last
        // applied.
        int note = wheels.getNotes()[cuerda];
        listener.playNote(note);
    }

    /**
     * Scales the baseline size 20 so that the reference string fits one sixth of the width, then
     * divides by density. Example: width 600, reference bounds 40 wide and density 2 give 600/6 *
     * 20 / (40 * 2) = 25. The width/6 step is integer division.
     */
    int computeTextSize(int width) {

        Paint textPaint = new Paint();
        textPaint.setTextSize(20); // 20 is the baseline Text Size
        String largestText = getResources().getString(R.string.wheel_text_ref);
        Rect bounds = new Rect();
        textPaint.getTextBounds(largestText, 0, largestText.length(), bounds);
        int boundswidth = bounds.width();
        return (int) (width/6 * textPaint.getTextSize() / (boundswidth * density));
    }

    /**
     * Same index, index 0 and out-of-range indexes are ignored. onNotesChanged selects 0 when nothing
     * matches, so the wheels keep the user's notes. For a left-handed guitar the preset is
     * converted before it is applied.
     */
    void selectTuning(int i) {

        if (i != selectedTuning && i > 0 && i < TuningTable.tunings.length) {
            selectedTuning = i;
            if (leftHanded) {
                int[] tuningTable = TuningConverter.convert(TuningTable.tunings[selectedTuning]);
                wheels.applyNotes(tuningTable);
            } else {
                wheels.applyNotes(TuningTable.tunings[selectedTuning]);
            }
        }
    }

    /**
     * Presets are tried from index 0 up, so the lowest matching index wins; -1 means none matched.
     */
    private int findMatchingTuning() {
        for (int i = 0; i < TuningTable.tunings.length; i++) {
            if (matchesTuning(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Every row is inflated anew and convertView is ignored, so the grey styling of rows at or
     * above freeCount never leaks into a reused row.
     */
    class StringsSpinnerAdapter extends ArrayAdapter<String> {
        final String[] names;
        StringsSpinnerAdapter(Context c, int listItem, String[] list){
            super (c, listItem, list);
            names = list;
        }
        View buildView(int pos, ViewGroup parent) {
            LayoutInflater inflater = Objects.requireNonNull((LayoutInflater) Objects.requireNonNull(getActivity()).getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            View v = inflater.inflate(R.layout.spinner_doble_dropdown, parent, false);
            TextView name = v.findViewById(R.id.sp_lite);
            name.setText(names[pos]);
            if (pos >= freeCount) {
                name.setTextColor(Color.GRAY);
                TextView proMessage = v.findViewById(R.id.sp_pro);
                proMessage.setText(getResources().getString(R.string.aviso_pro));
            }
            return v;
        }

        @Override
        public View getDropDownView(int pos, View convertView, ViewGroup parent) {
            return buildView(pos, parent);
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            return buildView(pos, parent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        freeCount = TuningTable.tunings.length;

        // The arguments are read before the spinner and wheels are built, because selectTuning and
        // the wheel setup use leftHanded, selectedTuning and density.
        int[] notes = Objects.requireNonNull(getArguments()).getIntArray("a");
        boolean[] stringEnabled = getArguments().getBooleanArray("b");
        selectedTuning = getArguments().getInt("c");
        leftHanded = getArguments().getBoolean("d");
        listener = (MA) getActivity();
        density = getArguments().getFloat("e");

        View view = inflater.inflate(R.layout.frag_strings_settings, container, false);

        tuningSpinner = view.findViewById(R.id.tipo_tuning);
        tuningSpinner.setOnItemSelectedListener(new TuningSpinnerListener(this));
        ArrayAdapter<String> spinnerArrayAdapter = new StringsSpinnerAdapter(Objects.requireNonNull(getActivity()).getApplicationContext(), R.layout.spinner_header, getResources().getStringArray(R.array.tunings_names));
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_doble_dropdown);
        tuningSpinner.setAdapter(spinnerArrayAdapter);

        // selectedTuning already equals this row, so when the spinner reports it, selectTuning
        // sees an equal index and leaves the wheels alone.
        tuningSpinner.setSelection(selectedTuning);

        Button doneButton = view.findViewById(R.id.settings_done);
        // Done passes the controller's own note and flag arrays, and the preset index, as they
        // stand at click time.
        doneButton.setOnClickListener(v -> {
            ((MA) getActivity()).applyTunings(wheels.getNotes(), wheels.getStringEnabled(), selectedTuning);
            dismiss();
        });

        Button cancelButton = view.findViewById(R.id.settings_cancel);
        cancelButton.setOnClickListener(v -> dismiss());

        // Wheel setup waits for the layout's first measure because the text size depends on its
        // width; the controller created below exists by the time the callback runs.
        LinearLayout lay = view.findViewById(R.id.layout_strings);
        attachLayoutListener(lay);

        // The controller copies notes and stringEnabled, so edits in the wheels leave the argument
        // arrays untouched.
        wheels = new StringsWheelController(Objects.requireNonNull(getActivity()), view, notes, stringEnabled);
        wheels.addListener(this);

        return view;
    }

    /**
     * Empty here: this dialog plays sound only through playString.
     */
    @Override
    public void playNote(int noteCode) {
    }

    @Override
    public void playString(int cuerdaId) { playWheelNote(cuerdaId); }

    @Override
    public void onNotesChanged() {
        // Runs after each finished scroll and each check box change. selectedTuning is set
        // together with the spinner, so the spinner's report of this row reaches selectTuning with
        // an equal index and a matched preset is not applied again over the wheels.
        int tipo = findMatchingTuning();
        if (tipo == -1) {
            tuningSpinner.setSelection(0);
            selectedTuning = 0;
        } else {
            tuningSpinner.setSelection(tipo);
            selectedTuning = tipo;
        }
    }


}
