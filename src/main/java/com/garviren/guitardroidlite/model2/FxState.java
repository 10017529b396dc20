/*
 * Holds one effect's enabled flag and its parameter values; the array is kept by reference, not
 * copied.
 */
package com.garviren.guitardroidlite.model2;

public class FxState {

    private boolean enabled;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    private int[] values;

    public void setValues(int[] values) { this.values = values; }

    public int[] getValues() { return values; }

    public boolean isEnabled() { return enabled; }
}
