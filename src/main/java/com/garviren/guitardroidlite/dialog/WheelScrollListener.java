/*
 * Scroll callbacks for the string wheels. When a scroll ends, the handler records the chosen note
 * and refreshes the wheel's and play button's descriptions.
 */
package com.garviren.guitardroidlite.dialog;

import android.widget.Button;

import com.garviren.guitardroidlite.R;
import com.garviren.guitardroidlite.data.GuitarData;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

/**
 * Wheel scroll callbacks. onScrollingStarted marks the start of a scroll, and onScrollingFinished
 * stores the chosen note and marks the end.
 */
class WheelScrollListener implements OnWheelScrollListener {

    final StringsWheelController wheels;
    WheelScrollListener(final StringsWheelController controller) {
        wheels = controller;
    }

    public void onScrollingFinished(WheelView wheel) {
        int i = wheels.indexOfWheel(wheel.getId());
        int selected = wheel.getCurrentItem();
        // Item 7 gives note 55, octave 4 and pitch class 7. pitchClass applied to the item equals
        // the note's own pitch class, since 48 is a multiple of 12.
        int x = 48 + selected;
        int octava = wheels.octave(x);
        int pitch = wheels.pitchClass(selected);
        String pitchName = wheels.context.getResources().getStringArray(R.array.notas_names)[pitch];
        String text = wheels.context.getResources().getString(R.string.cd_wheel);
        wheel.setContentDescription(String.format(text, i+1, pitchName));
        Button button = (Button)wheels.root.findViewById(GuitarData.stringPlayButtonIds[i]);
        button.setText("" + octava);
        text = wheels.context.getResources().getString(R.string.cd_cuerda_test);
        button.setContentDescription(String.format(text, i+1, octava));

        if (selected != -1) {
            wheel.scroll(selected - wheel.getCurrentItem(), 1000);
            wheels.getNotes()[i] = x;
        }

        // Lets the strings dialog re-match its preset spinner against the new note.
        wheels.notifyChanged();
        wheels.scrolling = false;

    }

    public void onScrollingStarted(WheelView wheel) { wheels.scrolling = true;  }
}
