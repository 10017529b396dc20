/*
 * Turns touch and key events on a GuitarView into note calls on that view. onTouchEvent splits
 * each event by action: down and up events act on the one pointer at the action index, while move
 * events walk every pointer and update the TouchPointer the view already tracks for that id.
 * isFretLayout picks between two mappings: a full grid of cells, or a grid above a bottom margin
 * strip where x alone selects a string. Every cell index is row-major, row * columns + column,
 * with columns taken from the fretboard's visible count and cell sizes from the view's layout.
 */
package com.garviren.guitardroidlite;

import android.graphics.PointF;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.garviren.guitardroidlite.model2.TouchPointer;

class TouchHandler {

    private final GuitarView view;

    public TouchHandler(GuitarView view) {
        this.view = view;
    }

    // Keeps y inside the note area.
    private float clampRow(float y) {
        // Only the upper edge is clamped here: y at or past gridHeight becomes gridHeight - 1,
        // while a negative y passes through unchanged.
        return y < view.getLayout().getGridHeight() ? y :
                (float)(view.getLayout().getGridHeight() - 1);
    }

    /**
     * Maps a point to a row-major cell index after clamping y to [0, gridHeight - 1]; x is not
     * clamped. Example: cellWidth 100, cellHeight 150, columns 6, x 250 and y 320 give row 2,
     * column 2, index 14.
     */
    private int cellAtPoint(float x, float y,
                            int cellWidth, int cellHeight, int columns) {
        if (y < 0) y = 0;
        float fretTarget = y > view.getLayout().getGridHeight() - 1 ? view.getLayout().getGridHeight() - 1 : y;
        int row = (int) fretTarget / cellHeight;
        int column = (int) x / cellWidth;
        return row * columns + column;
    }

    /**
     * Splits the layout width into equal strips of width / columns and returns the strip holding
     * x, or -1. The integer division can leave a gap at the right edge: width 1000 and 6 columns
     * give strips of 166 ending at 996, so x 998 yields -1.
     */
    private int stringAt(float x, int columns) {
        int gap = view.getLayout().getWidth() / columns, end = 0;
        for (int column = 0; column < columns; column++) {
            int start = end;
            end += gap;
            if (x >= start && x < end) return column;
        }
        return -1;
    }

    // Returns the new cell index, or -1 if it has not changed.
    private int newColumnAt(float x, int column, int cellWidth) {
        // The stored column is compared with the cell x now falls in, so a drag inside the same
        // cell reports nothing.
        int resolved = (int) x / cellWidth;
        return column != resolved ? resolved : -1;
    }

    private void releasePointer(int pointerId) {
        view.releasePointer(pointerId);
    }

    /**
     * Finds the cell through rowCellAt, which clamps y against the string length, and asks the
     * view to move to that cell; no pointer id is passed.
     */
    private void moveCell(PointF point, int columns) {
        int cell = rowCellAt(point.x, point.y, view.getLayout().getCellWidth(), view.getLayout().getCellHeight(), columns);
        view.moveFret(cell);
    }

    /**
     * Presses only when x lands inside a string strip; a point past the last strip is ignored.
     */
    private void pressString(PointF point, int pointerId, int columns) {
        int column = stringAt(point.x, columns);
        if (column != -1) {
            view.touchDown(column, pointerId, point.x, point.y);
        }
    }

    private void onPointerDown(MotionEvent event, int columns) {
        // For ACTION_DOWN the action index is 0; for ACTION_POINTER_DOWN it names the finger that
        // just went down, so only that pointer is pressed.
        int actionIndex = event.getActionIndex();
        PointF point = new PointF();
        point.x = event.getX(actionIndex);
        int pointerId = event.getPointerId(actionIndex);
        if (isFretLayout()) {
            point.y = clampRow(event.getY(actionIndex));
            pressCell(point, pointerId, columns);
        } else {
            point.y = event.getY(actionIndex);
            // Outside the fret layout, a touch in the bottom margin strip picks a string by x
            // alone, and a touch above it picks a cell of the fret grid.
            if (isBelowThreshold(point.y, view.getLayout().getHeight(), view.getLayout().getMargin())) {
                pressString(point, pointerId, columns);
            } else {
                fretCell(point, pointerId, columns);
            }
        }
    }

    private boolean isFretLayout() {
        // && binds tighter than ||, so this is true for mode 1, or for mode 0 with handMode 0.
        return view.getMode() == 1 || view.getMode() == 0 && view.getHandMode() == 0;
    }

    /**
     * Same as cellAtPoint, except y is clamped against getStringLength() rather than getGridHeight().
     */
    private int rowCellAt(float x, float y,
                          int cellWidth, int cellHeight, int columns) {
        if (y < 0) y = 0;
        float target = y > view.getLayout().getStringLength() - 1 ? view.getLayout().getStringLength() - 1 : y;
        int row = (int) target / cellHeight;
        int column = (int) x / cellWidth;
        return row * columns + column;
    }

    /**
     * Returns the row y falls in, or -1 when it equals row. Example: cellHeight 150 and row 1: y
     * 320 gives 2, y 200 gives -1.
     */
    private int newRowAt(float y, int row, int cellHeight) {
        int snapped = (int) y / cellHeight;
        return row != snapped ? snapped : -1;
    }

