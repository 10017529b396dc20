package com.garviren.guitardroidlite.listeners;

/**
 * Receives requests to step forward or back.
 */
public interface NavigationListener {
    void onNext();
    void onPrevious();
}
