package com.garviren.guitardroidlite.model2;

/**
 * A new instance has a Coord at 0, 0, is inactive and unmuted, and has a null span until setSpan
 * is called. startFret and endFret are stored apart from span, so setting one does not change the
 * other.
 */
public class StringConfig {

    public StringConfig() {
        setPosition(new Coord());
    }

    private Span span;

    public Span getSpan() {
        return span;
    }

    private int endFret;

    public void setEndFret(int endFret) {
        this.endFret = endFret;
    }

    public void setSpan(Span span) {
        this.span = span;
    }

    private Coord position;

    public void setPosition(Coord position) {
        this.position = position;
    }

    private boolean active = false;

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getEndFret() {
        return endFret;
    }

    private int startFret;

    public void setStartFret(int startFret) {
        this.startFret = startFret;
    }

    private boolean muted = false;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public int getStartFret() {
        return startFret;
    }

    private int fretSpacing;

    public void setFretSpacing(int fretSpacing) {
        this.fretSpacing = fretSpacing;
    }

    public int getFretSpacing() {
        return fretSpacing;
    }

    public Coord getPosition() {
        return position;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isMuted() {
        return muted;
    }
}
