/*
 * Shows a title and a message in a dialog with a close button. newInstance stores both strings in
 * the fragment arguments under keys a and b, and onCreateView reads them back from there, so a
 * fragment the system recreates keeps its text.
 */
package com.garviren.guitardroidlite.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garviren.guitardroidlite.R;

import java.util.Objects;

public class SamplerFailDialog extends AlertDialogBase {

    public static SamplerFailDialog newInstance(String title, String message) {
        SamplerFailDialog frag = new SamplerFailDialog();
        Bundle args = new Bundle();
        args.putString("a", title);
        args.putString("b", message);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // requireNonNull fails if the fragment was created without arguments rather than through
        // newInstance.
        final String title = Objects.requireNonNull(getArguments()).getString("a");
        final String message = Objects.requireNonNull(getArguments()).getString("b");

        View v = inflater.inflate(R.layout.frag_alert_sampler_fail, container, false);
        final TextView titleView =  v.findViewById(R.id.title);
        titleView.setText(title);
        final TextView msgView =  v.findViewById(R.id.texto);
        msgView.setText(message);

        final Button closeButton = v.findViewById(R.id.btn_cerrar);
        // The close button only dismisses the dialog; it reports nothing to the activity.
        closeButton.setOnClickListener(view -> dismiss());

        return v;
    }
}
