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
     * rows and columns must be nonzero. The condition is mode 2, or mode 0 with variant 1, because
     * && binds tighter than ||.
     */
    public void computeLayout(int rows, int columns, int mode, int variant) {
        cellWidth = usableLength / columns;
        int usableHeight = getHeight() - 0;
        if (mode == 2 || mode == 0 && variant == 1) {
            // The cells take only part of the height; the rest becomes the bottom margin.
            int computedRows = 13 - rows;
            // Example: height 1000, rows 6. computedRows is 7, so scaledSpan is (3 + 12) * 1000 /
            // 100 = 150, cellHeight is 850 / 6 = 141, note size is 846 and margin is 154.
            int scaledSpan = (computedRows / 2 + 12) * usableHeight / 100;
            cellHeight = (usableHeight - scaledSpan)
                    / rows;
            setNoteWidth(cellHeight * rows);
            setNoteHeight(getNoteWidth());
            setMargin(usableHeight - getNoteWidth());
        } else {
            // Example: height 1000, rows 6 gives cellHeight 166, noteHeight 996 and noteWidth
            // 1000, so the two can differ.
            setNoteWidth(usableHeight);
            setCellHeight(getNoteWidth() / rows);
            setNoteHeight(getCellHeight() * rows);
        }
    }

    private int noteWidth;

    private void setNoteWidth(int noteWidth) {
        this.noteWidth = noteWidth;
    }

    private int noteHeight;

    private void setNoteHeight(int noteHeight) {
        this.noteHeight = noteHeight;
    }

    public float getDensity() {
        return density;
    }

    public int getNoteWidth() {
        return noteWidth;
    }

    public int getNoteHeight() {
        return noteHeight;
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
