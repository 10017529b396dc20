/*
 * Both coordinates start at 0 with the empty constructor; toArray builds a new array on each call,
 * so changing it leaves the Position untouched.
 */
package com.garviren.guitardroidlite.model2;

/**
 * Integer pair. toArray returns {x, y}.
 */
public class Position {

    private int y;

    public void setY(int y) { this.y = y; }

    public Position() {
        setX(0);
        setY(0);
    }

    public Position(int x, int y) {
        setX(x);
        setY(y);
    }

    public int[] toArray() {
        return new int[]{ x, y };
    }

    public int getY() { return y; }

    private int x;

    public void setX(int x) { this.x = x; }

    public int getX() { return x; }
}
