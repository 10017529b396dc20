/*
 * Dialog for the fuzz, echo and reverb effects, each shown by an FV view that reports back through
 * EffectListener. Parameter changes go straight to Pure Data with PdBase.sendFloat, and each
 * enable toggle is flipped in the fxlite_shared_prefs store and sent as 0 or 1 to that effect's
 * switch key. Done writes every effect's state to the same store, calls onGuitarIdle on the MA
 * activity and closes; Cancel only closes. Buttons built from the tunes argument play strings
 * through the host activity.
 */
package com.garviren.guitardroidlite.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garviren.guitardroidlite.MA;
import com.garviren.guitardroidlite.R;
import com.garviren.guitardroidlite.FV;
import com.garviren.guitardroidlite.model2.FxState;
import com.garviren.guitardroidlite.data.GuitarData;
import com.garviren.guitardroidlite.listeners.EffectListener;
import com.garviren.guitardroidlite.listeners.FretboardListener;

import java.util.Objects;

import org.puredata.core.PdBase;

public class FxFragment extends AlertDialogBase implements FretboardListener, EffectListener {

    private int[] tunes;

    private boolean ascending;

    private View rootView;

    private FretboardListener host;

    private FV reverbView;

    private FV fuzzView;

    private FV echoView;

    /**
     * The tunes array and order flag are stored under keys a and b, which onCreateView reads back,
     * so the fragment needs to be created here for its arguments to exist.
     */
    public static FxFragment newInstance(int[] tunes, boolean ascending) {
        FxFragment fx = new FxFragment();
        Bundle args = new Bundle();
        args.putIntArray("a", tunes);
        args.putBoolean("b", ascending);
        fx.setArguments(args);
        return fx;
    }

    /**
     * Indices outside [0, effectIndexes.length) are ignored. The bound comes from effectIndexes,
     * although the key comes from effectIds.
     */
    private void saveToggle(int effect, boolean value) {
        if (effect > -1 && effect < GuitarData.effectIndexes.length) {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putBoolean(GuitarData.effectIds[effect], value);
            editor.apply();
        }
    }

    /**
     * Out-of-range indices and missing keys both read as false.
     */
    private boolean loadToggle(int effect) {
        boolean value = false;
        if (effect > -1 && effect < GuitarData.effectIndexes.length) {
            value = getPrefs().getBoolean(GuitarData.effectIds[effect], false);
        }
        return value;
    }

    /**
     * Effect index 0 is fuzz, 1 echo and 2 reverb, matching the rows of effectIds and effectKeys;
     * each state's values must not be longer than its effectKeys row. This is only reached from
     * the Done button, which is set up after the three views are found.
     */
    private void savePreferences() {
        SharedPreferences.Editor editor = getPrefs().edit();
        FxState[] states = new FxState[GuitarData.effectIndexes.length];
        states[0] = fuzzView.getSettings();
        states[1] = echoView.getSettings();
        states[2] = reverbView.getSettings();
        for (int fxIndex = 0; fxIndex < states.length; fxIndex++) {
            editor.putBoolean(GuitarData.effectIds[fxIndex], states[fxIndex].isEnabled());
            int[] values = states[fxIndex].getValues();
            for (int paramIndex = 0; paramIndex < values.length; paramIndex++) {
                editor.putInt(GuitarData.effectKeys[fxIndex][paramIndex], values[paramIndex]);
            }
        }
        editor.apply();
    }

    private SharedPreferences getPrefs() {
        return Objects.requireNonNull(getActivity()).getSharedPreferences("fxlite_shared_prefs", Context.MODE_PRIVATE);
    }

    /**
     * buttonIndex counts only strings whose tune is above -1, so played string numbers skip
     * disabled ones. Example: tunes {-1, 40, 45} with ascending false: button 0 shows ... and is
     * disabled, button 1 shows 2 and plays string 0, button 2 shows 1 and plays string 1.
     */
    private void updateButtons() {
        for (int index = 0, buttonIndex = 0; index < tunes.length; index++) {
            Button button = rootView.findViewById(GuitarData.stringPlayButtonIds[index]);
            if (tunes[index] > -1) {
                String label = (ascending ? (index + 1) : tunes.length - index) + "";
                button.setText(label);
                // A final copy is needed because the lambda must capture the value at this step,
                // not the later buttonIndex.
                int string = buttonIndex;
                button.setOnClickListener(v -> playString(string));
                button.setContentDescription(String.format(rootView.getResources().getString(R.string.cd_fx_sound_test), label));
                buttonIndex++;
            } else {
                button.setText("...");
                button.setEnabled(false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Throws if the arguments are missing. The host cast requires an MA.
        tunes = Objects.requireNonNull(getArguments()).getIntArray("a");
        ascending = getArguments().getBoolean("b");
        host = (MA) getActivity();
        rootView = inflater.inflate(R.layout.frag_fx, container, false);
        View fxViews = rootView.findViewById(R.id.fx_container);
        fuzzView = fxViews.findViewById(R.id.fx_fuzz);
        fuzzView.setListener(this);
        echoView = fxViews.findViewById(R.id.fx_eco);
        echoView.setListener(this);
        reverbView = fxViews.findViewById(R.id.fx_rev);
        reverbView.setListener(this);
        updateButtons();
        rootView.findViewById(R.id.fx_done).setOnClickListener(vw -> {
            savePreferences();
            ((MA)
                    Objects.requireNonNull(getActivity()))
                    .onGuitarIdle();
            dismiss();
        });
        // Cancel stores nothing more, but parameter changes and toggles were already sent to Pure
        // Data, and toggles saved, as they happened.
        rootView.findViewById(R.id.fx_cancel).setOnClickListener(v -> dismiss());
        return rootView;
    }

    /**
     * No-op required by FretboardListener, as is onNotesChanged.
     */
    @Override
    public void playNote(int note) {}

    @Override
    public void onParamChanged(int effect, int param, double value) {
        // Both indices are checked against effectKeys before sending, and the double value is
        // narrowed to float for Pure Data.
        if (effect > -1 && effect < GuitarData.effectKeys.length
                && param > -1 && param < GuitarData.effectKeys[effect].length) {
            PdBase.sendFloat(GuitarData.effectKeys[effect][param], (float) value);
        }
    }

    @Override
    public void onEnabledChanged(int effect, boolean enabled) {
        // The enabled argument is not read: the stored toggle is inverted and saved, and that new
        // value is what gets sent. Effects 0, 1 and 2 each send 1 when on and 0 when off to their
        // own switch key; other indices send nothing.
        boolean loaded = loadToggle(effect), toggle = !loaded;
        saveToggle(effect, toggle);
        switch (effect) {
            case 1: {
                PdBase.sendFloat(GuitarData.effectSwitchKeys[1], !toggle ? 0 : 1);
                break;
            }
            case 0: {
                PdBase.sendFloat(GuitarData.effectSwitchKeys[0], !toggle ? 0 : 1);
                break;
            }
            case 2: {
                PdBase.sendFloat(GuitarData.effectSwitchKeys[2], !toggle ? 0 : 1);
                break;
            }
        }
    }

    @Override
    public void playString(int string) {
        // Forwards to the host activity that onCreateView assigns.
        host.playString(string);
    }

    @Override
    public void onNotesChanged() {}
}
