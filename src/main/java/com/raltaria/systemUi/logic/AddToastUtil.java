/*
 * Shows a bottom-anchored overlay notice: an icon box and a text box that slide in beside an
 * animated light strip. showToast keeps one shared instance and hands each icon type and text to
 * updateToast. When the state flags allow, updateToast attaches the layout once, restarts the
 * light animation, starts the first slide-in and schedules a ToastDelayTask on the shared Timer.
 * Each slide reports to a ToastAnimationListener and each fade to a ToastAnimatorListener, each
 * built with this instance and the step's flags.
 */
package com.raltaria.systemUi.logic;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltaria.model.ShiTouApplication;
import com.raltaria.shitouui.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 安装、路由等通知弹出框 用于插上或者免接触式路由握手时
 * */
public class AddToastUtil {

	Context context = null;
	static WindowManager windowManager = null;

	Handler handler = new AddToastHandler(this);
	/**
	 * Counts updateToast calls. Its value when the dismiss task is first built is passed to
	 * ToastDelayTask.
	 */
	private static int sequence = 0;
	static boolean hasStarted = false;
	private static boolean isIdle = true;
	static AddToastUtil instance = null;

	ImageView slideInView, secondImageView;
	TextView textView;
	Resources resources = null;
	Drawable icon = null;
	int boxWidth, textBoxWidth, textWidthDp, rowHeightDp, toastHeight;
	ImageView lightImageView;
	AnimationDrawable lightAnimation;
	static RelativeLayout rootLayout;
	boolean hasIcon, hasText, attached;
	long slideInDuration, pauseDuration, textSlideDuration, alphaDuration,
			slideStartDelay, totalDuration, holdDuration, scheduledDelay,
			lastShowTime;
	private final int primaryType = 1;
	private final int secondaryType = 2;

	WindowManager.LayoutParams layoutParams = null;
	TimerTask dismissTask;
	/** 一个 Timer 线程给每次的 dismissTask 共用 */
	final Timer dismissTimer = new Timer();

	/**
	 * Timings are in milliseconds: slide 200, text slide 380, pause 360, start delay 200 and fade
	 * 500. These values feed both the animations and the dismiss delay.
	 */
	public AddToastUtil(Context context) {
		totalDuration = 0;
		scheduledDelay = 0;
		holdDuration = 2000;
		lastShowTime = 0;

		slideInDuration = 200;
		textSlideDuration = slideInDuration + 180;
		pauseDuration = slideInDuration * 2 - 40;
		slideStartDelay = slideInDuration;
		alphaDuration = slideInDuration * 5 / 2;

		hasIcon = false;
		hasText = true;
		dismissTask = null;
		attached = false;
		textView = null;
		lightImageView = null;
		lightAnimation = null;
		secondImageView = null;

		toastHeight = 0;
		rowHeightDp = 100;
		textWidthDp = 380;
		layoutParams = null;

		this.context = context;
		if (ShiTouApplication.density < 0) {
			ShiTouApplication.initScreenMetrics(context);
		}
		buildLayout();
	}

	public static void showToast(Context context, int iconType, String text) {
		if (instance == null) {
			instance = new AddToastUtil(context);
		}
		instance.updateToast(iconType, text);
	}

	/**
	 * @param slideIn
	 *            true则往右边移动；false则往左边移动
	 * @param isFirst
	 *            true则是第一个弹出框；false则是第二个弹出框
	 */
	void slideAnimation(boolean isFirst, boolean slideIn) {
		Animation animation;
		float fromX, toX;
		long duration;
		View view;

		// The first box slides in from one box width plus a scaled 10 beyond the left edge, after
		// slideStartDelay, and slides out to exactly one box width. The second box slides in from
		// one text-box width and out to that width plus a scaled 10.
		if (isFirst) {
			view = slideInView;
			duration = slideInDuration;
			if (slideIn) {
				fromX = -boxWidth - ShiTouApplication.scaleToPixelHeight(10);
				toX = 0;
			} else {
				fromX = 0;
				toX = -boxWidth;
			}
		} else {
			// 第二个弹出框
			view = secondImageView;
			duration = textSlideDuration;
			if (slideIn) {
				fromX = -textBoxWidth;
				toX = 0;
			} else {
				fromX = 0;
				toX = -textBoxWidth - ShiTouApplication.scaleToPixelHeight(10);
			}
		}
		ToastAnimationListener nAnimationListener;
		animation = new TranslateAnimation(fromX, toX, 0, 0);
		if (slideIn && isFirst) {
			animation.setStartOffset(slideStartDelay);
		}
		animation.setFillBefore(false);
		// setFillAfter keeps the end offset after the animation stops, so a box that has slid out
		// stays hidden and one that has slid in stays in place.
		animation.setFillAfter(true);
		animation.setDuration(duration);

		nAnimationListener = new ToastAnimationListener(this, slideIn,
				isFirst);
		animation.setAnimationListener(nAnimationListener);
		if (slideIn && isFirst) {
			// #00ffffff has zero alpha, so the second box's background is cleared before the
			// sequence starts.
			secondImageView.setBackgroundColor(Color.parseColor("#00ffffff"));
		}
		view.startAnimation(animation);
	}

