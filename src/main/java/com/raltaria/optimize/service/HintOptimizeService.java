/*
 * Runs as a started service that builds a small overlay from scaled sizes and adds it to the
 * top-left of the screen through WindowManager. It then drives the hint with animations whose
 * listener classes call back into fadeIcon, slideArrow, fadeHintText and tearDown. The view and
 * animator fields are shared with those listeners, so they must stay package-visible. Each service
 * instance plays the sequence once, starting from onCreate.
 */
package com.raltaria.optimize.service;

import android.animation.ObjectAnimator;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltaria.shitouui.R;
import com.raltaria.utils.app.Logger2;
import com.raltaria.utils.display.ScreenScale;

/**
 * 进入游戏或视频时在左上角显示的加速提示。动画依次是：图标淡入并开始闪烁，箭头滑出，提示文字淡入，
 * 停留后淡出，箭头滑回，图标淡出，最后 tearDown 移除窗口并停止服务。
 */
public class HintOptimizeService extends Service {
	/** true 为游戏提示，false 为视频提示；每次显示前由 OptimizeStarter 设置 */
	public static boolean isGameMode = false;

	/**
	 * This is set in addToWindow and used again by tearDown to remove the same rootView.
	 */
	private WindowManager windowManager = null;
	RelativeLayout rootView = null;
	View textContainer = null;
	ImageView endImage = null;
	ImageView arrowImage = null;
	ImageView iconImage = null;
	/** 图标闪烁一次淡入或淡出的时长 */
	long iconDuration = 800;
	/** 由 HintFadeListener 创建、互相启动的两个闪烁动画 */
	ObjectAnimator iconPulseUp = null;
	ObjectAnimator iconPulseDown = null;

	/**
	 * 淡入或淡出整个窗口；此时窗口里只有图标可见。淡入结束开始闪烁并滑出箭头，淡出结束 tearDown。
	 */
	final void fadeIcon(boolean fadeIn) {
		// Alpha goes from 0 to 1 when fading in and from 1 to 0 when fading out, over 500 ms, and
		// it applies to the whole window.
		ObjectAnimator animator = ObjectAnimator.ofFloat(rootView, "alpha", fadeIn ? 0f : 1f, fadeIn ? 1f : 0f)
				.setDuration(500);
		animator.addListener(new HintFadeListener(this, fadeIn));
		animator.start();
	}

	/**
	 * 滑出时箭头从图标后面移到原位，滑回时留在图标后面 (fillAfter)
	 */
	final void slideArrow(boolean fadeIn) {
		// The offset is the negative arrow width: with a 480 px arrow, sliding out runs from x
		// −480 to 0, and sliding back runs from 0 to −480.
		float width = -arrowImage.getLayoutParams().width;
		Animation animation = new TranslateAnimation(fadeIn ? width : 0, fadeIn ? 0 : width, 0, 0);
		animation.setDuration(500);
		// A view animation does not move the layout, so without fillAfter the arrow would jump
		// back into view when the slide-back ends.
		animation.setFillAfter(!fadeIn);
		animation.setAnimationListener(new HintBackgroundListener(this, fadeIn));
		arrowImage.startAnimation(animation);
	}

	/**
	 * 文字淡入后停留 3 秒再淡出
	 */
	final void fadeHintText(boolean fadeIn) {
		// buildLayout left the text INVISIBLE; it is made visible first so that the fade-in can be
		// seen.
		textContainer.setVisibility(View.VISIBLE);
		ObjectAnimator animator = ObjectAnimator.ofFloat(textContainer, "alpha", fadeIn ? 0f : 1f, fadeIn ? 1f : 0f)
				.setDuration(500);
		if (!fadeIn) {
			// The fade-out waits 3000 ms, which is the stay before the text disappears.
			animator.setStartDelay(3000);
		}
		animator.addListener(new HintToggleListener(this, fadeIn));
		animator.start();
	}

	/**
	 * 先去掉闪烁动画的监听再取消它们，否则取消时的结束回调又会启动对方
	 */
	final void tearDown() {
		// Only iconPulseUp is tested; when the pulse never started, only the window is removed.
		if (iconPulseUp != null) {
			iconPulseUp.removeAllListeners();
			iconPulseDown.removeAllListeners();
			iconPulseUp.cancel();
			iconPulseDown.cancel();
		}
		// The overlay is removed before stopSelf, so the window does not stay on screen after the
		// service stops.
		windowManager.removeView(rootView);
		stopSelf();
	}

	private void buildLayout() {
		ScreenScale scale = ScreenScale.getInstance();
		// At scale 1, the icon covers 0–120, the arrow 60–540, the end cap 540–600 and the text
		// 120–540, all 120 high.
		int iconSize = scale.scaleWidth(120);
		int arrowWidth = scale.scaleHeight(480);
		rootView = new RelativeLayout(this);

		arrowImage = new ImageView(this);
		RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(arrowWidth, iconSize);
		arrowParams.leftMargin = iconSize / 2;
		rootView.addView(arrowImage, arrowParams);

		endImage = new ImageView(this);
		RelativeLayout.LayoutParams endParams = new RelativeLayout.LayoutParams(iconSize / 2, iconSize);
		endParams.leftMargin = iconSize / 2 + arrowWidth;
		rootView.addView(endImage, endParams);

		LinearLayout textLayout = new LinearLayout(this);
		textLayout.setGravity(Gravity.CENTER);
		TextView hintText = new TextView(this);
		hintText.setTextColor(Color.WHITE);
		hintText.setTextSize(scale.scaleDimension(36));
		// isGameMode is read once here, so changing it later does not affect a hint that is
		// already showing.
		hintText.setText(isGameMode ? "石头已为游戏加速" : "石头已为视频加速");
		textLayout.addView(hintText);
		textContainer = textLayout;
		textContainer.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(arrowWidth - iconSize / 2, iconSize);
		textParams.leftMargin = iconSize;
		rootView.addView(textContainer, textParams);

		// 最后加入，盖在滑回的箭头上面
		iconImage = new ImageView(this);
		iconImage.setImageResource(R.drawable.toast_type_optimize);
		rootView.addView(iconImage, new RelativeLayout.LayoutParams(iconSize, iconSize));
	}

	private void addToWindow() {
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// TYPE_PHONE draws over other apps, and FLAG_NOT_FOCUSABLE leaves key input with the app
		// underneath.
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.gravity = (Gravity.TOP | Gravity.LEFT);
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// A translucent pixel format lets the alpha fades blend with the screen behind the window.
		params.format = PixelFormat.RGBA_8888;
		windowManager.addView(rootView, params);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only ever started.
		return null;
	}

	/**
	 * 提示显示期间再次启动服务不会重新开始动画
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Logger2.logWarning("HintOptimizeService", "onCreate() isGameMode_" + isGameMode);
		// Order matters: the views must exist before addToWindow, and the window must exist before
		// the first animation.
		buildLayout();
		addToWindow();
		fadeIcon(true);
	}
}
