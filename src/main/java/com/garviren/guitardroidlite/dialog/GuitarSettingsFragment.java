/*
 * Dialog that edits the general guitar settings: guitar type, fret count, capo, volume, note info
 * and left-handed play. newInstance packs a GuitarState into the argument bundle. onCreateView
 * unpacks it into fields and binds each field to a widget, whose listeners and check boxes then
 * update those fields. Nothing reaches the activity until done is pressed, which passes the
 * current field values to applySettings on the activity cast to MA and dismisses; cancel only
 * dismisses.
 */
package com.garviren.guitardroidlite.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.garviren.guitardroidlite.MA;
import com.garviren.guitardroidlite.R;
import com.garviren.guitardroidlite.model.GuitarState;

import java.util.Objects;

public class GuitarSettingsFragment extends AlertDialogBase {

    /**
     * These single-letter bundle keys must match between newInstance and the reads at the top of
     * onCreateView.
     */
    private static final String VOLUME = "v";
    private static final String TIPO_GUITARRA = "a";
    private static final String TRASTES = "b";
    private static final String CEJILLA = "c";
    private static final String INFO_NOTA = "d";
    private static final String LEFT_HANDED = "e";
    /**
     * Upper bound of the frets slider and, through maxCapo, the total that frets and capo share.
     */
    private static final int MAX_TRASTES = 13;
    /**
     * Guitar spinner positions at or above this index are drawn greyed with the aviso_pro text.
     */
    private final int proThreshold = 3;
    int volume;
    int guitarType;
    int frets;
    int capo;
    SeekBar fretsSeek, capoSeek;
    SeekBar volumeSeek;
    private boolean showNoteInfo;
    private boolean leftHanded;
    TextView capoText;

    public GuitarSettingsFragment() {
        super();
    }

    /**
     * Volume goes into the bundle on its stored 0-60 scale; onCreateView converts it for the
     * slider.
     */
    public static GuitarSettingsFragment newInstance(GuitarState state) {
        GuitarSettingsFragment f = new GuitarSettingsFragment();
        Bundle args = new Bundle();
        args.putInt(VOLUME, state.getVolume());
        args.putInt(TIPO_GUITARRA, state.getGuitar());
        args.putInt(TRASTES, state.getFretCount());
        args.putInt(CEJILLA, state.getCapo());
        args.putBoolean(INFO_NOTA, state.isShowInfo());
        args.putBoolean(LEFT_HANDED, state.isLeftHanded());
        f.setArguments(args);
        return f;
    }

    final int min(int a, int b) {
        return a > b ? b : a;
    }

    /**
     * Frets and capo together stay within MAX_TRASTES: with 10 frets the capo can reach 3, and
     * with 13 frets it is held at 0.
     */
    int maxCapo(int trastes) {
        return (MAX_TRASTES - trastes);
    }

    // The stored volume uses a 0-60 scale, the slider a 0-10 scale
    private int toVolumeLevel(int storedVolume) {
        // Integer division rounds down, so a stored 45 becomes slider level 7 (450 / 60).
        return (10 * storedVolume)/60;
    }

    private int toStoredLevel(int sliderLevel) {
        // Slider level 7 is written back as 42 rather than 45; only stored values that are
        // multiples of 6 come back unchanged.
        return (60 * sliderLevel)/10;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The fields are reloaded from the arguments each time the view is created, so a rebuilt
        // view starts again from the state given to newInstance.
        volume = toVolumeLevel(Objects.requireNonNull(getArguments()).getInt(VOLUME));
        guitarType = Objects.requireNonNull(getArguments()).getInt(TIPO_GUITARRA);
        frets = getArguments().getInt(TRASTES);
        capo = getArguments().getInt(CEJILLA);
        showNoteInfo = getArguments().getBoolean(INFO_NOTA);
        leftHanded = getArguments().getBoolean(LEFT_HANDED);

        View view = inflater.inflate(R.layout.frag_guitar_settings, container, false);

        final Spinner spinner = view.findViewById(R.id.tipo_guitar);
        spinner.setOnItemSelectedListener(new SpinnerListener(this, spinner));

        // buildView inflates spinner_doble_dropdown for both the closed spinner and its rows, so
        // the spinner_header resource passed here is not what getView shows.
        ArrayAdapter<String> spinnerArrayAdapter = new GuitarSpinnerAdapter(Objects.requireNonNull(getActivity()).getApplicationContext(), R.layout.spinner_header, getResources().getStringArray(R.array.guitarras_names));
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_doble_dropdown);
        spinner.setAdapter(spinnerArrayAdapter);

