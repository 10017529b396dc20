/*
 * Draws one frame of a guitar fretboard onto an Android Canvas, with drawMeasure as the entry
 * point. It paints a wood background and then either a loading screen (scaled splash bitmap,
 * progress bar and label) or, depending on the view's mode and hand mode, the stacked nut and fret
 * bitmaps, fret-number badges, the strings with their shadows, the capo and the note marks. Sizes
 * come from the view's layout and are mostly derived once in the constructor. The stroke and
 * shadow paints are shared, and their widths are reset for each string just before it is drawn.
 * drawBars and drawStringStates clear a string's pluck flag after drawing it bent, so a pluck
 * shows in a single frame.
 */
package com.garviren.guitardroidlite.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.garviren.guitardroidlite.GuitarView;
import com.garviren.guitardroidlite.data.GuitarData;
import com.garviren.guitardroidlite.model.GuitarState;
import com.garviren.guitardroidlite.model2.StringConfig;

import java.util.Arrays;
import java.util.Objects;

/**
 * Draws the fretboard: board images, fret labels, strings, note marks and the loading screen.
 */
public class FretboardRenderer {

    private final float padding;
    /**
     * Percentage used by drawProgressBar for the fill width; setProgress stores it as given.
     */
    private int progress;
    /**
     * Text drawn before the progress number on the loading screen; string concatenation prints
     * "null" if it was never set.
     */
    private String label;
    /**
     * Vertical step in pixels between the hatch ticks drawn across low strings; it also divides
     * string lengths to get tick counts.
     */
    private int dashLength;
    /**
     * Stroke width of gridPaint, the paint used for the hatch ticks.
     */
    private int lineWidth;

    private final Paint woodPaint;
    private final Paint shadowPaint;
    private final Paint gridPaint;
    private final Paint greenPaint;
    private final Paint redPaint;
    private final Paint bluePaint;
    private final Paint dashedCirclePaint;
    private final Paint markerPaint;
    private final Paint dotPaint;
    private final Paint outlinePaint;
    private final Paint ivoryPaint;
    private final Paint fretLabelPaint;
    private final Paint noteTextPaint;
    private final Paint titleTextPaint;
    private final Paint progressFillPaint;
    private final Paint progressBgPaint;
    private final Paint lightStrokePaint;
    private final Paint darkStrokePaint;

    /**
     * Source of the layout metrics, bitmaps, current mode, hand mode, fretboard flags and note
     * names.
     */
    private final GuitarView view;
    /**
     * Horizontal shift of a string below its pressed fret, which gives the bent look; it is
     * ceil(density * 2), so density 1.5 gives 3.
     */
    private final int offset;
    /**
     * Gap between a string and its shadow line, twice offset (6 at density 1.5).
     */
    private final int spacing;
    private final double ratio;
    /**
     * Vertical inset of note boxes and their labels from the top of a cell, density * 4 truncated.
     */
    private final int topMargin;
    private final int noteHeight;
    private final int noteWidth;
    private final float cornerRadius;
    private final int textOffset;
    /**
     * Sample label, note name 8 plus "#", measured to fit the note text size and to place its
     * baseline.
     */
    private final String sharpLabel;
    /**
     * Baseline offset of note names from the top of a cell, from computeLabelY.
     */
    private final int labelY;

    public FretboardRenderer(GuitarView view) {
        this.padding = 6.0F;
        this.progress = 0;

        this.woodPaint = new Paint();
        this.shadowPaint = new Paint();
        this.gridPaint = new Paint();
        this.greenPaint = new Paint();
        this.redPaint = new Paint();
        this.bluePaint = new Paint();
        this.dashedCirclePaint = new Paint();
        this.markerPaint = new Paint();
        this.dotPaint = new Paint();
        this.outlinePaint = new Paint();
        this.ivoryPaint = new Paint();
        this.fretLabelPaint = new Paint();
        this.noteTextPaint = new Paint();
        this.titleTextPaint = new Paint();
        this.progressFillPaint = new Paint();
        this.progressBgPaint = new Paint();
        this.lightStrokePaint = new Paint();
        this.darkStrokePaint = new Paint();

        this.view = view;

        // Example at density 1.5: base 3.0, offset 3, spacing 6, dashLength 4, lineWidth 3; at
        // density 0.75: offset 2, spacing 4, dashLength 2 and lineWidth 1 before the floors below.
        float base = view.getLayout().getDensity() * 2.0F;
        this.offset = (int) Math.ceil(base);
        this.spacing = this.offset * 2;
        this.dashLength = (int) (view.getLayout().getDensity() * 3.0F);
        this.lineWidth = (int) base;

        // The floors keep ticks visible on low-density screens and keep dashLength above zero,
        // since the hatch routines divide by it.
        if (this.dashLength < 3) this.dashLength = 3;
        if (this.lineWidth < 2) this.lineWidth = 2;
        // initPaints calls scaleDp, which reads this.view, and gives the grid paint lineWidth, so
        // it runs after both are set.
        initPaints();

        this.ratio = computeRatio();
        this.topMargin = (int) (view.getLayout().getDensity() * 4.0F);
        // Example with a string gap of 70: noteHeight 23, noteWidth 50, cornerRadius 7 and
        // textOffset 5.
        // All of these use integer division except noteWidth.
        this.noteHeight = view.getLayout().getStringGap() / 3;
        this.noteWidth = (int) ((double) view.getLayout().getStringGap() / 1.4D);
        this.cornerRadius = view.getLayout().getStringGap() / 10;
        this.textOffset = view.getLayout().getStringGap() / 14;
        // sharpLabel must exist before computeTextSize and computeLabelY measure it, and the text
        // size must be fitted before computeLabelY reads the text height.
        this.sharpLabel = view.getNoteName(8) + "#";
        // Replaces the 14dp starting size from initPaints with one fitted to the note box width.
        this.noteTextPaint.setTextSize(computeTextSize());
        this.labelY = computeLabelY();
    }

