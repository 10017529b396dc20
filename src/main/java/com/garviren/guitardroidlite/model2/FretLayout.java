package com.garviren.guitardroidlite.model2;

/**
 * Derives cell and note-area sizes from the view size. All values are integers, so division
 * remainders are dropped.
 */
public class FretLayout {

    public FretLayout(float density) {
        setDensity(density);
    }

    private int usableLength;

    private int margin;

    private float density;

    private void setDensity(float density) {
        this.density = density;
    }

    public int getHeight() {
        return height;
    }

    private int cellWidth;

    private int width;

    private int height;

    /**
     * usableLength is the full width and stringGap is a sixth of it. The fixed 0, 0 arguments
     * always take the else branch of computeLayout, which leaves margin unchanged.
     */
    public void configure(int width, int height, int rows, int columns) {
        this.width = width;
        this.height = height;
        this.usableLength = getWidth() - 0;
        stringGap = usableLength / 6;
        computeLayout(rows, columns, 0, 0);
    }

    public int getWidth() {
        return width;
    }

    /**
     * rows and columns must be nonzero. The condition is mode 2, or mode 0 with handMode 1, because
     * && binds tighter than ||.
     */
    public void computeLayout(int rows, int columns, int mode, int handMode) {
        cellWidth = usableLength / columns;
        int usableHeight = getHeight() - 0;
        if (mode == 2 || mode == 0 && handMode == 1) {
            // The cells take only part of the height; the rest becomes the bottom margin.
            int computedRows = 13 - rows;
            // Example: height 1000, rows 6. computedRows is 7, so scaledSpan is (3 + 12) * 1000 /
            // 100 = 150, cellHeight is 850 / 6 = 141, string length is 846 and margin is 154.
            int scaledSpan = (computedRows / 2 + 12) * usableHeight / 100;
            cellHeight = (usableHeight - scaledSpan)
                    / rows;
            setStringLength(cellHeight * rows);
            setGridHeight(getStringLength());
            setMargin(usableHeight - getStringLength());
        } else {
            // Example: height 1000, rows 6 gives cellHeight 166, gridHeight 996 and stringLength
            // 1000, so the two can differ.
            setStringLength(usableHeight);
            setCellHeight(getStringLength() / rows);
            setGridHeight(getCellHeight() * rows);
        }
    }

    private int stringLength;

    private void setStringLength(int stringLength) {
        this.stringLength = stringLength;
    }

    private int gridHeight;

    private void setGridHeight(int gridHeight) {
        this.gridHeight = gridHeight;
    }

    public float getDensity() {
        return density;
    }

    public int getStringLength() {
        return stringLength;
    }

    public int getGridHeight() {
        return gridHeight;
    }

    public int getUsableLength() { return usableLength; }

    private int stringGap;

    public int getMargin() { return margin; }

    private void setMargin(int margin) {
        this.margin = margin;
    }

    private int cellHeight;

    private void setCellHeight(int cellHeight) {
        this.cellHeight = cellHeight;
    }

    public int getCellHeight() {
        return cellHeight;
    }

    public int getCellWidth() {
        return cellWidth;
    }

    public int getStringGap() {
        return stringGap;
    }
}
