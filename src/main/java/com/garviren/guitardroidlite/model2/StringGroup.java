package com.garviren.guitardroidlite.model2;

/**
 * Holds the string configs as passed, not copied, plus the column count taken from the last
 * position.
 */
public class StringGroup {

    private int columns;

    public StringGroup(StringConfig[] stringConfigs, int lastPosition) {
        setStrings(stringConfigs);
        setColumns(lastPosition);
    }

    private void setColumns(int lastPosition) {
        this.columns = lastPosition;
    }

    private StringConfig[] strings;

    private void setStrings(StringConfig[] strings) {
        this.strings = strings;
    }

    public StringConfig[] getStrings() {
        return strings;
    }

    public int getColumns() {
        return columns;
    }
}
