package com.garviren.guitardroidlite.model2;

/**
 * A new instance has its sample (the sampler zone and offset) at 0, 0, is inactive and unmuted,
 * and has a null span until setSpan is called. index (the cell's place in its grid), mark (how the cell is marked) and note (its
 * MIDI note) are stored apart from span, so setting one does not change the other.
 */
public class StringConfig {

    public StringConfig() {
        setSample(new Coord());
    }

    private Span span;

    public Span getSpan() {
        return span;
    }

    private int mark;

    public void setMark(int mark) {
        this.mark = mark;
    }

    public void setSpan(Span span) {
        this.span = span;
    }

    private Coord sample;

    public void setSample(Coord sample) {
        this.sample = sample;
    }

    private boolean active = false;

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getMark() {
        return mark;
    }

    private int index;

    public void setIndex(int index) {
        this.index = index;
    }

    private boolean muted = false;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public int getIndex() {
        return index;
    }

    private int note;

    public void setNote(int note) {
        this.note = note;
    }

    public int getNote() {
        return note;
    }

    public Coord getSample() {
        return sample;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isMuted() {
        return muted;
    }
}
