/*
 * Draws an effect panel whose width is split into four equal slots: parameter knobs fill the slots
 * from the left, and the fourth slot (index 3) holds a master section with a power light, a
 * hexagonal peg and the effect's name. The constructor reads an effect index from the layout
 * attributes, then loads the enabled flag and the parameter values from shared preferences, with
 * defaults and names taken from GuitarData tables indexed by that effect. onMeasure derives every
 * size from the width, and onDraw paints from those sizes. onTouchEvent lets a vertical drag on a
 * knob change its value and a tap on the peg toggle the effect, reporting both through the
 * EffectListener.
 */
package com.garviren.guitardroidlite;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garviren.guitardroidlite.model2.FxState;
import com.garviren.guitardroidlite.model2.Param;
import com.garviren.guitardroidlite.data.GuitarData;
import com.garviren.guitardroidlite.listeners.EffectListener;


public class FV extends  View {
    //state
    private int viewId;
    private String label;
    /**
     * Whether the effect is switched on; loaded from preferences and flipped by a tap on the peg
     * cap.
     */
    private boolean enabled=false;
    /**
     * Non-null only between an ACTION_DOWN in a knob slot and the following up or cancel.
     */
    private DragState drag = null;
    //param layout
    private Param[] params;
    /**
     * False until onDraw has applied the text sizes and built sheenShader for the current
     * measurements; onMeasure clears it after each size change.
     */
    private boolean gradientReady = false;
    // --- Paints ---
    private Paint textPaint, titlePaint, woodPaint, ringPaint, indicatorPaint, glowPaint,
            shadowPaint, pegPaint, strokePaint, highlightPaint, ivoryPaint, glossPaint;
    // --- Shaders ---
    private RadialGradient ringGradient, glowGradient;
    private Shader sheenShader;
    // --- Bounds (reused to avoid allocation in onDraw) ---
    private final RectF bounds = new RectF();
    private final RectF arcRect = new RectF();
    private final RectF barRect = new RectF();
    // --- Dimensions (computed in onMeasure) ---
    private float slotWidth;
    private int textSize;
    private int titleTextSize;
    private float padding;
    private float unitSize;
    private float centerY;
    // --- Config ---
    private final float startAngle = -215f;
    /**
     * Degrees spanned by a full-scale value in toTickCount; 250 degrees at 5 degrees per tick
     * gives 50 ticks.
     */
    private final float maxValue = 250f;
    private final float arcOffset = 35f;
    /**
     * Width in degrees of each tick wedge, leaving a 2 degree gap before the next 5 degree step.
     */
    private final float arcSweep = 3f;
    /**
     * Pixels by which the tick arc rectangle is inset from the wood cup edge.
     */
    private final float strokeScale = 2f;
    private final float minSize = 16f;
    // --- Communication ---
    private EffectListener listener;
    // --- Shared prefs ---
    private SharedPreferences prefs;
    public FV(Context context) {
        this(context, null);
    }

