/*
 * Singleton panel stacking storage, CPU and memory rows that rotate through three slots: the
 * middle slot is full size and highlighted, and the top and bottom slots are shrunk to
 * scaleFactor. One-shot layout listeners record each slot's pose. While the panel is visible,
 * SwitchTicker posts MSG_ANIMATE every switchInterval, and animateSwap moves middle to top and
 * bottom to middle while the old top fades out and back in at the bottom; SwapAnimatorListener
 * then renames the slots. start() adds the handler and the DataRefreshTask sampler.
 */
package com.raltaria.systemUi.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.raltaria.model.ShiTouApplication;
import com.raltaria.utils.optimize.SystemMonitor;

public class SystemInfoPanel extends RelativeLayout {
	
	// Context
	Context context = null;

	// 三行信息条及其位置、尺寸
    SystemInfoLine topLine, middleLine, bottomLine, swapLine, tempLine;
    SystemInfoLine cpuLine, storageLine, memoryLine;
    int lineOffset = 0;
    int topLineWidth, topLineHeight;
    int middleLineWidth, middleLineHeight;
    int bottomLineWidth, bottomLineHeight;
    int lineSpacing;
    /**
     * Slot poses recorded by the layout listeners; the top and third poses are already shrunk to
     * scaleFactor.
     */
    float topLineX, topLineY;
    float secondLineX, secondLineY;
    float thirdLineX, thirdLineY;
    float topLineScaleX, topLineScaleY;
    float secondLineScaleX, secondLineScaleY;
    float scaleFactor = 0.75f; //缩放比例
    float thirdLineScaleX, thirdLineScaleY;
    /**
     * Shared panel; getInstance keeps the Context from its first call.
     */
    static SystemInfoPanel instance = null;
    /**
     * Set only by setVisibility; both background loops read it to decide whether to post.
     */
    boolean visible = false;
    /**
     * True from animateSwap until the swap's end callback; PanelHandler ignores MSG_ANIMATE
     * meanwhile.
     */
    boolean animating = false;
    /**
     * Swap length in ms; the fade-out and fade-in each take half, so at 700 the returning row is
     * fully back 700 ms after the swap starts.
     */
    int animDuration = 700;
    /**
     * Sleep between MSG_ANIMATE posts; the 700 ms swap falls inside it, leaving the rows at rest
     * about 5 s.
     */
    int switchInterval = 5700;
    boolean firstRun = true;
    

    /**
     * Messages to refreshHandler (PanelHandler), sent by SwitchTicker and DataRefreshTask.
     */
    static final int MSG_ANIMATE = 1;
    static final int MSG_REFRESH = 2;
		
    /**
     * Creates the panel on the first call and returns that same panel afterwards; creation builds
     * the rows and starts the swap timer thread.
     */
    public static SystemInfoPanel getInstance (Context context)
    {
				if (instance == null) {
						instance = new SystemInfoPanel(context);
				}
				return instance;
    }

    private SystemInfoPanel(Context context) {
        this(context, null, 0);
    }
    
