/*
 * One-shot layout callback: once the strings layout has been measured, it sizes the wheel text
 * from the layout's width and then builds the wheels.
 */
package com.garviren.guitardroidlite.dialog;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

class StringsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final StringsSettingsFragment owner;
    final LinearLayout layout;
    StringsLayoutListener(final StringsSettingsFragment fragment, final LinearLayout layout) {
        owner = fragment;
        this.layout = layout;
    }

    public void onGlobalLayout() {

        // Removed first so that later layout passes do not build the wheels again.
        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int width = layout.getMeasuredWidth();
        int textSize = owner.computeTextSize(width);
        // The size must be set before setupWheels, because the wheel adapters read it when they
        // draw items.
        owner.wheels.setTextSize(textSize);
        owner.wheels.setupWheels();

    }
}