    private void pressCell(PointF point, int pointerId, int columns) {
        int cell = cellAtPoint(point.x, point.y,
                view.getLayout().getCellWidth(), view.getLayout().getCellHeight(), columns);
        view.touchAt(cell, pointerId, point);
    }

    private void fretCell(PointF point, int pointerId, int columns) {
        int cell = rowCellAt(point.x, point.y,
                view.getLayout().getCellWidth(), view.getLayout().getCellHeight(), columns);
        view.fretString(cell, pointerId, point.x, point.y);
    }

    // True when y lies in the margin strip at the bottom of the view.
    private boolean isBelowThreshold(float y, int height, int margin) {
        return y > height - margin;
    }

    private void releaseCell(PointF point, int pointerId, int columns) {
        int cell = cellAtPoint(point.x, point.y,
                view.getLayout().getCellWidth(), view.getLayout().getCellHeight(), columns);
        view.releaseTouch(cell, pointerId);
    }

    private void releaseFret(PointF point, int pointerId, int columns) {
        int cell = rowCellAt(point.x, point.y,
                view.getLayout().getCellWidth(), view.getLayout().getCellHeight(), columns);
        view.removePointer(cell, pointerId);
    }

    /**
     * The four D-pad keys are consumed without any action; any other key returns false so it can
     * be handled elsewhere.
     */
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        switch(keyCode){
            case KeyEvent.KEYCODE_DPAD_UP:{
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN:{
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_LEFT:{
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT:{
                return true;
            }
        }
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // The column count is read once per event, so every pointer in one event uses the same
        // grid width.
        int columns = view.getFretboard().getVisibleCount();
        switch(action) {
            case MotionEvent.ACTION_MOVE: {
                return onPointerMove(event, columns);
            }
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                onPointerDown(event, columns);
                return true;
            }
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP: {
                onPointerUp(event, columns);
                return true;
            }
        }
        // Other actions, such as ACTION_CANCEL, are reported as handled without changing any note.
        return true;
    }

    /**
     * x is compared with the span's string and y with its fret. If neither changed, nothing is
     * sent. If only one changed, the other keeps its span value. Example: string 3, fret 1, x moves
     * to cell 4 gives index 1 * columns + 4.
     */
    private void dragPointer(PointF point, TouchPointer pointer, int columns) {
        int column = newColumnAt(point.x, pointer.getSpan().getString(),
                view.getLayout().getCellWidth());
        int row = newRowAt(point.y, pointer.getSpan().getFret(),
                view.getLayout().getCellHeight());
        if (column != -1 || row != -1) {
            if (row != -1 && column == -1) {
                column = pointer.getSpan().getString();
            } else if (row == -1) {
                row = pointer.getSpan().getFret();
            }
            int cellIndex = linearIndex(column, row, columns);
            view.slideNote(cellIndex, pointer.getPointerId());
        }
    }

    /**
     * Retriggers only when x lands in a valid strip that differs from the span's string.
     */
    private void moveToString(PointF point, TouchPointer pointer, int columns) {
        int column = stringAt(point.x, columns);
        if (column > -1 && column < columns && column != pointer.getSpan().getString()) {
            view.retriggerNote(column, pointer.getPointerId());
        }
    }

    /**
     * Same row-major formula as cellAtPoint, used once the column and row are already known.
     */
    private int linearIndex(int column, int row, int columns) {
        return row * columns + column;
    }

    private boolean onPointerMove(MotionEvent moveEvent, int columns) {
        int pointerCount = moveEvent.getPointerCount();
        // A pointer id the view does not track stops the loop and returns false, so pointers after
        // it in this event are not updated.
        for (int index = 0; index < pointerCount; index++) {
            int pointerId = moveEvent.getPointerId(index);
            TouchPointer tracked = view.getPointers().findById(pointerId);
            if (tracked == null) {
                return false;
            }
            // The tracked point is changed in place, so the view's TouchPointer holds the latest
            // position after the event.
            PointF point = tracked.getPoint();
            point.x = moveEvent.getX(index);
            if (isFretLayout()) {
                // Clamping y first keeps newRowAt from reporting a row below the grid.
                point.y = clampRow(moveEvent.getY(index));
                dragPointer(point, tracked, columns);
            } else {
                point.y = moveEvent.getY(index);
                if (isBelowThreshold(point.y, view.getLayout().getHeight(), view.getLayout().getMargin())) {
                    moveToString(point, tracked, columns);
                } else {
                    moveCell(point, columns);
                }
            }
        }
        return true;
    }

    /**
     * Mirrors onPointerDown: the fret layout releases a grid cell, the margin strip releases by
     * pointer id alone, and the area above it releases a cell found with rowCellAt.
     */
    private void onPointerUp(MotionEvent event, int columns) {
        int actionIndex = event.getActionIndex();
        PointF point = new PointF();
        point.x = event.getX(actionIndex);
        point.y = event.getY(actionIndex);
        int pointerId = event.getPointerId(actionIndex);
        if (isFretLayout()) {
            releaseCell(point, pointerId, columns);
        } else if (isBelowThreshold(point.y, view.getLayout().getHeight(), view.getLayout().getMargin())) {
            releasePointer(pointerId);
        } else {
            releaseFret(point, pointerId, columns);
        }
    }
}