    private SystemInfoPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (this.context == null) {
            this.context = context;
            setupViews();
        }
    }
    
	private void startDataRefresh() {
		SystemMonitor systemMonitor = new SystemMonitor();
		Thread dataRefreshThread = new Thread(new DataRefreshTask(this, systemMonitor));
		dataRefreshThread.start();
	}

    /**
     * Called from the constructor and from PanelHandler when storageLine is null; adds three rows
     * stacked by RelativeLayout rules, assigns the initial slots, registers the layout listeners
     * and starts a swap timer thread.
     */
    final void setupViews(){
        lineSpacing = ShiTouApplication.scaleToPixelHeight(14);
        int leftMargin = ShiTouApplication.scaleToPixelHeight(80); //第一行的左边距
        
        int lineWidth = ShiTouApplication.scaleToPixelHeight(250);
        int lineHeight = ShiTouApplication.scaleToPixelHeight(20);
        // E.g. height 20 and spacing 14 give lineOffset 34, the gap the layout listeners use
        // between slot Ys.
        lineOffset = lineSpacing + lineHeight;
      
        int bgWidth = ShiTouApplication.scaleToPixelHeight(92); //条背景宽度
        int progressBarHeight = ShiTouApplication.scaleToPixelHeight(4); //条背景高度
        int paddingX = ShiTouApplication.scaleToPixelHeight(38);

        // 进度条的布局参数，没有用到
        RelativeLayout.LayoutParams barLayoutParams = new RelativeLayout.LayoutParams(bgWidth, progressBarHeight);
        barLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        barLayoutParams.setMargins(paddingX, 0, 0, 0);
        
        // 1 存储条
        storageLine = new SystemInfoLine(context, false,2);
        storageLine.setPercent(0);
        
        // 2 CPU条，初始为高亮
        cpuLine = new SystemInfoLine(context,true,1);
        cpuLine.setPercent(0);
        
        // 3 Mem条
        memoryLine = new SystemInfoLine(context,false,3);
        memoryLine.setPercent(0);

        RelativeLayout.LayoutParams singleLineParams = new RelativeLayout.LayoutParams(lineWidth, lineHeight);
        singleLineParams.setMargins(leftMargin, 0, 0, 0);
        storageLine.setId(2001);
        this.addView(storageLine, singleLineParams);
        
        RelativeLayout.LayoutParams cpuLineParams = new RelativeLayout.LayoutParams(lineWidth, lineHeight);
        cpuLineParams.addRule(RelativeLayout.ALIGN_LEFT, storageLine.getId());
        cpuLineParams.addRule(RelativeLayout.BELOW, storageLine.getId());
        cpuLineParams.setMargins(0, lineSpacing, 0, 0);
        cpuLine.setId(2002);
        this.addView(cpuLine, cpuLineParams);
        
        RelativeLayout.LayoutParams memLineParams = new RelativeLayout.LayoutParams(lineWidth, lineHeight);
        memLineParams.setMargins(0, lineSpacing, 0, 0);
        memLineParams.addRule(RelativeLayout.BELOW, cpuLine.getId());
        memLineParams.addRule(RelativeLayout.ALIGN_LEFT, storageLine.getId());
        memoryLine.setId(2003);
        this.addView(memoryLine, memLineParams);
        
        topLine = storageLine;
        middleLine = cpuLine;
        bottomLine = memoryLine;
 
        registerLayoutListeners();
        startSwitchTicker();
    }

    
    // 布局完成后记录三行的位置和缩放，各只执行一次
    private void registerLayoutListeners() {
        topLine.getViewTreeObserver().addOnGlobalLayoutListener(new TopLineLayoutListener(this));
        middleLine.getViewTreeObserver().addOnGlobalLayoutListener(new MiddleLineLayoutListener(this));
        bottomLine.getViewTreeObserver().addOnGlobalLayoutListener(new BottomLineLayoutListener(this));
    }
    
    private void startSwitchTicker() {
        Thread switchThread = new Thread(new SwitchTicker(this));        
        switchThread.start(); 
    }

    // 中间行移到顶部，底部行移到中间，顶部行淡出后移到底部
    final void animateSwap() {
		if (!visible) {
			animating = false;
			return;
		}
		animating = true;

		// Captured before SwapAnimatorListener renames the slots, so the fade acts on the row that
		// was on top when the swap began.
		final SystemInfoLine animatedTop = topLine;

		DecelerateInterpolator interpolator = new DecelerateInterpolator(0.45F);
		interpolator.getInterpolation(10.0F);

		// The middle row moves and shrinks from the middle pose to the top pose; the bottom row
		// moves and grows from the third pose to the middle pose.
		ObjectAnimator secondXAnimator = ObjectAnimator.ofFloat(middleLine, "x", new float[] { secondLineX, topLineX }).setDuration(animDuration);
		ObjectAnimator secondYAnimator = ObjectAnimator.ofFloat(middleLine, "y", new float[] { secondLineY, topLineY }).setDuration(animDuration);
		ObjectAnimator secondXScaleAnimator = ObjectAnimator.ofFloat(middleLine, "scaleX", new float[] { secondLineScaleX, topLineScaleX }).setDuration(animDuration);
		ObjectAnimator secondYScaleAnimator = ObjectAnimator.ofFloat(middleLine, "scaleY", new float[] { secondLineScaleY, topLineScaleY }).setDuration(animDuration);

		ObjectAnimator thirdXAnimator = ObjectAnimator.ofFloat(bottomLine, "x", new float[] { thirdLineX, secondLineX }).setDuration(animDuration);
		ObjectAnimator thirdYAnimator = ObjectAnimator.ofFloat(bottomLine, "y", new float[] { thirdLineY, secondLineY }).setDuration(animDuration);
		ObjectAnimator thirdXScaleAnimator = ObjectAnimator.ofFloat(bottomLine, "scaleX", new float[] { thirdLineScaleX, secondLineScaleX }).setDuration(animDuration);
		ObjectAnimator thirdYScaleAnimator = ObjectAnimator.ofFloat(bottomLine, "scaleY", new float[] { thirdLineScaleY, secondLineScaleY }).setDuration(animDuration);
		// 只有竖向移动使用减速插值器
		secondYAnimator.setInterpolator(interpolator);
		thirdYAnimator.setInterpolator(interpolator);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(secondXAnimator, secondYAnimator,secondXScaleAnimator, secondYScaleAnimator, thirdXAnimator,thirdYAnimator, thirdXScaleAnimator, thirdYScaleAnimator);

		// Pivots sit at each row's bottom-right corner, so scaling keeps that corner fixed.
		middleLine.setPivotX(middleLineWidth);
		middleLine.setPivotY(middleLineHeight);
		bottomLine.setPivotX(bottomLineWidth);
		bottomLine.setPivotY(bottomLineHeight);
		
		animatorSet.addListener(new SwapAnimatorListener(this));
		
		// The fade-out takes half of animDuration; FadeInListener then moves the row to the bottom
		// slot and fades it back in.
		ObjectAnimator fadeOut = ObjectAnimator.ofFloat(animatedTop, "alpha",new float[] { 1F, 0F }).setDuration(animDuration / 2);
		fadeOut.addListener(new FadeInListener(this, animatedTop));
		
			fadeOut.start();
			animatorSet.start();
			
	}
    
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only VISIBLE counts; INVISIBLE and GONE both stop the posting and make animateSwap
        // return early.
        if (visibility == View.VISIBLE) {
            visible = true;
        }
        else
            visible = false;
    }
   
    /**
     * Only the first call creates the handler and the sampler. The handler binds to the caller's
     * Looper, and both threads post to it while visible, so call this on the UI thread before
     * showing the panel.
     */
    public void start() {
        if (refreshHandler == null) {
            refreshHandler = new PanelHandler(this);
            startDataRefresh();            
        }
    }
    
    // 刷新用的Handler及最新采样到的占用率
    Handler refreshHandler;
    int memoryUsage;
    int storageUsage;
    int cpuUsage;
}