    private double getRatio() {
        return this.ratio;
    }

    private int product(int a, int b) {
        return a * b;
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawRect(0.0F, 0.0F, canvas.getWidth(), canvas.getHeight(), this.woodPaint);
    }

    /**
     * Walks visibleFrets rows starting at fret number startFret and draws a numbered badge on each
     * row whose fret number is listed in GuitarData.fretMarkers. With a capo of 2, row 0 is tested
     * as fret 2. A number listed twice is drawn twice in the same place.
     */
    private void drawFretMarkers(Canvas canvas, int visibleFrets, int startFret) {
        // FontMetrics.top is negative, so drawFretLabel's cy - baseline / 3 moves the text down by
        // a third of the font's top extent, which roughly centres the digits in the circle.
        float baseline = this.fretLabelPaint.getFontMetrics().top;
        for (int i = 0; i < visibleFrets; i++) {
            for (int j = 0; j < GuitarData.fretMarkers.length; ++j) {
                if (GuitarData.fretMarkers[j] == startFret) {
                    this.drawFretLabel(canvas, i, "" + startFret, baseline);
                }
            }
            startFret++;
        }
    }

    /**
     * The wide dark stroke goes first and the light stroke at about 40% of that width goes on top,
     * leaving dark edges around a light core.
     */
    private void drawStrokedLine(Canvas canvas, int x1, int y1, int x2, int y2) {
        canvas.drawLine(x1, y1, x2, y2, this.darkStrokePaint);
        canvas.drawLine(x1, y1, x2, y2, this.lightStrokePaint);
    }

    /**
     * Badge circle sits at the board's horizontal centre and the vertical centre of row index,
     * radius cellHeight / 6; the text is centred on it by its measured width, one pixel further
     * left.
     */
    private void drawFretLabel(Canvas canvas, int index, String text, float baseline) {
        float cx = 0.0F + this.view.getLayout().getWidth() / 2;
        float cy = 0.0F + index * this.view.getLayout().getCellHeight() + this.view.getLayout().getCellHeight() / 2;
        float radius = (float) this.view.getLayout().getCellHeight() / 6.0F;
        canvas.drawCircle(cx, cy, radius, this.ivoryPaint);
        Rect bounds = new Rect();
        this.fretLabelPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText("" + text, cx - bounds.width() / 2 - 1.0F, cy - baseline / 3.0F, this.fretLabelPaint);
    }

    /**
     * size is the smaller cell side. The centre is the cell's horizontal middle, but size / 2
     * below the cell top, so in a cell taller than wide the mark sits high. Example with size 60:
     * the filled circle has radius 20 and the dashed ring radius 21, as 60 / 2.8 is 21.4
     * truncated.
     */
    private void drawDashedMarker(Canvas canvas, Point rect) {
        int size = Math.min(this.view.getLayout().getCellWidth(), this.view.getLayout().getCellHeight());
        float cx = rect.x + this.view.getLayout().getCellWidth() / 2;
        float cy = rect.y + size / 2;
        int radius = size / 3;
        double outerRadius = (double) size / 2.8D;
        canvas.drawCircle(cx, cy, (float) ((int) outerRadius), this.dashedCirclePaint);
        canvas.drawCircle(cx, cy, radius, this.markerPaint);
    }

    /**
     * Box is noteWidth by noteHeight at the cell's left edge, topMargin down, filled with the
     * given paint and then outlined in translucent white.
     */
    private void drawNoteBox(Canvas canvas, Point point, Paint paint) {
        RectF rect = new RectF(point.x, point.y + this.topMargin, point.x + this.noteWidth, point.y + this.topMargin + this.noteHeight);
        canvas.drawRoundRect(rect, this.cornerRadius, this.cornerRadius, paint);
        canvas.drawRoundRect(rect, this.cornerRadius, this.cornerRadius, this.outlinePaint);
    }

