/*
 * Shows a floating score ball in an overlay window and lets other code drive it through a static
 * Handler. sendScore, showBall and hideBall post messages with what codes 2, 1 and 3 to
 * HealthBallHandler. They do nothing while messageHandler is null, which is before onCreate and
 * after onDestroy. onCreate runs initHandler, initScreenMetrics, buildLayout and addToWindow in
 * that order, because view sizes depend on screenHeight and the window needs rootView. rootView,
 * visible, running and messageHandler are static state shared with other classes.
 */
package com.raltaria.optimize.service;

import android.animation.ObjectAnimator;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltaria.optimize.view.HealthBallView;
import com.raltaria.shitouui.R;
import com.raltaria.utils.app.Logger2;

public class HealthBallService extends Service {
	private static WindowManager windowManager = null;
	private static boolean running = false;
	static Handler messageHandler = null;
	private final int defaultSize = 4;
	/**
	 * A value of -1 marks the metrics as not yet read; initScreenMetrics fills them in only once.
	 */
	private float density = -1;
	private float screenHeight = -1;
	private float screenWidth = -1;
	private float screenHeightDp = -1;

	RelativeLayout scoreLayout = null;
	TextView scoreText = null;
	HealthBallView ballView = null;
	ObjectAnimator showAnimator = null;
	ObjectAnimator hideAnimator = null;
	static View rootView;
	/**
	 * showBall and hideBall set this before posting their message, so it records the requested
	 * state even when no service is there to act on it.
	 */
	static boolean visible = true;

	public static void sendScore(int score) {
		if (messageHandler != null) {
			Message msg = Message.obtain();
			msg.obj = score;
			msg.what = 2;
			messageHandler.sendMessage(msg);
		}
	}

	public static void setRunning(boolean need_run) {
		running = need_run;
	}

	/**
	 * Slides target horizontally between its resting place and -width+paddingRight. Example: width
	 * 200 and paddingRight 40 give a slide from -160 to 0 when showing. The slide starts after a
	 * 3000 ms offset, keeps its end position through fillAfter, and reports to
	 * SlideAnimatorListener.
	 */
	final void slideAnimation(final boolean showAnim, View target, int paddingRight, long time) {

		float from;
		float to;
		if( showAnim ){
			from = -target.getWidth()+paddingRight;
			to = 0;
		}else{
			from = 0;
			to =  -target.getWidth()+paddingRight;
		}
		
		Logger2.logWarning("HealthBallService","from_ "+from+"   to_ "+to);
		Animation ani = new TranslateAnimation(from, to, 0, 0);  

		ani.setStartOffset(3000);
		ani.setFillBefore(false);
		ani.setFillAfter(true);
		ani.setDuration(time);
		ani.setAnimationListener(new SlideAnimatorListener(this));

		target.startAnimation(ani);
	}
	
	public static boolean isRunning() {
		return running;
	}

	public static void hideBall() {
		visible = false;

		if (messageHandler != null) {
			Message msg = Message.obtain();
			msg.what = 3;
			messageHandler.sendMessage(msg);
		}
	}

	public static void showBall(int score) {
		visible = true;

		if (messageHandler != null) {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = score;
			messageHandler.sendMessage(msg);
		}
	}

	final void showScore(int score) {
		Logger2.logWarning("HealthBallService", "start_Show:" + score);
		// The fade-in animator is created on the first call and then reused.
		if (showAnimator == null) {
			showAnimator = ObjectAnimator.ofFloat(scoreLayout, "alpha", 0f, 1f).setDuration(1000);
			showAnimator.setInterpolator(new AccelerateInterpolator());
			showAnimator.addListener(new HealthBallShowListener(this));
		}

		// -1 表示没有分数
		if (-1 != score) {
			setScoreText(score);

		}

		// The fade runs only while rootView is not VISIBLE, so repeated calls just update the
		// text.
		if (!isShowing()) {
			Logger2.logWarning("HealthBallService", "start_Show:   Anim");
			// buildLayout creates rootView INVISIBLE, so it must be made visible before the alpha
			// fade can show anything.
			rootView.setVisibility(View.VISIBLE);

			showAnimator.start();
		}

	}

