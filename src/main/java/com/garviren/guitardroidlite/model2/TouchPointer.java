/*
 * Holds one touch's pointer id, point and string config, plus a voice number that the
 * three-argument constructor sets to -1. The point is stored as given, so code that keeps the same
 * PointF, as the move handler does, changes this pointer's position too.
 */
package com.garviren.guitardroidlite.model2;

import android.graphics.PointF;

/**
 * One active touch: its id, a point updated in place during moves, and its string config. voice
 * is -1 unless given.
 */
public class TouchPointer {

    public TouchPointer(int pointerId, PointF point, StringConfig config) {
        setPointerId(pointerId);
        setPoint(point);
        setConfig(config);
        setVoice(-1);
    }
    public TouchPointer(int pointerId, PointF point, StringConfig config, int voice) {
        setPointerId(pointerId);
        setPoint(point);
        setConfig(config);
        setVoice(voice);
    }

    private PointF point;

    private void setPoint(PointF point) {
        this.point = point;
    }

    private int pointerId;

    private void setPointerId(int pointerId) {
        this.pointerId = pointerId;
    }

    /**
     * Reads through the current config, so it follows any later setConfig and is null while that
     * config has no span.
     */
    public Span getSpan() {
        return config.getSpan();
    }

    private int voice;

    public void setVoice(int voice) {
        this.voice = voice;
    }

    private StringConfig config;

    public void setConfig(StringConfig config) {
        this.config = config;
    }

    public int getPointerId() {
        return pointerId;
    }

    public PointF getPoint() {
        return point;
    }

    public StringConfig getConfig() {
        return config;
    }

    public int getVoice() {
        return voice;
    }
}