    /**
     * Stacks one bitmap per fret row from the top, each row placed at the height of the bitmap
     * just used. After the loop i equals the fret count, which is why the strum bitmap lands right
     * below the last row. Its condition reads the guitar state's mode and hand mode, not the
     * view's.
     */
    private void drawStringBitmaps(Canvas canvas, GuitarState guitar, int startFret) {
        Bitmap bitmap = null;
        int i = 0;
        for (; i < guitar.getFretCount(); ++i) {
            // Only row 0 without a capo (startFret below 1) shows the nut; with a capo every row
            // uses the fret bitmap.
            if (i <= 0 && startFret < 1) {
                bitmap = this.view.getBitmaps().getNutBitmap(guitar.getGuitar());
            } else {
                bitmap = this.view.getBitmaps().getFretBitmap(guitar.getGuitar());
            }
            canvas.drawBitmap(bitmap, 0.0F, 0.0F + i * bitmap.getHeight(), this.ivoryPaint);
        }
        // && binds tighter than ||, so this reads as mode 2, or mode 0 with hand mode 1.
        // With a fret count of 0, bitmap stays null and requireNonNull throws.
        if (guitar.getMode() == 2 || guitar.getMode() == 0 && guitar.getHandMode() == 1) {
            Bitmap span = this.view.getBitmaps().getStrumBitmap(guitar.getGuitar());
            canvas.drawBitmap(span, 0.0F, 0.0F + i * Objects.requireNonNull(bitmap).getHeight(), this.ivoryPaint);
        }
    }

    /**
     * Spreads count strings evenly: step = width / (count * 2) and string i is at step * (2i + 1),
     * the middle of its column. Width 600 and count 6 give x = 50, 150, ..., 550. positions holds
     * each string's pressed y from computeFretPositions, or -1 when none.
     */
    private void drawStems(Canvas canvas, GuitarState guitar, int[] positions, int count) {
        int step = this.view.getLayout().getWidth() / (count * 2);

        for (int i = 0; i < count; i++) {
            int note;
            if (this.view.getMode() == 0) {
                note = guitar.getActiveTune(i);
            } else {
                note = guitar.getFixedTune(i);
            }

            // Strings with a note below 66 get the cross-hatch texture; strokeWidthFor gives
            // higher notes thinner lines.
            boolean plain = note < 66;
            int stroke = this.strokeWidthFor(note);
            int light = (int) Math.ceil((double) stroke * 0.4D);
            int x = step + i * 2 * step;
            int half = stroke / 2;
            // The shared paints are resized for each string, because drawStrokedLine and drawLine
            // read their current widths.
            this.darkStrokePaint.setStrokeWidth(stroke);
            this.lightStrokePaint.setStrokeWidth(light);
            this.shadowPaint.setStrokeWidth(stroke);

            // Pressed below the first row: the string runs straight through row 0, slants right by
            // offset down to the press point, then slants back to x at the string's end. The
            // shadow follows it from cellHeight. A press on row 0 gives exactly cellHeight and a
            // missing press gives -1, so both fall through to the straight string.
            if (positions[i] > this.view.getLayout().getCellHeight()) {
                this.drawStrokedLine(canvas, x, 0, x, this.view.getLayout().getCellHeight());
                if (plain) {
                    this.drawDashedLines(canvas, x - half, 0, this.view.getLayout().getCellHeight(), stroke);
                }

                this.drawStrokedLine(canvas, x, this.view.getLayout().getCellHeight(), x + this.offset, positions[i]);
                if (plain) {
                    this.drawTapers(canvas, x - half, this.view.getLayout().getCellHeight(), positions[i], stroke);
                }

                this.drawStrokedLine(canvas, x + this.offset, positions[i], x, this.view.getLayout().getStringLength());
                if (plain) {
                    this.drawSlantedLines(canvas, x - half, positions[i], this.view.getLayout().getStringLength(), stroke);
                }

                // The shadow starts at cellHeight rather than 0 and ends at the layout height, not
                // the string length.
                this.drawLine(canvas, x + stroke + this.spacing, this.view.getLayout().getCellHeight(), x + stroke + (this.spacing - this.offset), positions[i]);
                this.drawLine(canvas, x + stroke + (this.spacing - this.offset), positions[i], x + stroke + this.spacing, this.view.getLayout().getHeight());
            } else {
                this.drawStrokedLine(canvas, x, 0, x, this.view.getLayout().getStringLength());
                if (plain) {
                    this.drawDashedLines(canvas, x - half, 0, this.view.getLayout().getStringLength(), stroke);
                }

                // Unpressed shadow is a straight line spacing to the right of the string's edge.
                this.drawLine(canvas, x + stroke + this.spacing, this.view.getLayout().getCellHeight(), x + stroke + this.spacing, this.view.getLayout().getHeight());
            }
        }
    }

    /**
     * Text starts textOffset in from the cell's left edge, dy below the cell top.
     */
    private void drawTextAt(Canvas canvas, String text, Point point, int dy) {
        canvas.drawText("" + text, point.x + this.textOffset, point.y + dy, this.noteTextPaint);
    }

