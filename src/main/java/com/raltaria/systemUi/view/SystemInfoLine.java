/*
 * Draws one usage row: a title, a bitmap track with a progress bar whose length follows a
 * percentage, and the number with a percent sign. setPercent only records the target; onDraw then
 * grows or shrinks the bar one percent per frame, redrawing every 12 ms, while the number shows
 * the target at once. applyStyle decodes and scales the bitmaps and sets fonts and colours for the
 * normal or highlighted look; onLayout calls it once the view has a size, and the panel calls it
 * again whenever the highlight moves.
 */
package com.raltaria.systemUi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.raltaria.model.ShiTouApplication;
import com.raltaria.shitouui.R;
import com.raltaria.utils.display.FontManager;

/**
 * 单行系统信息条
 */
public class SystemInfoLine extends View {
    
  String cpuLabel = "CPU";
  String storageLabel = "存储";
  String memoryLabel = "内存";

    String title = "";
    Bitmap backgroundBitmap;
    Bitmap progressBitmap;
    /**
     * Stays true, so every applyStyle call also re-runs its setup block.
     */
    boolean firstApply = true;
    
    // 背景条的尺寸
    int bgWidth;
    int bgHeight;
    int innerBarWidth;
    int bgBitmapHeight;
    int bgBitmapWidth;
    Matrix bgMatrix = new Matrix();
    Rect bgSrcRect;
    RectF bgDestRect;
    
    // 进度条的尺寸
    int markerSize,markerThickness;
    int barWidth,progressBarHeight;
    int progressBarWidth;

    
    int progressBitmapWidth,progressBitmapHeight;
    Matrix progressMatrix = new Matrix();
    Rect progressSrcRect;
    RectF progressDestRect;
    
    // context
    Context context = null;
    
    
    // 绘制进度条
    int targetPercent = 0; // 目标百分比
    int displayedPercent = 0; // 当前显示百分比
    int barY;
    float progressX;
    float titleBaseline;
    float valueBaseline;
    
    // 图片、标题、数字和百分号的画笔
    private Paint bitmapPaint = null;
    private Paint titlePaint;
    private Paint valuePaint;
    private Paint percentPaint;
    

    
    // 标题和数值样式
    Typeface regularTypeface = null;
    Typeface boldTypeface;
    float labelTextSize;
    float unitTextSize;
    float selectedValueTextSize;
    float percentTextSize;
    int selectedTextColor;
    int highlightColor; // 数字颜色
    
    // 白色的透明度
    String selectedAlpha = "ff"; // "ff"=255
    String normalAlpha = "99";
    int normalTextColor;
    
    
    boolean highlighted = false; //是否高亮
    
    int dividerSize;
    int smallGap;
    int labelGap;
    
    // 在View里面用到的静态间隔参数
    int markerX;
    float labelX;
    float barX;
    float valueX;
    int bgStartX;
    float percentX;
    int titleStartX;
    int barStartX;
    int pivotX;
    int numberStartX;
    int valueStartX;
    /**
     * Source-bitmap pixels per percent; the bar's right edge is progressX plus this times the
     * shown percentage.
     */
    double pixelsPerPercent;
    int paddingX;
    int paddingY;