	final void setScoreText(int score) {
		Logger2.logWarning("HealthBallService", "setScoreText:" + score);

		ballView.setProgress(score);
		String str = score + "分";
		SpannableStringBuilder builder = new SpannableStringBuilder(str);

		AbsoluteSizeSpan span = new AbsoluteSizeSpan((int) scoreText.getTextSize() / 2, false);
		// Draws the last character, the unit 分, at half the text size. Example: 85 becomes "85分"
		// with the span covering index 2 to 3.
		builder.setSpan(span, str.length() - 1, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		scoreText.setText(builder);
	}

	final void initHandler() {
		messageHandler = new HealthBallHandler(this);
	}

	private void initScreenMetrics() {
		DisplayMetrics dm = new DisplayMetrics();

		final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		if (density < 0) {
			density = dm.density;

			screenHeight = (float) dm.heightPixels;
			// Heights from 672 to 720 snap to 720 and heights from 1008 to 1080 snap to 1080, so a
			// reported 1032 is treated as 1080.
			if (screenHeight >= 672 && screenHeight <= 720) {
				screenHeight = 720;
			}

			if (screenHeight >= 1008 && screenHeight <= 1080) {
				screenHeight = 1080;
			}
			screenWidth = (float) dm.widthPixels;
			screenHeightDp = screenHeight / density;
		}
	}

	private void buildLayout() {
		rootView = new RelativeLayout(this);
		rootView.setVisibility(View.INVISIBLE);
		// With a 1080-pixel screen this is 88; with 720 it is 58.
		int ballSize = dpToPx(88);
		
		scoreLayout = new RelativeLayout(this);
		scoreLayout.setGravity(Gravity.CENTER);
		ballView = new HealthBallView(this);

		ballView.setId(2001);

		RelativeLayout.LayoutParams ballParams = new RelativeLayout.LayoutParams(ballSize, ballSize);
		scoreLayout.addView(ballView, ballParams);

		ImageView imageView = new ImageView(this);
		imageView.setId(3001);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.gaoguang));
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ballSize, ballSize);
		scoreLayout.addView(imageView, imageParams);

		scoreText = new TextView(this);
		scoreText.setGravity(Gravity.CENTER);
		scoreText.setTextColor(Color.WHITE);
		// Text size follows screen height in dp; 1080 pixels at density 1.5 gives 720 dp and a
		// size of 20.
		scoreText.setTextSize(screenHeightDp / 36);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ballSize, ballSize);

		scoreLayout.addView(scoreText, textParams);

		// At a height of 1080 the container is 198 wide and 212 tall.
		RelativeLayout.LayoutParams scoreParams = new RelativeLayout.LayoutParams(dpToPx(110) + ballSize, ballSize + dpToPx(124));

		((ViewManager) rootView).addView(scoreLayout, scoreParams);
	}

	private void addToWindow() {
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// TYPE_PHONE draws over other apps, and FLAG_NOT_FOCUSABLE lets key input go to the app
		// underneath.
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.gravity = (Gravity.TOP | Gravity.RIGHT);
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.format = PixelFormat.RGBA_8888;

		windowManager.addView(rootView, params);

		onLayoutReady();
	}

	private void onLayoutReady() {

	}

	/**
	 * If the score is ready it is shown at once with message 1; otherwise
	 * AutoCalcuScoreService.scoreReady is set. AutoCalcuScoreService.getScore also posts a what-2
	 * message here when the score is known, so a ready score produces two messages.
	 */
	private void initScore() {
		int score = AutoCalcuScoreService.getScore();
		Logger2.logWarning("HealthBallService", "initScore : " + score);

		if (-1 != score) {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = score;
			messageHandler.sendMessage(msg);
		} else {
			AutoCalcuScoreService.scoreReady = true;
		}

	}

	/**
	 * Scales dp linearly against a 1080-pixel reference height instead of screen density, so the
	 * result is dp times screenHeight divided by 1080, truncated. Example: 88 on a 720 screen
	 * gives 58.67, which becomes 58. A dp of 0 yields 0.
	 */
	public int dpToPx(final double dp) {

		double referScreenHeight = 1080.0;// 参考屏幕像素高度

		/** dp所占用的像素 */
		double refer = referScreenHeight / dp;
		// 当前屏幕dp所占用的像素值
		double current = screenHeight / refer;

		return (int) current;
	}

	final void hideScore() {
		// The fade-out animator is created on the first call and reused; HealthBallHideListener
		// receives the end of the fade.
		if (hideAnimator == null) {
			hideAnimator = ObjectAnimator.ofFloat(scoreLayout, "alpha", 1f, 0f).setDuration(1000);
			hideAnimator.setInterpolator(new AccelerateInterpolator());
			hideAnimator.addListener(new HealthBallHideListener(this));
		}

		if (isShowing()) {
			hideAnimator.start();
		}

	}

	private static boolean isShowing() {

		// The null check covers calls made before buildLayout has created rootView.
		return rootView != null && rootView.getVisibility() == View.VISIBLE;
	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {
		running = true;
		super.onCreate();

		Logger2.logWarning("HealthBallService", "onCreate()");

		initHandler();
		initScreenMetrics();
		buildLayout();

		addToWindow();

		// Runs last because it may post to messageHandler, which initHandler has set up.
		initScore();
	}

	/**
	 * 移除浮层并放开静态 handler；running 清掉后，下次桌面 resume 会重新启动本服务
	 */
	@Override
	public void onDestroy() {
		running = false;
		// Clearing pending messages and nulling the static handler turns later sendScore, showBall
		// and hideBall calls into no-ops.
		messageHandler.removeCallbacksAndMessages(null);
		messageHandler = null;
		windowManager.removeView(rootView);
		super.onDestroy();
	}

}