	final void fadeText(boolean fadeIn) {
		float start, end;
		if (fadeIn) {
			start = 0;
			end = 1;
		} else {
			start = 1;
			end = 0;
		}
		ObjectAnimator oa = ObjectAnimator.ofFloat(textView, "alpha",
				new float[] { start, end }).setDuration(alphaDuration);
		oa.addListener(new ToastAnimatorListener(this, fadeIn));
		// The text must be made visible before a fade-in, or the fade would run unseen. A fade-out
		// clears hasIcon, so later updateToast calls stop setting the icon background.
		if (fadeIn) {
			textView.setVisibility(View.VISIBLE);
		} else {
			hasIcon = false;
		}
		oa.start();
	}

	/**
	 * Builds the views into the static rootLayout. Before scaling, the light strip is 74 by 171,
	 * the icon box is 100 by rowHeightDp (100), and the text box is 380 by 100.
	 */
	private void buildLayout() {
		int rowHeight = ShiTouApplication.scaleToPixelHeight(rowHeightDp);
		rootLayout = new RelativeLayout(context);
		rootLayout.setGravity(Gravity.CENTER_VERTICAL);

		boxWidth = ShiTouApplication.scaleToPixelHeight(100);
		textBoxWidth = ShiTouApplication.scaleToPixelHeight(textWidthDp);

		int textViewTopMargin = 0;
		int textPaddingLeft = ShiTouApplication.scaleToPixelHeight(24);
		int marginAdjust = ShiTouApplication.scaleToPixelHeight(2);

		int lightWidth = ShiTouApplication.scaleToPixelHeight(74);
		toastHeight = ShiTouApplication.scaleToPixelHeight(171);
		int lightHeight = toastHeight;
		int lightBottomMargin = 0;
		int lightLeftMargin = lightWidth / 2;

		lightImageView = new ImageView(context);
		lightImageView.setId(1001);
		lightImageView.setScaleType(ScaleType.FIT_XY);
		lightImageView.setBackgroundResource(R.anim.toast_light_anim);
		lightAnimation = (AnimationDrawable) lightImageView.getBackground();
		RelativeLayout.LayoutParams lightImageParams = new RelativeLayout.LayoutParams(
				lightWidth, lightHeight);

		
			lightImageParams.addRule(RelativeLayout.CENTER_VERTICAL);

		RelativeLayout slideInlayout = new RelativeLayout(context);
		slideInlayout.setId(2001);
		slideInView = new ImageView(context);
		slideInView.setVisibility(View.INVISIBLE);
		slideInView.setScaleType(ScaleType.FIT_XY);
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
				boxWidth, rowHeight);

		slideInlayout.addView(slideInView, iconParams);
		RelativeLayout.LayoutParams rowLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rowLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rowLayoutParams
				.addRule(RelativeLayout.ALIGN_LEFT, lightImageView.getId());
		// The icon row is aligned with the strip's left edge and then shifted right by half the
		// scaled strip width, for example 37 when the strip scales to 74.
		rowLayoutParams.setMargins(lightLeftMargin, 0, 0, 0);
		rootLayout.addView(slideInlayout, rowLayoutParams);

		// end imageView

		RelativeLayout secondlayout = new RelativeLayout(context);
		secondImageView = new ImageView(context);
		secondImageView.setVisibility(View.INVISIBLE);
		iconParams = new RelativeLayout.LayoutParams(textBoxWidth, rowHeight);
	
		// secondImageView and textView share one box size inside secondlayout, so the text lies
		// over the background image.
		secondlayout.addView(secondImageView, iconParams);

		textView = new TextView(context);
		textView.setSingleLine(true);
		textView.setVisibility(View.INVISIBLE);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(ShiTouApplication.dpHeight / 34f);

	
		textView.setPadding(textPaddingLeft, 0, 0, 0);
		iconParams = new RelativeLayout.LayoutParams(textBoxWidth, rowHeight);
		secondlayout.addView(textView, iconParams);

		rowLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rowLayoutParams.addRule(RelativeLayout.RIGHT_OF, slideInlayout.getId());
		rowLayoutParams.addRule(RelativeLayout.ALIGN_TOP, slideInlayout.getId());
		rowLayoutParams.setMargins(marginAdjust, textViewTopMargin, 0,
				
		lightBottomMargin);
		rootLayout.addView(secondlayout, rowLayoutParams);
		
		// The strip is added last, so it is drawn above both rows. The earlier ALIGN_LEFT rule can
		// name its id because RelativeLayout resolves ids at layout time.
		rootLayout.addView(lightImageView, lightImageParams);
	}

	private void attachToWindow() {
		// The flag keeps addView from running a second time for this instance; the window manager
		// rejects a view that is already added.
		if (!attached) {
			attached = true;
			if (rootLayout != null) {
				if (windowManager == null) {
					windowManager = (WindowManager) context
							.getApplicationContext().getSystemService(
									Context.WINDOW_SERVICE);
				}
				if (layoutParams == null) {
					layoutParams = new WindowManager.LayoutParams();
					layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
					layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

					layoutParams.gravity = Gravity.BOTTOM;

					layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					layoutParams.height = toastHeight;
					layoutParams.format = PixelFormat.RGBA_8888;
				}
				windowManager.addView(rootLayout, layoutParams);
			}
		}
	}

	public void updateToast(int iconType, String text) {
		lastShowTime = System.currentTimeMillis();
		if (!hasStarted) {
			if (isIdle) {
				hasStarted = true;
				isIdle = false;
			}
		}
		if (resources == null) {
			resources = context.getResources();
		}
		// Types 1 to 9 each pick an icon. Any other type keeps the icon from the previous call, or
		// null on the first call.
		switch (iconType) {
		case 1:
			icon = resources.getDrawable(R.drawable.toast_type_install);
			break;
		case 2:
			icon = resources.getDrawable(R.drawable.toast_type_wifi);
			break;
		case 3:
			icon = resources.getDrawable(R.drawable.toast_type_bluetooth);
			break;
		case 4:
			icon = resources.getDrawable(R.drawable.toast_type_usb);
			break;
		case 5:
			icon = resources.getDrawable(R.drawable.toast_type_update);
			break;
		case 6:
			icon = resources.getDrawable(R.drawable.toast_type_optimize);
			break;
		case 7:
			icon = resources.getDrawable(R.drawable.toast_type_clean);
			break;
		case 8:
			icon = resources.getDrawable(R.drawable.toast_type_handshake);
			break;
		case 9:
			icon = resources.getDrawable(R.drawable.toast_type_eth);
			break;
		}
		// Icon and text are applied before the state check, so a call that returns early still
		// changes what is shown.
		if (hasIcon) {
			slideInView.setBackgroundDrawable(icon);
		}
		if (hasText) {
			textView.setText(text);
		}
		sequence++;
		// Tracing the flags, the show path runs only when hasStarted is false and isIdle is true
		// on entry, or hasStarted is true and isIdle is false; either way both end true. If both
		// are true on entry, the call returns here.
		if (!isIdle) {
			if (hasStarted) {
				isIdle = true;
			} else {
				return;
			}
		} else {
			return;
		}
		// Clearing and reloading the background yields a freshly loaded AnimationDrawable, which
		// is read back into lightAnimation before start().
		lightImageView.setBackgroundResource(0);
		lightImageView.setBackgroundResource(R.anim.toast_light_anim);
		lightAnimation = (AnimationDrawable) lightImageView.getBackground();
		attachToWindow();
		// This is computed once: 200*2 + 380*2 + 500 + 360 + 200 = 2220 ms of animation, plus the
		// 2000 ms hold, gives a 4220 ms dismiss delay.
		if (scheduledDelay == 0) {
			totalDuration = slideInDuration * 2 + textSlideDuration * 2
					+ alphaDuration + pauseDuration + slideStartDelay;
			scheduledDelay = totalDuration + holdDuration;
		}

		if (dismissTask == null) {
			dismissTask = new ToastDelayTask(this, sequence);
		}
		// A TimerTask can be scheduled only once, and a second schedule throws
		// IllegalStateException. The reused task is therefore scheduled only while
		// scheduledExecutionTime() still returns 0.
		if (dismissTask.scheduledExecutionTime() == 0){
			dismissTimer.schedule(dismissTask, scheduledDelay);
		}
		lightAnimation.start();
		slideAnimation(true, true);

	}
}
