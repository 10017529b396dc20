package com.garviren.guitardroidlite.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.annotation.NonNull;

import com.garviren.guitardroidlite.MA;
import com.garviren.guitardroidlite.R;
import com.garviren.guitardroidlite.model2.Position;

import java.util.Objects;

/**
 * Picks a root note and a scale or chord type. Done sends kind, root and type to MA.
 */
public class ScaleChordDialog extends AlertDialogBase {

    private int kind;
    private int root;
    private int type;

    /**
     * kind must be 1 (scale) or 2 (chord). The position's x becomes the initial root
     * and its y becomes the initial type.
     */
    public static ScaleChordDialog newInstance(int kind, Position p) {
        ScaleChordDialog frag = new ScaleChordDialog();
        Bundle args = new Bundle();
        args.putInt("a", kind);
        args.putInt("b", p.getX());
        args.putInt("c", p.getY());
        frag.setArguments(args);
        return frag;
    }

    void setType(int t) {
        type = t;
    }

    void setRoot(int b) {
        root = b;
    }

    private int getType() {
        return type;
    }

    private int getRoot() {
        return root;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // Spinner listeners update root and type while the dialog is open, so these fields hold
        // the current choice.
        kind = Objects.requireNonNull(getArguments()).getInt("a");
        root = getArguments().getInt("b");
        type = getArguments().getInt("c");

        // Note names and, depending on the kind, scale or chord names
        final String[] arrayNotas = getResources().getStringArray(R.array.notas_names);
        final String[] arrayTipos;
        // Any kind other than 1 or 2 leaves arrayTipos null, and requireNonNull below then throws.
        if (kind == 1)  arrayTipos = getResources().getStringArray(R.array.escalas_names);
        else if (kind == 2) arrayTipos = getResources().getStringArray(R.array.chord_names);
        else arrayTipos = null;

        final View v = inflater.inflate(R.layout.frag_escala_chord, container, false);

        Spinner s;

        s = v.findViewById(R.id.select_nota);
        // The listener is set before setSelection, so the selection calls below can update root
        // and type through it.
        s.setOnItemSelectedListener(new NoteSpinnerListener(this));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()), R.layout.spinner_header, arrayNotas);
        adapter.setDropDownViewResource(R.layout.spinner_simple_dropdown);
        s.setAdapter(adapter);
        s.setSelection(type);
        s.setSelection(root);

        s = v.findViewById(R.id.select_modo);
        s.setOnItemSelectedListener(new ModeSpinnerListener(this));
        adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_header, Objects.requireNonNull(arrayTipos));
        adapter.setDropDownViewResource(R.layout.spinner_simple_dropdown);
        s.setAdapter(adapter);
        s.setSelection(type);

        // buttons
        final Button btn = v.findViewById(R.id.escalaChordDone);
        btn.setOnClickListener(view -> {
            ((MA) getActivity()).onScaleOrChordChosen(kind, getRoot(), getType());
            dismiss();
        });
        final Button cancel = v.findViewById(R.id.escalaChordCancel);
        cancel.setOnClickListener(view -> dismiss());

        return v;
    }
}