    /**
     * The note array is row-major: fretCount rows of count strings, with entry i at row i / count,
     * column i % count. Each active note records the bottom edge of its row, or the full layout
     * height on the last row. Later rows overwrite earlier ones, so the lowest active row per
     * string wins. Example with count 6: i = 14 is row 2, string 2, giving 3 * cellHeight. The
     * array must hold at least fretCount * count entries.
     */
    private int[] computeFretPositions(GuitarState guitar, int count) {
        int[] positions = new int[count];
        Arrays.fill(positions, -1);

        int total = this.product(guitar.getFretCount(), count);
        int index = 0;
        int pos = 0;

        for (int i = 0; i < total; ++i) {
            // Advancing the row on every multiple of count keeps index and pos equal to i / count
            // and i % count without dividing each time.
            if (i > 0 && i % count == 0) {
                ++index;
                pos = 0;
            }

            if (guitar.getActiveNotes()[i].isActive()) {
                if (index < guitar.getFretCount() - 1) {
                    positions[pos] = this.rowY(index) + this.view.getLayout().getCellHeight();
                } else {
                    positions[pos] = this.view.getLayout().getHeight();
                }
            }

            ++pos;
        }

        return positions;
    }

    private double computeRatio() {
        return 10.0 / 33.0;
    }

    /**
     * Linear map from the string's MIDI note to a line width: (81 - v) * 10/33, truncated, plus 3.
     * Examples: 81 gives 3, 66 gives 7 and 48 gives 13.
     */
    private int strokeWidthFor(int note) {
        return (int) ((double) (81 - note) * this.getRatio()) + 3;
    }

    /**
     * Top-left pixel of the cell in column col and row row.
     */
    private Point gridPoint(int col, int row) {
        return new Point(0 + col * this.view.getLayout().getCellWidth(), 0 + row * this.view.getLayout().getCellHeight());
    }

    /**
     * Capo bitmap is drawn at the origin, over the top of the strings drawn before it.
     */
    private void drawCapo(Canvas canvas) {
        canvas.drawBitmap(this.view.getBitmaps().getCapoBitmap(), 0.0F, 0.0F, this.ivoryPaint);
    }

    /**
     * Draws short horizontal ticks, widthPx wide from x, every dashLength pixels from startY. The
     * count rounds down, so span 100 with dashLength 4 gives 25 ticks at offsets 0 to 96, and a
     * leftover partial step gets none.
     */
    private void drawDashedLines(Canvas canvas, int x, int startY, int endY, int widthPx) {
        int segments = (endY - startY) / this.dashLength;
        for (int i = 0; i < segments; i++) {
            canvas.drawLine(x, i * this.dashLength + startY, x + widthPx, i * this.dashLength + startY, this.gridPaint);
        }
    }

    /**
     * Same centre and radius as the inner circle of drawDashedMarker, but with the brighter dot
     * paint.
     */
    private void drawFilledMarker(Canvas canvas, Point point) {
        int size = Math.min(this.view.getLayout().getCellWidth(), this.view.getLayout().getCellHeight());
        float cx = point.x + this.view.getLayout().getCellWidth() / 2;
        float cy = point.y + size / 2;
        int radius = size / 3;
        canvas.drawCircle(cx, cy, radius, this.dotPaint);
    }

    /**
     * Always draws six strings, and width / 12 is the same step drawStems uses for count 6. An
     * unplucked string is drawn straight with its shadow and hatch. A plucked one bends at the
     * bottom of its highlighted fret's row, then its pluck flag is cleared, so the bend shows
     * until the flag is set again.
     */
    private void drawStringStates(Canvas canvas, GuitarState state) {
        int baseX = this.view.getLayout().getWidth() / 12;
        int endY = this.view.getLayout().getStringLength();
        // Tick count for an unbent string covering the whole string length, computed once for all
        // six strings.
        int segments = endY / this.dashLength;

        for (int i = 0; i < 6; i++) {
            int note = state.getFixedTune(i);
            boolean plain = note < 66;
            int stroke = this.strokeWidthFor(note);
            int light = (int) Math.ceil((double) stroke * 0.4D);
            int x = baseX + i * 2 * baseX;
            int left = x - stroke / 2;

            this.darkStrokePaint.setStrokeWidth(stroke);
            this.lightStrokePaint.setStrokeWidth(light);
            this.shadowPaint.setStrokeWidth(stroke);

            if (!state.getFixedPlucked()[i]) {
                this.drawStrokedLine(canvas, x, 0, x, endY);
                this.drawLine(canvas, x + stroke + this.spacing, this.view.getLayout().getCellHeight(), x + stroke + this.spacing, endY);
                if (plain) {
                    this.drawHatchLines(canvas, left, 0, segments, stroke);
                }
            } else {
                // fretY puts the bend at the bottom edge of the highlighted fret's row; fret 0
                // gives cellHeight.
                int target = this.view.getFretboard().getHighlightFrets()[i];
                int y = this.fretY(target);
                this.drawStrokedLine(canvas, x, 0, x, y);
                if (plain) {
                    this.drawHatchLines(canvas, left, 0, y / this.dashLength, stroke);
                }

                this.drawStrokedLine(canvas, x, y, x + this.offset, endY);
                if (plain) {
                    this.drawTapers(canvas, left, y, endY, stroke);
                }

                int topX;
                int topY;
                int bottomX;
                // For fret 0, y already equals cellHeight, where the shadow starts, so no vertical
                // shadow piece is drawn; the branches differ only in that piece.
                if (target > 0) {
                    this.drawLine(canvas, x + stroke + this.spacing, this.view.getLayout().getCellHeight(), x + stroke + this.spacing, y);
                    topX = x + stroke + this.spacing;
                    topY = y;
                    bottomX = x + stroke + (this.spacing - this.offset);
                } else {
                    topX = x + stroke + this.spacing;
                    topY = this.view.getLayout().getCellHeight();
                    bottomX = x + stroke + (this.spacing - this.offset);
                }

                this.drawLine(canvas, topX, topY, bottomX, endY);
                state.getFixedPlucked()[i] = false;
            }
        }
    }

