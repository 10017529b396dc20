package com.garviren.guitardroidlite.model2;

/**
 * Integer pair fixed at construction. TouchHandler reads start as a column and end as a row.
 */
public class Span {

    public Span(int startFrets, int endFrets) {
        setStart(startFrets);
        setEnd(endFrets);
    }

    private int start;

    private void setStart(int start) {
        this.start = start;
    }

    private int end;

    private void setEnd(int end) {
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
