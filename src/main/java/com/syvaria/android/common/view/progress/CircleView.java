/*
 * Draws a ring with a full track circle and, over it, a progress arc whose length follows the last
 * setProgress ratio. The stroke is two density-independent pixels. onMeasure insets the arc bounds
 * by that width so the stroke stays inside the view.
 */
package com.syvaria.android.common.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class CircleView extends View {
    private final static int TRACK_COLOR = Color.parseColor("#FF006A20");
    private final static int PROGRESS_COLOR = Color.parseColor("#FF4DFF8D");

    private Paint paint;
    private float strokeWidth;
    private float sweepAngle;
    private RectF rectF;
    private int trackColor;
    private int progressColor;

    public CircleView(Context context) {
        super(context);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        this.strokeWidth = getResources().getDisplayMetrics().density * 2;
        paint.setStrokeWidth(strokeWidth);
        rectF = new RectF();
        trackColor = TRACK_COLOR;
        progressColor = PROGRESS_COLOR;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The bounds follow the measured size, so a ring only appears once the view has been
        // measured.
        rectF.set(strokeWidth, strokeWidth, getMeasuredWidth() - strokeWidth, getMeasuredHeight() - strokeWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        paint.setColor(trackColor);
        canvas.drawArc(rectF, 0, 360, false, paint);
        paint.setColor(progressColor);
        // -90 degrees is the top of the oval, so progress starts at twelve o'clock and a positive
        // sweep runs clockwise.
        canvas.drawArc(rectF, -90, sweepAngle, false, paint);
    }

    public void setProgress(float ratio) {
        // A ratio of 0.25 gives a 90-degree arc; invalidate schedules the redraw.
        sweepAngle = 360 * ratio;
        invalidate();
    }
}