    /**
     * Scales the current text size by noteWidth over the measured width of sharpLabel, so that
     * label spans the box. Example: 28px text measuring 40px with noteWidth 50 becomes 35.
     */
    private int computeTextSize() {
        Rect r = new Rect();
        this.noteTextPaint.getTextBounds(this.sharpLabel, 0, this.sharpLabel.length(), r);
        return (int) (this.noteTextPaint.getTextSize() * (float) this.noteWidth / (float) r.width());
    }

    /**
     * Converts dp to pixels with the layout density, truncating; 13dp at density 1.5 gives 19.
     */
    private int scaleDp(int value) {
        return (int) ((float) value * this.view.getLayout().getDensity());
    }

    /**
     * The top 16% of the height is a band for the bar, and the splash is stretched to the full
     * width and the remaining height, placed below the band. Example with a 1000 by 1000 canvas:
     * band 160, pad 100, bar from (100, 47) to (900, 80), and progress 50 puts the fill's right
     * edge at 499.
     */
    private void drawProgressBar(Canvas canvas) {
        int percentHeight = this.view.getLayout().getHeight() * 16 / 100;
        int totalHeight = this.view.getLayout().getHeight() - percentHeight;
        float scaleX = (float) canvas.getWidth() / (float) this.view.getBitmaps().getSplashBitmap().getWidth();
        float scaleY = (float) totalHeight / (float) this.view.getBitmaps().getSplashBitmap().getHeight();
        Bitmap bg = this.view.getBitmaps().getScaledSplash(scaleX, scaleY);
        canvas.drawBitmap(bg, (canvas.getWidth() - bg.getWidth()) / 2, percentHeight, this.ivoryPaint);

        int pad = canvas.getWidth() / 10;
        int barHeight = percentHeight / 2;
        int left = pad;
        int top = barHeight - pad / 3;
        int right = canvas.getWidth() - pad;
        int bottom = barHeight;
        RectF outer = new RectF(left, top, right, bottom);
        // The fill is inset one pixel inside the outline, and its width is (width - 2 * pad)
        // scaled by progress / 100, multiplied before dividing so integer division keeps the
        // precision.
        RectF filled = new RectF(pad + 1, barHeight - pad / 3 + 1, (canvas.getWidth() - pad * 2) * this.progress / 100 + pad - 1, barHeight - 1);
        canvas.drawRoundRect(outer, pad / 6, pad / 6, this.progressBgPaint);
        canvas.drawRoundRect(filled, pad / 6, pad / 6, this.progressFillPaint);
        // ascent is negative, so multiplying by -1.5 puts the label's baseline one and a half
        // ascents below the bar.
        canvas.drawText(this.getLabel() + " " + this.progress, left, barHeight + (int) ((double) this.titleTextPaint.ascent() * -1.5D), this.titleTextPaint);
    }

    /**
     * Same ticks as drawDashedLines, but the caller gives the count, for example y / dashLength
     * for the part above a bend.
     */
    private void drawHatchLines(Canvas canvas, int x, int startY, int segments, int widthPx) {
        for (int i = 0; i < segments; i++) {
            canvas.drawLine(x, i * this.dashLength + startY, x + widthPx, i * this.dashLength + startY, this.gridPaint);
        }
    }

    /**
     * Texture for the piece that runs from the press point back to the string's rest x. The shift
     * starts at offset and drops by one every period ticks. Example with offset 3 and 30 ticks:
     * period 10, shift 3 for ticks 0 to 9, 2 for 10 to 19, 1 for 20 to 29.
     */
    private void drawSlantedLines(Canvas canvas, int x, int startY, int endY, int widthPx) {
        int segments = (endY - startY) / this.dashLength;
        int period = segments / this.offset;
        int offsetCount = this.offset + 1;

        for (int i = 0; i < segments; i++) {
            if (i % period == 0 && offsetCount > 0) {
                --offsetCount;
            }
            canvas.drawLine((float) (x + offsetCount), i * this.dashLength + startY, x + widthPx + offsetCount, i * this.dashLength + startY, this.gridPaint);
        }
    }

