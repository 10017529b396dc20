package com.garviren.guitardroidlite.listeners;

/**
 * Receives fretboard actions: a change of the string notes, playing one open string and playing
 * one MIDI note.
 */
public interface FretboardListener {
    void onNotesChanged();
    void playString(int stringIndex);
    void playNote(int note);
}
