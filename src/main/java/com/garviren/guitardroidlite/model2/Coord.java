/*
 * Mutable pair of int row and column, both 0 by default; the two-argument constructor takes row
 * first, then column.
 */
package com.garviren.guitardroidlite.model2;

public class Coord {

    public Coord() { }

    public Coord(int row, int column) {
        setColumn(column);
        setRow(row);
    }

    private int row;

    public int getRow() { return row; }

    public void setRow(int row) {
        this.row = row;
    }

    private int column;

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) { this.column = column; }
}