    public SystemInfoLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0,false, -1);
    }

    public SystemInfoLine(Context context, boolean highlighted, int titleIndex) {
        this(context, null, 0,highlighted, titleIndex);
    }
    
    public SystemInfoLine(Context context, AttributeSet attrs, int defStyle, boolean highlighted, int titleIndex) {
        super(context, attrs, defStyle);
        // The context field is still null here in every construction, so this block always runs
        // and stores the highlight flag and context that initResources and applyStyle read.
        if (this.context == null) {
            this.highlighted = highlighted;
            this.context = context;

      // titleIndex 1, 2 and 3 pick the CPU, storage and memory labels; any other value, like the
      // -1 from the XML constructor, leaves the title empty.
      switch (titleIndex)
      {
        case 1:
          title = cpuLabel;
          break;
        case 2:
          title = storageLabel;
          break;
        case 3:
          title = memoryLabel;
          break;

        default:
          break;
      }
            
            initResources();
        }
    }
    
    /**
     * Builds typefaces, text sizes, colours, scaled dimensions and paints; must run before
     * applyStyle, which uses all of them.
     */
    private void initResources() {
        // 加载字体
        FontManager.getInstance(context);
        boldTypeface = FontManager.ledTypeface;
        regularTypeface = FontManager.defaultTypeface;
        
        // 小号字体和百分号字体大小
        unitTextSize = ShiTouApplication.scaleToRealHeight(12);
        percentTextSize = ShiTouApplication.scaleToRealHeight(14);

        // 字体大小
        labelTextSize = ShiTouApplication.scaleToRealHeight(20);
        selectedValueTextSize = ShiTouApplication.scaleToRealHeight(22);

        // 选中的字体颜色(文字和%)
        String selectedTextColorString = "#" + selectedAlpha + "ffffff";
        selectedTextColor = Color.parseColor(selectedTextColorString);
        // 选中的字体颜色(数字)
        String highlightColorString = "#" + selectedAlpha + "ff4127";
        highlightColor = Color.parseColor(highlightColorString);
        // 非选中字体的颜色
        String normalTextColorString = "#" + normalAlpha + "ffffff";
        normalTextColor = Color.parseColor(normalTextColorString);
        
        dividerSize = ShiTouApplication.scaleToPixelHeight(8);
        smallGap = ShiTouApplication.scaleToPixelHeight(4);
        labelGap = ShiTouApplication.scaleToPixelHeight(6);
        innerBarWidth = ShiTouApplication.scaleToPixelHeight(101);
        
        // 背景条
        bgWidth = ShiTouApplication.scaleToPixelHeight(134);
        bgHeight = ShiTouApplication.scaleToPixelHeight(16);
        
        // Bar尺寸
        markerSize = ShiTouApplication.scaleToPixelHeight(12);
        barWidth = ShiTouApplication.scaleToPixelHeight(92);
        markerThickness = ShiTouApplication.scaleToPixelHeight(4);
        progressBarWidth = ShiTouApplication.scaleToPixelHeight(122);
        progressBarHeight = ShiTouApplication.scaleToPixelHeight(5);

        // 计算进度条在背景条里居中的位置
        paddingX = ShiTouApplication.scaleToPixelHeight(4);
        paddingY = ShiTouApplication.scaleToPixelHeight(3);
        // Centres the marker and bar inside their boxes, e.g. padding 3, track 16 and bar 5 give
        // barY 3 + 5.5 = 8.5, truncated to 8.
        markerX = (int) (paddingX + (markerSize - markerThickness) / 2.0);
        barY = (int) (paddingY + (bgHeight - progressBarHeight) / 2.0);
        
        // 文字和图片绘制的横坐标
        titleStartX = (ShiTouApplication.scaleToPixelHeight(37));
        
        barStartX = (ShiTouApplication.scaleToPixelHeight(56));  //进度条的横坐标
        
        valueStartX = (ShiTouApplication.scaleToPixelHeight(32));
        
        bgStartX = (ShiTouApplication.scaleToPixelHeight(50));  //背景条的横坐标
        
        pivotX = (ShiTouApplication.scaleToPixelHeight(140));
        
        numberStartX = (ShiTouApplication.scaleToPixelHeight(193));  //数字的横坐标
        
        // Paint，字体
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setStyle(Paint.Style.FILL);
        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        
        percentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


    }
    
        // 计算文字在行高内竖向居中时的基准线
        private void computeBaselines() {

        // Example: ascent −15, descent 4 and bottom 5 give a distance of 19 and 14 below, plus
        // half of 20 − 19, so a baseline of 14.5. Both baselines read titlePaint, whose size
        // applyStyle sets just before calling this.
        int rowHeight = ShiTouApplication.scaleToPixelHeight(20);

        Paint.FontMetrics fontMetrics = titlePaint.getFontMetrics();
        float baselineDistance = fontMetrics.descent - fontMetrics.ascent;
        float spaceBelowBaseline = baselineDistance - fontMetrics.bottom;
        float totalSpaceBelowBaseline = spaceBelowBaseline;
        totalSpaceBelowBaseline += (rowHeight - baselineDistance) / 2.0f;
        titleBaseline = totalSpaceBelowBaseline;

        fontMetrics = titlePaint.getFontMetrics();
        baselineDistance = fontMetrics.descent - fontMetrics.ascent;
        spaceBelowBaseline = baselineDistance - fontMetrics.bottom;
        totalSpaceBelowBaseline = spaceBelowBaseline;
        totalSpaceBelowBaseline += (rowHeight - baselineDistance) / 2.0f;
        valueBaseline = totalSpaceBelowBaseline;
    }
    
    

    /**
     * Clamps values above 100 to 100; smaller values, including negatives, are kept. Only the
     * target changes; onDraw moves displayedPercent toward it.
     */
    public void setPercent(int percent) {

        if (percent > 100) {
            percent = 100;
        }

        this.targetPercent = percent;
        // A delay of 0 still goes through the view's message queue rather than drawing at once.
        postInvalidateDelayed(0);
        
    }
    
    // 决定字体和Bitmap
    public void applyStyle(boolean highlighted) {
         
        // Normal rows get the tinted bitmaps, regular font and translucent white number; the
        // highlighted row gets the full bitmaps, bold font, highlightColor and a larger number
        // size.
        if (!highlighted) {
            percentPaint.setTypeface(regularTypeface); 
            valuePaint.setTypeface(regularTypeface);     
            percentPaint.setColor(normalTextColor);
            titlePaint.setColor(normalTextColor);
            valuePaint.setColor(normalTextColor);
            valuePaint.setTextSize(labelTextSize);
        
            // Bitmaps are decoded fresh on every call, so the scaling below starts from the
            // resource size instead of compounding on an earlier scaled copy.
            backgroundBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.systeminfo_bg_tint);
            progressBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.systeminfo_progress_tint);
           
        } else {
            percentPaint.setTypeface(boldTypeface);
            valuePaint.setTypeface(boldTypeface);     
            percentPaint.setColor(selectedTextColor);
            titlePaint.setColor(selectedTextColor);
            valuePaint.setColor(highlightColor);
            valuePaint.setTextSize(selectedValueTextSize);
            
            backgroundBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.systeminfo_bg);
            progressBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.systeminfo_progress);
        }

        // Because firstApply stays true, this runs on every call: it re-measures the just-decoded
        // bitmaps and rebuilds both scale matrices.
        if (firstApply) {        	
            // Title and percent sizes do not depend on the highlight; the number size is set per
            // style above.
            titlePaint.setTextSize(labelTextSize);
            percentPaint.setTextSize(percentTextSize);
            
// 重新计算基准线
            computeBaselines();
           
            labelX = 0;    
            // Positions come from initResources' scaled constants: title at 0, track at bgStartX,
            // bar at barStartX and number at numberStartX.
            barX = bgStartX;
            progressX = barStartX;
            valueX = numberStartX; 
            
            
// 按目标尺寸建立缩放矩阵
            bgBitmapHeight = backgroundBitmap.getHeight();
            bgBitmapWidth = backgroundBitmap.getWidth();
            progressBitmapHeight = progressBitmap.getHeight();
            progressBitmapWidth = progressBitmap.getWidth();
            pixelsPerPercent = (double) progressBitmapWidth / 100.0; //每1%对应的原图像素宽度
            
            //背景条
            bgMatrix.reset(); 
            progressMatrix.reset();
            float srcWidth = bgBitmapWidth;
            float srcHeight = bgBitmapHeight;
            float widthTarget = bgWidth; 
            float heightTarget = bgHeight;              
            // Scale is target over source on each axis, e.g. a 268×32 image fitted to a 134×16
            // target gives 0.5 on both.
            float scaleWidth = widthTarget / srcWidth;
            float scaleHeight = heightTarget / srcHeight;
            bgMatrix.postScale(scaleWidth, scaleHeight);
            
            //进度条
            srcWidth = progressBitmapWidth;
            srcHeight = progressBitmapHeight;
            widthTarget = progressBarWidth;
            heightTarget = progressBarHeight;
            scaleWidth = widthTarget / srcWidth;
            scaleHeight = heightTarget / srcHeight;
            progressMatrix.postScale(scaleWidth, scaleHeight);
 
            // Source rectangles use the decoded resource size, captured before the bitmaps are
            // replaced by scaled copies below.
            bgSrcRect = new Rect(0, 0, bgBitmapWidth, bgBitmapHeight);//源矩形
            progressSrcRect = new Rect(0, 0, progressBitmapWidth,progressBitmapHeight);//源矩形
        }
        
        // 按矩阵缩放背景图
        backgroundBitmap = Bitmap.createBitmap(
                backgroundBitmap, 0, 0,
                backgroundBitmap.getWidth(), backgroundBitmap.getHeight(),
                bgMatrix, false);

        // The track is placed at barX and sized with the resource dimensions read above.
        bgDestRect = new RectF(barX,paddingY,barX + bgBitmapWidth,paddingY + bgBitmapHeight);
        // 进度条
        progressBitmap = Bitmap.createBitmap(
                progressBitmap, 0, 0,
                progressBitmap.getWidth(), progressBitmap.getHeight(),
                progressMatrix, false);
        
        // Bar length follows displayedPercent: at 2.44 px per percent and 40%, the right edge is
        // 97.6 px past progressX.
        progressDestRect = new RectF(progressX, barY, progressX + (float) (pixelsPerPercent * displayedPercent),barY + progressBitmapHeight);
    }
    
    
    /**
     * Assumes applyStyle has run, which onLayout triggers once the row has a size.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
       
        // 绘制标题文字
        canvas.drawText(title, labelX, titleBaseline, titlePaint);
       
        // 绘制数字
        canvas.drawText("" + targetPercent, valueX, valueBaseline, valuePaint);
        // The percent sign starts where the measured number ends, so it follows one-, two- or
        // three-digit values.
        percentX = valueX + valuePaint.measureText(""+targetPercent);

        // 绘制百分比符号%
        canvas.drawText("%",percentX,valueBaseline,percentPaint);

      float currentXPlusTheProgress = progressX + (int) (pixelsPerPercent * 100); //百分比进度条的最右边位置
      
        // While animating, each frame steps displayedPercent once and moves the right edge by
        // pixelsPerPercent; going from 0 to 60 takes 60 frames spaced at least 12 ms apart, over
        // 0.7 s.
        if (displayedPercent != targetPercent) {
            canvas.drawBitmap(backgroundBitmap, bgSrcRect,bgDestRect, bitmapPaint);
            
            
            if (displayedPercent < targetPercent) {
            	displayedPercent++;
            	progressDestRect.right = (float) (progressDestRect.right + pixelsPerPercent);
            	
                
            } else if (displayedPercent > targetPercent) {
                displayedPercent--;
                progressDestRect.right = (float) (progressDestRect.right - pixelsPerPercent);    //动态调整绘制矩形的右边坐标，来调整进度条长度
               
            }
            // 防越界保护
            if (progressDestRect.right>progressX + progressBitmapWidth) {
            	progressDestRect.right = progressX + progressBitmapWidth;
            }
            if (progressDestRect.right>currentXPlusTheProgress) {
            	progressDestRect.right = currentXPlusTheProgress;
            }
            // The bar is drawn after the step and the clamps, so each frame already shows the new
            // length.
            canvas.drawBitmap(progressBitmap,progressSrcRect, progressDestRect, bitmapPaint);
            
        
            
            // 未到目标值，继续动画
            postInvalidateDelayed(12);
        } else {
           
           // 已到目标值，直接按目标百分比绘制
        	progressDestRect.right = progressX + (int) (pixelsPerPercent * targetPercent);
            if(progressDestRect.right > currentXPlusTheProgress) { 
                progressDestRect.right = currentXPlusTheProgress;
            }
           canvas.drawBitmap(backgroundBitmap, bgSrcRect, bgDestRect,bitmapPaint);
           canvas.drawBitmap(progressBitmap, progressSrcRect, progressDestRect, bitmapPaint);
        }
    }
    
    // 首次布局出尺寸后加载样式和图片
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // backgroundBitmap is null until applyStyle has run; a zero-sized pass is skipped and
        // retried on the next layout.
        if (backgroundBitmap == null && getWidth() > 0 && getHeight() > 0) {
            applyStyle(highlighted);
        }
    }

}
