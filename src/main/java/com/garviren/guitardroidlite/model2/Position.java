package com.garviren.guitardroidlite.model2;

/**
 * setX stores into y and getX reads y, so each getter pairs with its setter. toArray returns {X
 * value, Y value}.
 */
public class Position {

    private int y;

    public void setY(int row) { this.x = row; }

    public Position() {
        setX(0);
        setY(0);
    }

    public Position(int row, int column) {
        setX(row);
        setY(column);
    }

    public int[] toArray() {
        return new int[]{ y, x };
    }

    public int getY() { return x; }

    private int x;

    public void setX(int column) { this.y = column; }

    public int getX() { return y; }
}
