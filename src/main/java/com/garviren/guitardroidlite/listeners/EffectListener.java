/*
 * Notifies effect parameter and on/off changes, keyed by effect index.
 */
package com.garviren.guitardroidlite.listeners;

public interface EffectListener {
    void onParamChanged(int index, int param, double value);
    void onEnabledChanged(int index, boolean enabled);
}
