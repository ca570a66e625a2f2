/*
 * Draws a horizontal wavy seek bar and lets the user drag along it to pick a value between 0 and
 * max. The wave is rebuilt into curvePath on each size change, and a PathMeasure over that path
 * turns the progress fraction into a length. onDraw uses that length to cut out the filled part
 * and to place the thumb. Touches map the x coordinate linearly between the same 14dp insets used
 * for the path, then go through the same clamping and listener call as setProgress, differing only
 * in the fromUser flag. Colors are kept both in int fields and in the Paints, so setColors writes
 * both and redraws.
 */
package com.elleNix.Auralyn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Custom curved / squiggly progress view.
 *
 * - Renders a wavy track with a dim background stroke, an active progress
 *   stroke, and a glowing thumb at the current position.
 * - Supports dragging (tap + drag seeking) via {@link OnProgressChangeListener}.
 * - Colors can be changed at runtime via {@link #setColors(int, int, int, int)}.
 */
public class CurvedProgressView extends View {

    /**
     * During a drag, onStartTrackingTouch fires after the first progress update, and
     * onStopTrackingTouch receives the progress set from the final up or cancel position;
     * onProgressChanged also fires for programmatic changes, with fromUser false.
     */
    public interface OnProgressChangeListener {
        void onProgressChanged(float progress, boolean fromUser);
        void onStartTrackingTouch();
        void onStopTrackingTouch(float progress);
    }

    private Paint trackPaint;
    private Paint progressPaint;
    private Paint thumbPaint;
    private Paint thumbGlowPaint;

    private Path curvePath;
    private Path progressPath;
    private PathMeasure pathMeasure;

    /**
     * setProgressInternal and setMax keep progress within 0..max, and max is forced positive, so
     * the division in onDraw never divides by zero.
     */
    private float progress = 0f;
    private float max = 100f;

    private boolean draggable = true;
    private OnProgressChangeListener listener;

    // Colors
    private int trackColor;
    private int progressColor;
    private int thumbColor;
    private int thumbGlowColor;

    public CurvedProgressView(Context context) {
        super(context);
        init();
    }

    public CurvedProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CurvedProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Default colors
        trackColor = Color.parseColor("#665A6458");
        progressColor = Color.parseColor("#A8E890");
        thumbColor = Color.parseColor("#A8E890");
        thumbGlowColor = Color.parseColor("#55A8E890");

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(dp(6));
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeJoin(Paint.Join.ROUND);
        trackPaint.setColor(trackColor);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(dp(6));
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);
        progressPaint.setColor(progressColor);

        thumbGlowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbGlowPaint.setStyle(Paint.Style.FILL);
        thumbGlowPaint.setColor(thumbGlowColor);

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(thumbColor);

        curvePath = new Path();
        progressPath = new Path();
        pathMeasure = new PathMeasure();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /**
     * Update all view colors dynamically.
     */
    public void setColors(int track, int progress, int thumb, int thumbGlow) {
        this.trackColor = track;
        this.progressColor = progress;
        this.thumbColor = thumb;
        this.thumbGlowColor = thumbGlow;
        trackPaint.setColor(track);
        progressPaint.setColor(progress);
        thumbPaint.setColor(thumb);
        thumbGlowPaint.setColor(thumbGlow);
        invalidate();
    }

    public void setMax(float max) {
        // A zero or negative max becomes 1; for example, setMax(0) with progress 40 leaves max 1
        // and progress 1, and this clamp does not notify the listener.
        this.max = max <= 0 ? 1 : max;
        if (progress > this.max) progress = this.max;
        invalidate();
    }

    public float getMax() {
        return max;
    }

    /**
     * Programmatic updates still notify the listener, with fromUser false.
     */
    public void setProgress(float newProgress) {
        setProgressInternal(newProgress, false);
    }

    public float getProgress() {
        return progress;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Clamps to [0, max]; with max 100, -5 becomes 0 and 130 becomes 100. It redraws and notifies
     * even when the value is unchanged.
     */
    private void setProgressInternal(float newProgress, boolean fromUser) {
        if (newProgress < 0) newProgress = 0;
        if (newProgress > max) newProgress = max;
        this.progress = newProgress;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(progress, fromUser);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rebuildPath(w, h);
    }

    /**
     * Example at width 1000px and density 2: startX 28, endX 972, span 944, segmentWidth 23.6,
     * amplitude 8. Each of the 40 segments is a quadratic curve between two centerline points with
     * its control point halfway across, so the wave crosses the centerline at every segment
     * boundary and peaks halfway to the control offset, 4px here.
     */
    private void rebuildPath(int width, int height) {
        float startX = dp(14);
        float endX = width - dp(14);
        float centerY = height / 2f;
        float span = endX - startX;
        int segments = 40;
        float segmentWidth = span / segments;
        float amplitude = dp(4);

        curvePath.reset();
        curvePath.moveTo(startX, centerY);

        for (int i = 0; i < segments; i++) {
            float x = startX + segmentWidth;
            float control = startX + segmentWidth / 2f;
            // Even segments bend toward smaller y, which is upward on screen, and odd ones bend
            // down, which alternates the bumps.
            float distanceFromCenter = (i % 2 == 0) ? -amplitude : amplitude;
            curvePath.quadTo(control, centerY + distanceFromCenter, x, centerY);
            // Reuses the local startX as the running x cursor, so the next segment starts where
            // this one ended.
            startX = x;
        }

        // Passing false for forceClosed keeps the closing line back to the start out of the
        // measured length.
        pathMeasure.setPath(curvePath, false);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Background wavy track
        canvas.drawPath(curvePath, trackPaint);

        // Active progress wavy track (clipped)
        progressPath.reset();
        float fullLength = pathMeasure.getLength();
        // With progress 25, max 100 and a 1000px path, 250px of the wave is filled.
        float progressLength = (progress / max) * fullLength;
        if (progressLength > 0) {
            // With startWithMoveTo true, the extracted segment begins with its own moveTo at the
            // start of the wave.
            pathMeasure.getSegment(0, progressLength, progressPath, true);
            canvas.drawPath(progressPath, progressPaint);
        }

        // Thumb (glow + center)
        float[] pos = new float[2];
        float[] tan = new float[2];
        // At progress 0 the thumb sits on the wave's first point.
        pathMeasure.getPosTan(Math.max(0, progressLength), pos, tan);
        canvas.drawCircle(pos[0], pos[1], dp(10), thumbGlowPaint);
        canvas.drawCircle(pos[0], pos[1], dp(6), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed, so it can go to other handlers.
        if (!draggable) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops scrolling ancestors from intercepting the rest of the gesture while the
                // user drags horizontally.
                getParent().requestDisallowInterceptTouchEvent(true);
                updateFromTouch(event.getX(), true);
                if (listener != null) listener.onStartTrackingTouch();
                return true;
            case MotionEvent.ACTION_MOVE:
                updateFromTouch(event.getX(), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel both apply the last x before reporting the final progress.
                updateFromTouch(event.getX(), true);
                if (listener != null) listener.onStopTrackingTouch(progress);
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Example at width 1000 and density 2: left 28, right 972, so x 500 gives 472/944 = 0.5, which
     * is 50 when max is 100. Touches outside the insets clamp to 0 or max, and before layout
     * (width 0) nothing changes.
     */
    private void updateFromTouch(float x, boolean fromUser) {
        float width = getWidth();
        if (width <= 0) return;
        float left = dp(14);
        float right = width - dp(14);
        float fraction = (x - left) / (right - left);
        if (fraction < 0) fraction = 0;
        if (fraction > 1) fraction = 1;
        setProgressInternal(fraction * max, fromUser);
    }
}
