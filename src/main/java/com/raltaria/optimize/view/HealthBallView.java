/*
 * Draws a round gauge filled from the bottom like liquid: a grey disc, then a red circular segment
 * whose height follows a level. setProgress sets the target and triggers a redraw. Each onDraw
 * draws the current level and, while it differs from the target, moves it one step and schedules
 * another frame 40 ms later. Both values are static, so every instance shares one level.
 */
package com.raltaria.optimize.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class HealthBallView extends View {
    String backgroundColor = "#666666";
    String progressColor = "#FF4127";

    private static double targetValue = 0.0;
    private static double currentValue = 0.0;

    Paint paint;

    int width;
    int height;

    int marginX;
    int marginY;

    boolean initialized = false;
    int extraOffset = 0;
    int strokeLeft = 0;
    int strokeTop = 0;
    int accentColor = 0xFFFFFFFF;
    /**
     * Rounds the ratio to two decimals, for example 0.5 becomes ".50". Locale.US fixes '.' as the
     * separator so Double.valueOf can parse it under any default locale.
     */
    DecimalFormat formatter = new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.US));
    double arcRatio = 0f;

    float startAngle = 0;
    float sweepAngle = 0;

    public HealthBallView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public HealthBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HealthBallView(Context context) {
        super(context);
        init();
    }

    private void init() {
        if (!initialized) {
            initialized = true;
            accentColor = Color.parseColor("#009fdf");
            paint = new Paint();
            paint.setAntiAlias(true);
            postInvalidate();
        }
    }

    public void setProgress(int progress) {
        // 高于50（且不为100）时按比例缩小
        if (progress > 50 && progress != 100) {
            progress = (int) (50 + (progress - 50)
                    * (0.78));
        }
        targetValue = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        width = getWidth();
        height = getHeight();

        // The inset is 1/37.5 of each side, so a 300 px wide view gets 8 px on the left and right.
        marginX = (int) (width / 37.5);
        marginY = (int) (height / 37.5);

        strokeLeft = marginX;
        strokeTop = marginY;
        paint.setStrokeWidth(marginY);
        paint.setStyle(Paint.Style.FILL);

        // draw background
        RectF background = new RectF(strokeLeft, strokeTop, -strokeLeft
                + width, -strokeTop
                + height);
        paint.setColor(Color.parseColor(backgroundColor));
        canvas.drawArc(background, 0, 360, false, paint);

        // draw current progress arc
        RectF progress = new RectF(strokeLeft, strokeTop, -strokeLeft
                + width, -strokeTop
                + height);

        paint.setColor(Color.parseColor(progressColor));

        // Angles run clockwise from 3 o'clock, so the segment is centred on 90°, the bottom. At
        // 25: ratio 0.5, the chord lies half a radius below the centre, asin(1 - 0.5) 30°, start
        // 30°, sweep 120°. At 0 the sweep is 0 and nothing is drawn.
        if (currentValue <= 50) {
            arcRatio = Double.valueOf(formatter.format((currentValue / 50)));
            startAngle = (float) Math.toDegrees(Math.asin(1 - arcRatio));
            sweepAngle = 180 - startAngle * 2;
            canvas.drawArc(progress, startAngle, sweepAngle, false, paint);
        } else {
            // Above 50 the chord rises above the centre. At 75 the ratio is 0.5, start is -30° and
            // sweep is 240°, so the arc runs from above 3 o'clock round the bottom.
            arcRatio = Double.valueOf(formatter
                    .format(((currentValue - 50) / 50)));
            startAngle = -(float) Math.toDegrees(Math.asin(arcRatio));
            sweepAngle = 180 + (-startAngle * 2);
            canvas.drawArc(progress, startAngle, sweepAngle, false, paint);
        }

        // setProgress stores whole numbers, and currentValue starts at 0 and moves by 1. The two
        // therefore meet exactly and the redraw loop stops.
        if (currentValue < targetValue) {
            currentValue += 1;
            postInvalidateDelayed(40);
        } else if (currentValue > targetValue) {
            currentValue -= 1;
            postInvalidateDelayed(40);
        }
    }

}
