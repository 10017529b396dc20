package com.garviren.guitardroidlite.model2;

/**
 * A cell's string and fret, fixed at construction. TouchHandler reads the string as a column and
 * the fret as a row.
 */
public class Span {

    public Span(int string, int fret) {
        setString(string);
        setFret(fret);
    }

    private int string;

    private void setString(int string) {
        this.string = string;
    }

    private int fret;

    private void setFret(int fret) {
        this.fret = fret;
    }

    public int getString() {
        return string;
    }

    public int getFret() {
        return fret;
    }
}
