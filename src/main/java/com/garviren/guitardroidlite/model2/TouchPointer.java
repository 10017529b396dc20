package com.garviren.guitardroidlite.model2;

import android.graphics.PointF;

/**
 * One active touch: its id, a point updated in place during moves, and its string config. target
 * is -1 unless given.
 */
public class TouchPointer {

    public TouchPointer(int pointerId, PointF point, StringConfig config) {
        setPointerId(pointerId);
        setPoint(point);
        setConfig(config);
        setTarget(-1);
    }
    public TouchPointer(int pointerId, PointF point, StringConfig config, int target) {
        setPointerId(pointerId);
        setPoint(point);
        setConfig(config);
        setTarget(target);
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
     * Read through the config, so config must be set before this is called.
     */
    public Span getSpan() {
        return config.getSpan();
    }

    private int target;

    public void setTarget(int target) {
        this.target = target;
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

    public int getTarget() {
        return target;
    }
}