    /**
     * Mark 1 is green, 2 red and 3 blue, all at alpha 55; any other value gives null.
     */
    private Paint paintForStyle(int mark) {
        switch (mark) {
            case 1:
                return this.greenPaint;
            case 2:
                return this.redPaint;
            case 3:
                return this.bluePaint;
            default:
                return null;
        }
    }

    /**
     * Texture for the piece that slants from the bend point out to x + offset. The shift starts at
     * 0 and grows by one after every period ticks, with one extra tick at the end. Example with
     * offset 3 and 30 ticks: period 7, so ticks 0 to 6 get 0, 7 to 13 get 1, and 28 to 30 get 4.
     */
    private void drawTapers(Canvas canvas, int x, int startY, int endY, int widthPx) {
        int segments = (endY - startY) / this.dashLength;
        int period = segments / (this.offset + 1);
        int offsetCount = 0;
        int counter = 0;

        for (int i = 0; i < segments + 1; i++) {
            if (counter >= period) {
                offsetCount++;
                counter = 0;
            }
            canvas.drawLine((float) (x + offsetCount), i * this.dashLength + startY, x + widthPx + offsetCount, i * this.dashLength + startY, this.gridPaint);
            counter++;
        }
    }

    /**
     * Walks the open-note grid. A muted cell gets the dashed ring, and with info shown a green box
     * and its note name under the ring. An active cell gets the filled dot, drawn over anything
     * already in that cell.
     */
    private void drawMarkedNotes(Canvas canvas, GuitarState guitar, int count) {
        int total = this.product(guitar.getFretCount(), count);
        int row = 0;
        int col = 0;
        for (int i = 0; i < total; ++i) {
            if (i > 0 && i % count == 0) {
                ++row;
                col = 0;
            }
            Point point = this.gridPoint(col, row);
            StringConfig note = guitar.getOpenNotes()[i];
            if (note.isMuted()) {
                if (this.view.getFretboard().isShowInfo()) {
                    this.drawNoteBox(canvas, point, this.paintForStyle(1));
                    this.drawTextAt(canvas, this.view.getNoteName(note.getNote()), point, this.labelY);
                }
                this.drawDashedMarker(canvas, point);
            }
            if (note.isActive()) {
                this.drawFilledMarker(canvas, point);
            }
            ++col;
        }
    }

    private int rowY(int row) {
        return 0 + row * this.view.getLayout().getCellHeight();
    }

