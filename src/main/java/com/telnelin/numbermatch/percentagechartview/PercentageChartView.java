/*
 * Draws a ring progress indicator. setProgress clamps the value, then either sets progress at once
 * or animates it there, and every change calls invalidate. onDraw then redraws the full grey
 * circle and an arc for the done share. Only one animator runs at a time: a new call cancels the
 * running one, and the next sweep starts from wherever progress stopped.
 */
package com.telnelin.numbermatch.percentagechartview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small ring showing a progress of 0 to 100: a grey track with the done part drawn over it.
 */
public class PercentageChartView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;
    private ValueAnimator animator;

    public PercentageChartView(Context context) {
        this(context, null);
    }

    public PercentageChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 4 density-independent pixels, converted to pixels for the screen.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.rgb(0xF5, 0xA6, 0x23));
    }

    /**
     * Sets the progress, kept within 0..100; with animate the ring sweeps to it.
     */
    public void setProgress(float value, boolean animate) {
        // Out-of-range values are clamped; for example, 130 becomes 100 and -5 becomes 0.
        float target = Math.max(0f, Math.min(100f, value));
        if (animator != null) {
            animator.cancel();
        }
        if (animate) {
            animator = ValueAnimator.ofFloat(progress, target);
            animator.setDuration(400);
            animator.addUpdateListener(a -> {
                progress = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            progress = target;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke width so the stroke, which is centred on the path,
        // stays inside the padded area.
        float half = trackPaint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        // A start angle of -90 begins at 12 o'clock, and a positive sweep runs clockwise; for
        // example, progress 25 gives a 90-degree arc.
        canvas.drawArc(bounds, -90, progress * 360 / 100, false, progressPaint);
    }
}