        // The stored guitar type is used directly as a spinner position, so the order of
        // guitarras_names must follow it.
        spinner.setSelection(guitarType);

        final TextView volumenText = view.findViewById(R.id.volumen_text);
        volumenText.setText(String.format(getResources().getString(R.string.settings_volumen), volume));

        volumeSeek = view.findViewById(R.id.volumen_seek);
        // The slider works in steps 0 to 10, and volume is already on that scale.
        volumeSeek.setMax(10);
        volumeSeek.setProgress(volume);
        volumeSeek.setOnSeekBarChangeListener(new VolumeSeekListener(this, volumenText));

        final TextView trastesText = view.findViewById(R.id.trastes_text);
        trastesText.setText(String.format(getResources().getString(R.string.settings_trastes), frets));

        fretsSeek = view.findViewById(R.id.trastes_seek);
        fretsSeek.setSecondaryProgress(fretsSeek.getProgress());
        fretsSeek.setMax(MAX_TRASTES);
        fretsSeek.setProgress(frets);
        fretsSeek.setOnSeekBarChangeListener(new FretsSeekListener(this, trastesText));

        final CheckBox notaInfoCheck = view.findViewById(R.id.info_nota_check);
        notaInfoCheck.setChecked(showNoteInfo);
        notaInfoCheck.setOnClickListener(v -> {
            showNoteInfo = ((CheckBox) v).isChecked();
        });

        final CheckBox leftHandedCheck = view.findViewById(R.id.left_handed_check);
        leftHandedCheck.setChecked(leftHanded);
        leftHandedCheck.setOnClickListener(v -> {
            leftHanded = ((CheckBox) v).isChecked();
        });

        Button doneButton = view.findViewById(R.id.settings_done);
        // Done sends volume back on the stored 0-60 scale, together with the other fields as they
        // stand at click time.
        doneButton.setOnClickListener(v -> {
            ((MA)getActivity()).applySettings(guitarType, frets, capo, showNoteInfo, leftHanded, toStoredLevel(volume));
            dismiss();
        });

        Button cancelButton = view.findViewById(R.id.settings_cancel);
        // Cancel discards edits, because only the done handler hands the fields on.
        cancelButton.setOnClickListener(v -> dismiss());

        capoText = view.findViewById(R.id.cejilla_text);
        capoText.setText(String.format(getResources().getString(R.string.settings_cejilla), capo));

        capoSeek = view.findViewById(R.id.cejilla_seek);
        capoSeek.setSecondaryProgress(capo);
        // The capo maximum is taken from the frets bar's progress, so this must come after the
        // frets bar has been given frets.
        capoSeek.setMax(maxCapo(fretsSeek.getProgress()));
        // Setting progress after setMax lets SeekBar clamp a stored capo that is larger than the
        // new maximum.
        capoSeek.setProgress(capo);
        capoSeek.setOnSeekBarChangeListener(new CejillaSeekListener(this));

        return view;
    }

    /**
     * Every row is inflated anew and convertView is ignored, so the grey colour and message set
     * for high positions never carry over into a reused row.
     */
    class GuitarSpinnerAdapter extends ArrayAdapter<String> {
        final String[] names;
        GuitarSpinnerAdapter(Context c, int listItem, String[] list){
            super (c, listItem, list);
            names = list;
        }
        View buildView(int pos, ViewGroup parent) {
            LayoutInflater inflater = Objects.requireNonNull((LayoutInflater) Objects.requireNonNull(getActivity()).getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            View v = inflater.inflate(R.layout.spinner_doble_dropdown, parent, false);
            TextView name = v.findViewById(R.id.sp_lite);
            name.setText(names[pos]);
            // With proThreshold 3, positions 0 to 2 keep the default look and positions 3 onward
            // are greyed.
            if (pos >= proThreshold) {
                name.setTextColor(Color.LTGRAY);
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
}
