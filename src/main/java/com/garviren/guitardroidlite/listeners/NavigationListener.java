package com.garviren.guitardroidlite.listeners;

/**
 * Hears the guitar view: its first layout, when the sampler can be loaded, and a failed audio
 * start.
 */
public interface NavigationListener {
    void onLayoutReady();
    void onAudioFailed();
}