    public FV(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FV, defStyleAttr, 0);
        // Attribute index 0 of the FV styleable holds the effect index; 0 is used when it is
        // absent.
        int eid = array.getInt(0, 0);
        array.recycle();
        // loadConfig must run before initPaints, which reads getId() to pick the ring and
        // indicator colours.
        loadConfig(eid);
        initPaints();
    }
    // --- Init paints ---
    private void initPaints() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setARGB(255, 88, 88, 90);

        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setARGB(255, 88, 88, 90);

        woodPaint = new Paint();
        woodPaint.setAntiAlias(true);
        woodPaint.setARGB(255, 66, 54, 41);
        woodPaint.setStyle(Paint.Style.FILL);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        // GuitarData colour rows hold alpha, red, green and blue in setARGB order, one row per
        // effect index.
        ringPaint.setARGB(GuitarData.ringColors[getId()][0], GuitarData.ringColors[getId()][1], GuitarData.ringColors[getId()][2], GuitarData.ringColors[getId()][3]);
        ringPaint.setStyle(Paint.Style.FILL);

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setARGB(GuitarData.indicatorColors[getId()][0], GuitarData.indicatorColors[getId()][1], GuitarData.indicatorColors[getId()][2], GuitarData.indicatorColors[getId()][3]);
        indicatorPaint.setStyle(Paint.Style.FILL);

        glowPaint = new Paint();
        glowPaint.setAntiAlias(true);
        glowPaint.setARGB(225, 248, 8, 8);
        glowPaint.setStyle(Paint.Style.FILL);

        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setARGB(255, 65, 62, 63);
        shadowPaint.setStyle(Paint.Style.FILL);

        Paint accentPaint = new Paint();
        accentPaint.setAntiAlias(true);
        accentPaint.setARGB(125, 65, 62, 63);
        accentPaint.setStyle(Paint.Style.FILL);

        pegPaint = new Paint();
        pegPaint.setAntiAlias(true);
        pegPaint.setARGB(255, 167, 169, 172);
        pegPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setARGB(255, 147, 149, 152);
        strokePaint.setStyle(Paint.Style.STROKE);

        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setARGB(255, 209, 210, 212);
        highlightPaint.setStyle(Paint.Style.FILL);

        ivoryPaint = new Paint();
        ivoryPaint.setAntiAlias(true);
        ivoryPaint.setARGB(255, 252, 248, 236);
        ivoryPaint.setStyle(Paint.Style.FILL);

        glossPaint = new Paint();
        glossPaint.setAntiAlias(true);
        glossPaint.setARGB(255, 227, 228, 229);
        glossPaint.setStyle(Paint.Style.FILL);
    }
    private boolean isActive() {
        return enabled;
    }
    private String getName() {
        return label;
    }
    // --- Path builder for hexagonal peg ---
    private Path hexagonPath(float cx, float cy, float radius) {
        // Places six vertices at 60 degree steps around (cx, cy), starting at angle 0 so the first
        // corner points right, then closes back to the first vertex.
        Path path = new Path();
        float startX = 0, startY = 0;
        for (int i = 0; i < 6; i++) {
            float x = cx + radius * (float) Math.cos(2 * i * Math.PI / 6);
            float y = cy + radius * (float) Math.sin(i * 2 * Math.PI / 6);
            if (i > 0) {
                path.lineTo(x, y);
            } else {
                path.moveTo(x, y);
                startX = x;
                startY = y;
            }
        }
        path.lineTo(startX, startY);
        return path;
    }
    /**
     * Reads one saved int per parameter, keyed by effectKeys for this effect and defaulting to the
     * matching effectParams entry; effectParams fixes the parameter count.
     */
    private int[] loadValues() {

            int[] myValues = new int[GuitarData.effectParams[getId()].length];
            for (int i = 0; i < myValues.length; i++) {
                myValues[i] = prefs.getInt(GuitarData.effectKeys[getId()][i], GuitarData.effectParams[getId()][i]);

            }
            return myValues;


    }
    /**
     * The effect index is set first because every later lookup, including loadValues and
     * loadNames, indexes GuitarData with getId(). The enabled flag is read under effectIds[id] and
     * falls back to effectEnabled[id]. Values and names are paired by position.
     */
    private void loadConfig(int id){
        prefs =  getContext().getSharedPreferences("fxlite_shared_prefs", Context.MODE_PRIVATE);
        setId(id);
        setLabel(getContext().getResources().getString(GuitarData.effectNameResIds[id]));
        setActive(prefs.getBoolean(GuitarData.effectIds[id], GuitarData.effectEnabled[id]));
        int [] values=loadValues();
        String[] names=loadNames();
        params=new Param[values.length];
        for (int i=0;i<params.length;i++){
            params[i]= new Param(names[i], values[i]);
        }
    }
    /**
     * Builds a fresh FxState from the current values and enabled flag; during a drag it already
     * holds the value in progress, since updateDrag writes each step into params.
     */
    public FxState getSettings(){
        FxState fx=new FxState();
        int[] values=new int[params.length];
        for(int i=0;i<params.length;i++){
            values[i]=params[i].getValue();
        }
        fx.setValues(values);
        fx.setEnabled(enabled);
        return fx;
    }
    /**
     * Resolves one string resource per parameter, sized by effectParams like loadValues so names
     * and values line up by index.
     */
    private String[] loadNames() {


            String[] myValues = new String[GuitarData.effectParams[getId()].length];
            for (int i = 0; i < myValues.length; i++) {
                myValues[i] = getContext().getResources().getString(GuitarData.effectParamNameResIds[getId()][i]);
            }
            return myValues;

    }
    // --- Helpers ---
    private int toTickCount(float valuePercent) {
        // Maps a 0 to 99 value onto tick wedges: 50 gives 50*250/100/5 = 25, and 99 gives 49.5,
        // truncated to 49. onDraw adds one, so 0 still shows a single tick and 99 shows 50.
        return (int) (((valuePercent * maxValue) / 100 / 5));
    }
    public void setListener(EffectListener listener) {
        this.listener = listener;
    }
    // --- Geometry helpers ---
    private int paramIndexAt(float x) {
        // Slots are half-open, [i*slotWidth, (i+1)*slotWidth). Any x past the last parameter slot,
        // the master slot included, gives -1.
        for (int i = 0; i < params.length; i++) {
            if (x >= i * slotWidth && x < i * slotWidth + slotWidth)

            {
                return i;
            }
        }
        return -1;
    }
    private boolean isInsideRing(float x, float y) {
        // Tests a 1 by 1 pixel box at the touch point against a square of half-side 2*unitSize
        // centred on the peg at (3.5*slotWidth, 2*centerY); it covers the cap rather than the
        // whole hexagon.
        RectF touchPoint = new RectF(x, y, x + 1, y + 1);
        float pad = unitSize * 2;
        RectF ringBounds = new RectF();
        ringBounds.set(3 * slotWidth + slotWidth / 2 - pad, centerY * 2 - pad, 3 * slotWidth + slotWidth / 2 + pad, centerY * 2 + pad);
        return touchPoint.intersect(ringBounds);
    }
    private void updateDrag(float y) {
        // Dragging up raises the value: with lastY 200 and y 190 the delta is 10 and the value
        // gains 15. The step is truncated to an int, the result is clamped to 0..99 and written
        // into params so the next draw shows it, and lastY moves so the next delta starts from
        // here.
        float delta = drag.lastY - y;
        drag.value += (int) (delta * 1.5);
        if (drag.value < 0) drag.value = 0;
        else if (drag.value >= 100) drag.value = 99;
        params[drag.index].setValue((int) drag.value);
        drag.lastY = y;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Lazy init once on first draw (canvas is available and sizes are set)
        if (!gradientReady) {
            textPaint.setTextSize(textSize);
            titlePaint.setTextSize(titleTextSize);
            // The sheen runs diagonally across the 4*unitSize box around the peg cap, mirrored
            // from white to black; it depends on measured sizes, so it cannot be built in
            // initPaints.
            sheenShader = new LinearGradient(
                    3 * slotWidth + slotWidth / 2 - unitSize * 2, centerY * 2,
                    3 * slotWidth + slotWidth / 2 + unitSize * 2, centerY * 2 + unitSize * 4,
                    0xFFFFFFFF, 0xFF000000, Shader.TileMode.MIRROR);
            gradientReady = true;
        }
        // Reuse cached RectF instead of allocating a new one
        bounds.set(0, 0, getWidth(), getHeight());
        // Vertical inset of the master track, a quarter of centerY.
        float inset = centerY / 4;
        // === Faders ===
        for (int i = 0; i < params.length; i++) {
            float x = i * slotWidth;

            // Wood cup
            canvas.drawCircle(x + slotWidth / 2, unitSize * 6.5f, unitSize * 5f, woodPaint);

            // Fill arcs
            arcRect.set(
                    x + slotWidth / 2 - unitSize * 5 + strokeScale,
                    1.5f * unitSize + strokeScale,
                    x + slotWidth / 2 + unitSize * 5 - strokeScale,
                    unitSize * 11.5f - strokeScale
            );
            // Ticks are drawn as wedges with useCenter true; the cap drawn next, at radius
            // 3.6*unitSize, hides their inner part and leaves a band of ticks near the cup edge.
            int ticks = toTickCount(params[i].getValue()) + 1;
            for (int j = 0; j < ticks; j++) {
                canvas.drawArc(arcRect, startAngle + j * 5f, arcSweep, true, indicatorPaint);
            }

            // Cap
            canvas.drawCircle(x + slotWidth / 2, unitSize * 6.5f, unitSize * 3.6f, woodPaint);

            // Ivory side notches
            canvas.drawArc(arcRect, -220, 5, true, ivoryPaint);
            // The two ivory wedges at -220 and 35 degrees bracket the tick range, which runs from
            // -215 to 33 degrees at full scale.
            canvas.drawArc(arcRect, 35, 5, true, ivoryPaint);

            // Ring + gradient
            int yellow = ringPaint.getColor();
            // A new gradient is built for each knob because its centre moves with the slot; it
            // fades from near-white at the centre to the ring colour at the edge.
            ringGradient = new RadialGradient(
                    x + slotWidth / 2, unitSize * 6.5f, unitSize * 3.4f,
                    0xEEFFFFFF, yellow, Shader.TileMode.CLAMP);
            ringPaint.setShader(ringGradient);
            canvas.drawCircle(x + slotWidth / 2, unitSize * 6.5f, unitSize * 3.4f, ringPaint);

            // Label
            String text = params[i].getName().toUpperCase();
            // Width is measured with a two-digit placeholder, so the label's left edge stays put
            // whether the value has one or two digits.
            float tw = textPaint.measureText(text + " 00");
            text = text + " " + params[i].getValue();
            canvas.drawText(text,
                    x + (slotWidth - tw) / 2,
                    unitSize * 14.5f, textPaint);
        }
        // === Master ===
        // Track
        barRect.set(3 * slotWidth + unitSize, inset, 4 * slotWidth - unitSize, getHeight() - inset);
        canvas.drawRoundRect(barRect, 10, 10, ivoryPaint);

        // Power indicator
        glowGradient = new RadialGradient(
                3 * slotWidth + slotWidth * 0.75f, unitSize * 3,
                unitSize * 1.3f,
                isActive() ? 0xFFFFFFFF : 0x66FFFFFF,
                isActive() ? 0xFFFF0000 : 0x66FF0000,
                Shader.TileMode.CLAMP);
        // When the effect is off, both gradient colours drop to alpha 0x66 and the light dims; the
        // shadow circle drawn first is 0.3*unitSize wider and shows as a rim.
        glowPaint.setShader(glowGradient);
        canvas.drawCircle(3 * slotWidth + slotWidth * 0.75f, unitSize * 3, unitSize * 1.3f, shadowPaint);
        canvas.drawCircle(3 * slotWidth + slotWidth * 0.75f, unitSize * 3, unitSize * 1.0f, glowPaint);

        // Peg
        Path peg = hexagonPath(3 * slotWidth + slotWidth / 2, centerY * 2, unitSize * 3.5f);
        canvas.drawPath(peg, pegPaint);
        // strokePaint is shared by the 4 pixel peg outline and the 2 pixel cap outline, so its
        // width is set before each use.
        strokePaint.setStrokeWidth(4);
        canvas.drawPath(peg, strokePaint);

        // Cap
        canvas.drawCircle(3 * slotWidth + slotWidth / 2, centerY * 2, unitSize * 2.5f, highlightPaint);
        glossPaint.setShader(sheenShader);
        canvas.drawCircle(3 * slotWidth + slotWidth / 2, centerY * 2, unitSize * 2f, glossPaint);
        strokePaint.setStrokeWidth(2);
        canvas.drawCircle(3 * slotWidth + slotWidth / 2, centerY * 2, unitSize * 2f, strokePaint);

        // Master label
        String masterText = getName().toUpperCase();
        float masterTextWidth = titlePaint.measureText(masterText);
        // The title is centred in slot 3, with its measured width truncated to whole pixels.
        canvas.drawText(masterText,
                3 * slotWidth + (slotWidth - (int) masterTextWidth) / 2,
                unitSize * 14.5f, titlePaint);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // A spec of 0 is UNSPECIFIED mode with size 0; then no sizes are derived and the parent's
        // spec passes through unchanged.
        if (heightMeasureSpec != 0) {
            // Height follows from width: at 1080 px, slotWidth is 270, textSize 46, titleTextSize
            // 54, padding 9 and viewHeight 335, so unitSize is about 20.94 and centerY is 83,
            // because viewHeight/4 is integer division.
            int width = MeasureSpec.getSize(widthMeasureSpec) / 4;

            // Compute positions and sizes
            slotWidth = width;
            textSize = (int) (slotWidth / 6) + 1;
            titleTextSize = (int) (slotWidth / 5);
            padding = (int) (textSize * 0.2);
            int viewHeight = (int) (slotWidth + textSize + padding + 10);

            unitSize = viewHeight / 16f;
            centerY = viewHeight / 4;
            gradientReady = false;

            // Replaces the height size with viewHeight but keeps the parent's mode.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.getMode(heightMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    // --- Touch handling ---
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PointF touchPos = new PointF();
        touchPos.x = event.getX(0);
        touchPos.y = event.getY(0);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // performClick runs on every down so that accessibility click handling still works
                // with this custom touch code.
                performClick();
                // A down in a parameter slot starts a drag from that knob's current value.
                // Elsewhere, only a hit on the peg cap toggles the effect: it notifies the
                // listener, vibrates for 50 ms and redraws.
                int i = paramIndexAt(event.getX());
                if (i == -1) {
                    if (isInsideRing(event.getX(), event.getY())) {
                        enabled = !enabled;
                        listener.onEnabledChanged(getId(),enabled);

                        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (vibrator != null && vibrator.hasVibrator()) {
                            // API 26 and later take a VibrationEffect; earlier versions use the
                            // duration overload.
                            if (Build.VERSION.SDK_INT >= 26) {
                                vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
                            } else {
                                vibrator.vibrate(50);
                            }
                        }
                        invalidate();
                    }
                } else {
                    drag = new DragState(i, touchPos.y, params[i].getValue());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel, when a parent takes the gesture over, ends a drag as a release does.
                // Releasing with no drag in progress, such as after a toggle, sends nothing.
                if (drag == null) break;
                // The listener hears the value only at release, with the final clamped drag value;
                // params is set again so that it matches what was reported.
                listener.onParamChanged(getId(),drag.index,drag.value);
                params[drag.index].setValue((int) drag.value);

                drag = null;
                break;
            case MotionEvent.ACTION_MOVE:
                float y0 = event.getY(0);
                // Moves in a gesture that did not start on a knob, such as a peg toggle, are
                // ignored.
                if (drag == null) break;
                updateDrag(y0);
                invalidate();
                break;
        }
        // Returning true for every event keeps this view receiving the moves and the release of
        // each gesture.
        return true;
    }
    // --- State of the knob being dragged ---
    class DragState {
        /**
         * Parameter being dragged, fixed at the down event.
         */
        final int index;
        /**
         * Y of the previous event, the base for the next delta.
         */
        float lastY;
        /**
         * Running value, changed only in whole steps by updateDrag and kept within 0..99.
         */
        float value;
        DragState(int index, float lastY, float value) {
            this.index = index;
            this.lastY = lastY;
            this.value = value;
        }
    }
    @Override
    public void setId(int id) {
        // The effect index stored here is returned by getId; it indexes every GuitarData table and
        // is sent with each listener call.
        viewId=id;
    }

    @Override
    public int getId() {
        return viewId;
    }
    private void setLabel(String label) {
        this.label = label;
    }
    private void setActive(boolean enabled) {
        this.enabled = enabled;
    }
}
