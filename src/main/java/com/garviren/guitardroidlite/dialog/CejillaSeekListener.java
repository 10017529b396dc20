/*
 * Listens to the capo seek bar of GuitarSettingsFragment, writing each progress value into the
 * fragment's capo field and its label; when a drag ends, the secondary progress is set to the
 * released value.
 */
package com.garviren.guitardroidlite.dialog;

import android.widget.SeekBar;

import com.garviren.guitardroidlite.R;

class CejillaSeekListener implements android.widget.SeekBar.OnSeekBarChangeListener {

    final GuitarSettingsFragment fragment;

    CejillaSeekListener(GuitarSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        fragment.capo = progress;
        // The label is built from the settings_cejilla string with capo as its argument.
        fragment.capoText.setText(String.format(fragment.getResources().getString(R.string.settings_cejilla), fragment.capo));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
        fragment.capoSeek.setSecondaryProgress(fragment.capoSeek.getProgress());
    }
}