    /**
     * Alpha values below 255 make the marks, shadows and hatch translucent over the wood and
     * bitmaps. gridPaint takes lineWidth here, so lineWidth must already be floored.
     */
    private void initPaints() {
        woodPaint.setARGB(255, 90, 64, 29);
        woodPaint.setAntiAlias(true);
        woodPaint.setStyle(Paint.Style.FILL);
        gridPaint.setARGB(180, 28, 28, 28);
        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.FILL);
        gridPaint.setStrokeWidth(lineWidth);
        greenPaint.setARGB(55, 123, 201, 80);
        greenPaint.setAntiAlias(true);
        greenPaint.setStyle(Paint.Style.FILL);
        redPaint.setARGB(55, 228, 87, 46);
        redPaint.setAntiAlias(true);
        redPaint.setStyle(Paint.Style.FILL);
        bluePaint.setARGB(55, 100, 110, 255);
        bluePaint.setAntiAlias(true);
        bluePaint.setStyle(Paint.Style.FILL);
        dashedCirclePaint.setARGB(205, 255, 255, 0);
        dashedCirclePaint.setAntiAlias(true);
        dashedCirclePaint.setStyle(Paint.Style.STROKE);
        dashedCirclePaint.setStrokeWidth(1.0F);
        dashedCirclePaint.setPathEffect(new DashPathEffect(new float[]{4.0F, 2.0F}, 0.0F));
        markerPaint.setARGB(105, 255, 255, 0);
        markerPaint.setAntiAlias(true);
        markerPaint.setStyle(Paint.Style.FILL);
        dotPaint.setARGB(155, 255, 255, 0);
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        outlinePaint.setARGB(125, 255, 255, 255);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2.0F);
        fretLabelPaint.setARGB(225, 66, 54, 41);
        // The fret label size set here is replaced each frame in drawMeasure; the note text size
        // is only the base that computeTextSize rescales.
        fretLabelPaint.setTextSize((float) this.scaleDp(13));
        noteTextPaint.setARGB(225, 255, 255, 255);
        noteTextPaint.setTextSize((float) this.scaleDp(14));
        titleTextPaint.setARGB(205, 255, 255, 255);
        titleTextPaint.setTextSize((float) this.scaleDp(15));
        ivoryPaint.setARGB(255, 249, 251, 231);
        ivoryPaint.setAntiAlias(true);
        ivoryPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setARGB(105, 51, 51, 51);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);
        progressFillPaint.setARGB(255, 164, 198, 57);
        progressFillPaint.setAntiAlias(true);
        progressFillPaint.setStyle(Paint.Style.FILL);
        progressBgPaint.setARGB(255, 255, 255, 255);
        progressBgPaint.setAntiAlias(true);
        progressBgPaint.setStyle(Paint.Style.FILL);
        lightStrokePaint.setARGB(255, 204, 204, 204);
        lightStrokePaint.setAntiAlias(true);
        lightStrokePaint.setStyle(Paint.Style.STROKE);
        darkStrokePaint.setARGB(205, 68, 68, 68);
        darkStrokePaint.setAntiAlias(true);
        darkStrokePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Shadow line; its width is whatever the caller last set on shadowPaint, normally the current
     * string's stroke.
     */
    private void drawLine(Canvas canvas, int x1, int y1, int x2, int y2) {
        canvas.drawLine(x1, y1, x2, y2, this.shadowPaint);
    }

    /**
     * Same drawing as drawStringStates, but for count strings, the active tuning, the
     * stringPlucked flags and the fretboard's played frets. Each plucked string's flag is cleared
     * after it is drawn bent.
     */
    private void drawBars(Canvas canvas, GuitarState guitar, int count) {
        int stride = this.view.getLayout().getWidth() / (count * 2);
        int bottom = this.view.getLayout().getStringLength();
        int segments = bottom / this.dashLength;

        for (int i = 0; i < count; i++) {
            int note = guitar.getActiveTune(i);
            boolean plain = note < 66;
            int stroke = this.strokeWidthFor(note);
            int light = (int) Math.ceil((double) stroke * 0.4D);
            int x = stride + i * 2 * stride;
            int left = x - stroke / 2;

            this.darkStrokePaint.setStrokeWidth(stroke);
            this.lightStrokePaint.setStrokeWidth(light);
            this.shadowPaint.setStrokeWidth(stroke);

            if (!guitar.getStringPlucked()[i]) {
                this.drawStrokedLine(canvas, x, 0, x, bottom);
                this.drawLine(canvas, x + stroke + this.spacing, this.view.getLayout().getCellHeight(), x + stroke + this.spacing, bottom);
                if (plain) {
                    this.drawHatchLines(canvas, left, 0, segments, stroke);
                }
            } else {
                int highlight = this.view.getFretboard().getPlayedFrets()[i];
                int y = this.fretY(highlight);

                this.drawStrokedLine(canvas, x, 0, x, y);
                if (plain) {
                    this.drawHatchLines(canvas, left, 0, y / this.dashLength, stroke);
                }

                this.drawStrokedLine(canvas, x, y, x + this.offset, bottom);
                if (plain) {
                    this.drawTapers(canvas, left, y, bottom, stroke);
                }

                int tx;
                int ty;
                int bx;
                if (highlight > 0) {
                    this.drawLine(canvas, x + stroke + this.spacing, this.view.getLayout().getCellHeight(), x + stroke + this.spacing, y);
                    tx = x + stroke + this.spacing;
                    ty = y;
                    bx = x + stroke + (this.spacing - this.offset);
                } else {
                    tx = x + stroke + this.spacing;
                    ty = this.view.getLayout().getCellHeight();
                    bx = x + stroke + (this.spacing - this.offset);
                }

                this.drawLine(canvas, tx, ty, bx, bottom);
                guitar.getStringPlucked()[i] = false;
            }
        }
    }

    /**
     * Bottom edge of the fret's row, (fret + 1) * cellHeight.
     */
    private int fretY(int fret) {
        return 0 + (fret + 1) * this.view.getLayout().getCellHeight();
    }

    private String getLabel() {
        return this.label;
    }

    /**
     * An active cell gets a green box, and a cell with a mark above 0 gets a second box in the
     * mark's colour over it. With info shown, each box gets the note name, so a cell with both
     * draws the name twice.
     */
    private void drawScaleNotes(Canvas canvas, GuitarState guitar, int count) {
        int total = this.product(guitar.getFretCount(), count);
        int row = 0;
        int col = 0;

        for (int i = 0; i < total; ++i) {
            if (i > 0 && i % count == 0) {
                ++row;
                col = 0;
            }

            Point point = this.gridPoint(col, row);
            StringConfig note = guitar.getFretNotes()[i];
            if (note.isActive()) {
                this.drawNoteBox(canvas, point, this.greenPaint);
                if (this.view.getFretboard().isShowInfo()) {
                    this.drawTextAt(canvas, this.view.getNoteName(note.getNote()), point, this.labelY);
                }
            }
            if (note.getMark() > 0) {
                this.drawNoteBox(canvas, point, this.paintForStyle(note.getMark()));
                if (this.view.getFretboard().isShowInfo()) {
                    this.drawTextAt(canvas, this.view.getNoteName(note.getNote()), point, this.labelY);
                }
            }
            ++col;
        }
    }

    /**
     * Centres the measured text height in the note box and adds topMargin. Example: noteHeight 23,
     * text height 15 and topMargin 8 give 23 - 4 + 8 = 27.
     */
    private int computeLabelY() {
        Rect r = new Rect();
        this.noteTextPaint.getTextBounds(this.sharpLabel, 0, this.sharpLabel.length(), r);
        return this.noteHeight - (this.noteHeight - r.height()) / 2 + this.topMargin;
    }

    /**
     * Draws a green box and note name on active open-note cells, and only when the fretboard's
     * info flag is on; otherwise it draws nothing.
     */
    private void drawSecondaryNotes(Canvas canvas, GuitarState guitar, int count) {
        int total = this.product(guitar.getFretCount(), count);
        int row = 0;
        int col = 0;

        for (int i = 0; i < total; ++i) {
            if (i > 0 && i % count == 0) {
                ++row;
                col = 0;
            }

            Point point = this.gridPoint(col, row);
            StringConfig note = guitar.getOpenNotes()[i];
            if (note.isActive()) {
                if (this.view.getFretboard().isShowInfo()) {
                    this.drawNoteBox(canvas, point, this.greenPaint);
                    this.drawTextAt(canvas, this.view.getNoteName(note.getNote()), point, this.labelY);
                }
            }
            ++col;
        }
    }

    /**
     * Read only by drawProgressBar, so it has an effect only in the loading mode.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Order matters because later draws cover earlier ones: background, board bitmaps, fret
     * badges, strings, capo, then note marks on top. A mode other than loading, 0, 1 or 2 leaves
     * only the background.
     */
    public void drawMeasure(Canvas canvas, GuitarState guitar) {
        this.drawBackground(canvas);
        // The loading mode draws only the progress.
        if (this.view.getMode() == GuitarState.MODE_LOADING) {
            this.drawProgressBar(canvas);
        } else {
            int visibleCount = guitar.getVisibleCount();
            // The badge text follows the current cell height; a 90px cell gives size 20.
            this.fretLabelPaint.setTextSize((int) ((double) this.view.getLayout().getCellHeight() / 4.5D));
            if (this.view.getMode() == 0) {
                this.drawStringBitmaps(canvas, guitar, guitar.getCapo());
                this.drawFretMarkers(canvas, guitar.getFretCount(), guitar.getCapo());
                // Hand mode 0 draws strings bent at their pressed rows from the active notes; any
                // other hand mode draws the pluck-driven strings from drawBars.
                if (this.view.getHandMode() == 0) {
                    int[] positions = this.computeFretPositions(guitar, visibleCount);
                    this.drawStems(canvas, guitar, positions, visibleCount);
                    if (guitar.getCapo() > 0) {
                        this.drawCapo(canvas);
                    }
                    this.drawSecondaryNotes(canvas, guitar, visibleCount);
                } else {
                    this.drawBars(canvas, guitar, visibleCount);
                    if (guitar.getCapo() > 0) {
                        this.drawCapo(canvas);
                    }
                    this.drawMarkedNotes(canvas, guitar, visibleCount);
                }
            } else if (this.view.getMode() == 2) {
                this.drawStringBitmaps(canvas, guitar, guitar.getCapo());
                this.drawFretMarkers(canvas, guitar.getFretCount(), guitar.getCapo());
                this.drawStringStates(canvas, guitar);
                if (guitar.getCapo() > 0) {
                    this.drawCapo(canvas);
                }
                this.drawChordNotes(canvas, guitar, visibleCount);
            } else if (this.view.getMode() == 1) {
                this.drawStringBitmaps(canvas, guitar, guitar.getCapo());
                this.drawFretMarkers(canvas, guitar.getFretCount(), guitar.getCapo());
                int[] positions = this.computeFretPositions(guitar, visibleCount);
                this.drawStems(canvas, guitar, positions, visibleCount);
                if (guitar.getCapo() > 0) {
                    this.drawCapo(canvas);
                }
                this.drawScaleNotes(canvas, guitar, visibleCount);
            }
        }
    }

    /**
     * Walks the fret-note grid. A cell with a mark above 0 gets a coloured box and, with info
     * shown, its name. A muted cell gets the dashed ring and an active cell the filled dot, drawn
     * in that order over the box.
     */
    private void drawChordNotes(Canvas canvas, GuitarState guitar, int count) {
        int total = this.product(guitar.getFretCount(), count);
        int row = 0;
        int col = 0;

        for (int i = 0; i < total; ++i) {
            if (i > 0 && i % count == 0) {
                ++row;
                col = 0;
            }

            Point point = this.gridPoint(col, row);
            StringConfig note = guitar.getFretNotes()[i];
            if (note.getMark() > 0) {
                this.drawNoteBox(canvas, point, this.paintForStyle(note.getMark()));
                if (this.view.getFretboard().isShowInfo()) {
                    this.drawTextAt(canvas, this.view.getNoteName(note.getNote()), point, this.labelY);
                }
            }
            if (note.isMuted()) {
                this.drawDashedMarker(canvas, point);
            }
            if (note.isActive()) {
                this.drawFilledMarker(canvas, point);
            }
            ++col;
        }
    }

    /**
     * Read by drawProgressBar as the text in front of the progress number.
     */
    public void setLabel(String label) {
        this.label = label;
    }
}
