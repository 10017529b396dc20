package com.garviren.guitardroidlite.listeners;

/**
 * Receives fretboard actions: clearing, muting one string and choosing a fret.
 */
public interface FretboardListener {
    void clearAll();
    void muteString(int stringIndex);
    void selectFret(int fretIndex);
}
