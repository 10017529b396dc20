/*
 * Listens to the volume seek bar of GuitarSettingsFragment, writing each progress value into the
 * fragment's volume field and showing it through the settings_volumen string; when a drag ends,
 * the secondary progress is set to the released value, as the other seek listeners do.
 */
package com.garviren.guitardroidlite.dialog;

import android.widget.SeekBar;
import android.widget.TextView;

import com.garviren.guitardroidlite.R;

class VolumeSeekListener implements android.widget.SeekBar.OnSeekBarChangeListener {

    final GuitarSettingsFragment fragment;
    final TextView volumeText;

    VolumeSeekListener(GuitarSettingsFragment fragment, TextView textview) {
        this.fragment = fragment;
        this.volumeText = textview;
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        fragment.volume = progress;
        volumeText.setText(String.format(fragment.getResources().getString(R.string.settings_volumen), fragment.volume));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
        fragment.volumeSeek.setSecondaryProgress(fragment.volumeSeek.getProgress());
    }
}
