package com.garviren.guitardroidlite.model2;

/**
 * Holds the string configs as passed, not copied, plus the number of frets the chord shape needs
 * (0 when it fits).
 */
public class StringGroup {

    private int fretsNeeded;

    public StringGroup(StringConfig[] stringConfigs, int fretsNeeded) {
        setStrings(stringConfigs);
        setFretsNeeded(fretsNeeded);
    }

    private void setFretsNeeded(int fretsNeeded) {
        this.fretsNeeded = fretsNeeded;
    }

    private StringConfig[] strings;

    private void setStrings(StringConfig[] strings) {
        this.strings = strings;
    }

    public StringConfig[] getStrings() {
        return strings;
    }

    public int getFretsNeeded() {
        return fretsNeeded;
    }
}
