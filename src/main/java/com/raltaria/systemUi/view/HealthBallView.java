/*
 * Draws a circle filled from the bottom like a level gauge, where currentValue from 0 to 100 sets
 * the height of the fill. Each draw steps currentValue one unit toward targetValue and schedules
 * another draw 100 ms later until the two match, so the level rises or falls gradually. Both
 * values are static, so every instance shows the same level.
 */
package com.raltaria.systemUi.view;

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

    String backgroundColor = "#666666";
    String progressColor = "#FF4127";
    // 当前值会逐步向目标值靠近
    static double targetValue = 0;
    static double currentValue = 0;
    boolean initialized = false;
    int width,height;
    int padding = 0;
    int insetLeft = 0,insetTop = 0,insetX,insetY;
    int accentColor = 0xffffffff;
    Paint paint;
    /**
     * US symbols keep the decimal point a dot, so the formatted text parses back with
     * Double.valueOf in any locale.
     */
    DecimalFormat formatter = new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.US));
    double ratio = 0;
    float startAngle = 0;
    float sweepAngle = 0;

	private void init() {
		if (!initialized) {
			initialized = true;
            accentColor = Color.parseColor("#009fdf");
            
            paint = new Paint();
            paint.setAntiAlias(true);
    
			postInvalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        width = getWidth();
        height = getHeight();

        // Insets are 1/37.5 of each side, e.g. 300 px gives 8 px, leaving a margin around the
        // circle.
        insetX = (int)((double)width/37.5D);
        insetY = (int)((double)height/37.5D);
        insetLeft = insetX;
        insetTop = insetY;
        
        paint.setStrokeWidth(insetY);
        paint.setStyle(Paint.Style.FILL);
        
        //1 背景圆
        RectF region = new RectF(insetLeft, insetTop, width - insetLeft, height - insetTop);
        paint.setColor(Color.parseColor(backgroundColor));
        // With FILL, a 360° arc paints the whole oval as the empty background.
        canvas.drawArc(region, 0, 360, false, paint);
        
        //2 按当前值从底部往上填充
        region = new RectF(insetLeft, insetTop, width - insetLeft, height - insetTop);
        paint.setColor(Color.parseColor(progressColor));
        
        // 不超过一半：填充下半圆中的弓形
        if(currentValue <= 50){
            // Ratio is rounded to two decimals. Example: value 25 gives ratio 0.50, a chord half a
            // radius below the centre, asin(1 - 0.50) 30°, start 30°, sweep 120°, a chord segment
            // centred on the bottom (90°).
            ratio = Double.valueOf(formatter.format(currentValue/50));
            startAngle = (float)Math.toDegrees(Math.asin(1 - ratio));
            sweepAngle = 180f - startAngle * 2;
            canvas.drawArc(region, startAngle, sweepAngle, false, paint);
            
        }else{
        	// 超过一半：下半圆加上上半圆中的一部分
            ratio = Double.valueOf(formatter.format((currentValue - 50)/50));
            startAngle = -(float)Math.toDegrees(Math.asin(ratio));
            sweepAngle = 180f + (-startAngle) * 2;
            canvas.drawArc(region, startAngle, sweepAngle, false, paint);
        }
        
        // One unit per frame, so going from 0 to 80 takes 80 frames, at least 8 s.
        if(currentValue < targetValue){
        	currentValue ++;
            postInvalidateDelayed(100);
        }else if(currentValue > targetValue){
        	currentValue --;
            postInvalidateDelayed(100);
        }
        
    }

}
