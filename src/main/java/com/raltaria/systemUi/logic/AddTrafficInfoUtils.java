/*
 * Shows live download and upload speeds as a bottom-left overlay row: icon, text, icon, text, with
 * all state in static fields. On the first call, start creates the shared handler and the
 * instance, whose constructor reads the visibility preference and builds the row, then posts
 * message 3. Later calls to start and setTrafficVisible post message 2. attachView adds the row to
 * the window and posts updateTask on the handler. readTrafficSpeeds turns the change in
 * TrafficStats byte totals since its previous call into KB/s strings.
 */
package com.raltaria.systemUi.logic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.TrafficStats;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltaria.model.ShiTouApplication;
import com.raltaria.preference.SystemUiRSP;
import com.raltaria.receiver.LauncherReceiver;
import com.raltaria.shitouui.R;
import com.raltaria.utils.TimeUtils;
import com.raltaria.utils.app.BoolUtil;
import com.raltaria.utils.display.FontManager;
import com.raltaria.utils.system.SystemUiUtils;

import java.text.DecimalFormat;

/**
 * 网络流量的业务类
 */
public class AddTrafficInfoUtils {
	/**
	 * Read from preferences on construction and changed by setTrafficVisible. attachView shows the
	 * row only while this is true.
	 */
	static boolean trafficVisible = true;

	private static WindowManager windowManager = null;
	static Context appContext = null;
	static Handler handler = null;

	static ImageView downIcon = null, upIcon = null;
	static TextView upText = null, downText = null;
	static Resources resources = null;

	static WindowManager.LayoutParams layoutParams = null;
	static LinearLayout trafficLayout;
	private static AddTrafficInfoUtils instance = null;
	/**
	 * Byte totals from the previous readTrafficSpeeds call; each speed is measured as the
	 * difference from these.
	 */
	private static long lastRxBytes = 0, lastTxBytes = 0;
	/**
	 * The pattern #.0 keeps one decimal but no leading zero, so values below 1 come out as .5 and
	 * need the 0 added in readTrafficSpeeds.
	 */
	private static DecimalFormat speedFormat = new DecimalFormat("#.0");
	private static String speedUnit = " KB/s";
	private static double kilobyte = 1024;
	static int labelHeight, panelHeight,bottomMargin;
	public static boolean firstReading = true;

	public AddTrafficInfoUtils(Context context) {
		appContext = context;
		// Metrics are initialized on every construction. The firstReading flag is reset to true,
		// and the traffic visibility is read from preferences.
		ShiTouApplication.initScreenMetrics(context);
		firstReading = true;
		SystemUiRSP gRSP = new SystemUiRSP(appContext);
		trafficVisible = gRSP.isTrafficShow();
		initViews();	}

	/**
	 * @param isStart 为true时不做检查直接创建
	 */
	public static void start(Context context, boolean isStart) {
		if (instance == null) {
			// When isStart is true, the education check is skipped and the overlay is created at
			// once.
			if (!isStart) {
				SystemUiUtils.getInstance();
				if (LauncherReceiver.isEducateNeeded(context)) {
					return;
				}
			}
			if (handler == null) {
				createHandler();
			}
			instance = new AddTrafficInfoUtils(context);
			// Message 3 is sent only on first creation. Later calls send message 2, and only when
			// the layout exists and the launcher is in front.
			handler.sendEmptyMessage(3);
		} else {
			if (trafficLayout != null
					&& LauncherReceiver.isLauncherInFront(appContext)) {
				handler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * 控制流量的显隐
	 * 
	 * @param visible
	 */
	public static void setTrafficVisible(boolean visible) {
		// A call made before the first start is ignored. The constructor then takes the value from
		// preferences instead.
		if (instance != null) {
			trafficVisible = visible;
			if (handler == null) {
				createHandler();
			}
			handler.sendEmptyMessage(2);
		}
	}

	private static void createHandler() {
		handler = new AddTrafficHandler();
	}

	private void initViews() {
		labelHeight = ShiTouApplication.scaleToPixelHeight(18);
		panelHeight = ShiTouApplication.scaleToPixelHeight(28);
		LinearLayout.LayoutParams layoutParams;

		// Every size here is a scaleToPixelHeight result: icons are 20 by 24, the left margin is
		// 20, there is a gap of 7 after each icon, and a gap of 35 comes before the up icon.
		int topMargin = 0,LeftMargin=ShiTouApplication.scaleToPixelHeight(20);
		 int downMarginRight = ShiTouApplication.scaleToPixelHeight(7),upMarginLeft = ShiTouApplication
		 .scaleToPixelHeight(35);
		int labelWidth = ShiTouApplication.scaleToPixelHeight(20);

		int iconHeight = ShiTouApplication.scaleToPixelHeight(24);
		float textSize = ShiTouApplication.scaleToDpHeight(20);
		int textColor = Color.parseColor("#999999");
		// The text colour becomes yellow when BoolUtil.identity(false) returns true; otherwise it
		// is grey #999999.
		if (BoolUtil.identity(false)) {
			textColor = Color.YELLOW;
		}

		 bottomMargin = ShiTouApplication.scaleToPixelHeight(20);
		resources = appContext.getResources();		
		FontManager.getInstance(appContext);
		Typeface defaultTypeface = FontManager.defaultTypeface;

		int shadowRadius = ShiTouApplication.scaleToPixelHeight(2);
		int shadowDx = ShiTouApplication.scaleToPixelHeight(1);
		int shadowDy = ShiTouApplication.scaleToPixelHeight(1);
		int shadowColor = Color.parseColor("#7f000000");

		trafficLayout = new LinearLayout(appContext);
		trafficLayout.setVisibility(View.INVISIBLE);
		trafficLayout.setOrientation(LinearLayout.HORIZONTAL);		
			trafficLayout.setGravity(Gravity.CENTER_VERTICAL);
		int marginBottom = 0;
		downIcon = new ImageView(appContext);
		downIcon.setScaleType(ScaleType.FIT_XY);
		downIcon.setBackgroundDrawable(resources
				.getDrawable(R.drawable.traffic_down));
		layoutParams = new LinearLayout.LayoutParams(labelWidth, iconHeight);
		layoutParams.setMargins(LeftMargin, topMargin, 0, marginBottom);		
	
		trafficLayout.addView(downIcon, layoutParams);

		downText = new TextView(appContext);
		downText.setTypeface(defaultTypeface);
		downText.setText("0.0 B/s");
		downText.setSingleLine(true);
		downText.setTextColor(textColor);
		downText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
		downText.setTextSize(textSize);

		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(downMarginRight, topMargin, 0, marginBottom);
		trafficLayout.addView(downText, layoutParams);

		upIcon = new ImageView(appContext);
		upIcon.setScaleType(ScaleType.FIT_XY);		
		upIcon.setBackgroundDrawable(resources.getDrawable(R.drawable.traffic_up));
		layoutParams = new LinearLayout.LayoutParams(labelWidth, iconHeight);
		layoutParams.setMargins(upMarginLeft, topMargin, 0, marginBottom);		
		trafficLayout.addView(upIcon, layoutParams);

		upText = new TextView(appContext);
		upText.setTypeface(defaultTypeface);
		upText.setText("0.0 B/s");
		upText.setSingleLine(true);
		upText.setTextColor(textColor);
		upText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
		upText.setTextSize(textSize);

		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Only the up text has a right margin, bottomMargin, so the row ends with a scaled gap of
		// 20.
		layoutParams.setMargins(downMarginRight, topMargin, bottomMargin, marginBottom);

		trafficLayout.addView(upText, layoutParams);	
	}

	static void attachView() {

		if (AddTrafficInfoUtils.trafficLayout != null) {
			if (windowManager == null) {
				windowManager = (WindowManager) appContext
						.getApplicationContext().getSystemService(
								Context.WINDOW_SERVICE);
			}
			if (layoutParams == null) {
				layoutParams = new WindowManager.LayoutParams();

				layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
				layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
				layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;

				// The window height is labelHeight plus panelHeight, the scaled 18 and 28.
				layoutParams.height = labelHeight + panelHeight;
				layoutParams.format = PixelFormat.RGBA_8888;
			}
			// Shown only when traffic display is on and the launcher is in front. Otherwise it is
			// still added to the window, but invisible.
			if (trafficVisible) {
				if (LauncherReceiver.isLauncherInFront(appContext)) {
					trafficLayout.setVisibility(View.VISIBLE);
				} else {
					trafficLayout.setVisibility(View.INVISIBLE);
				}
			} else {
				trafficLayout.setVisibility(View.INVISIBLE);
			}
			windowManager.addView(trafficLayout, layoutParams);
			// Handler.postAtTime reads the time in the SystemClock.uptimeMillis base, so the value
			// from TimeUtils.getCorrectedTime is taken as an uptime instant. An instant already
			// past runs as soon as the looper reaches it.
			long cursor = TimeUtils.getCorrectedTime();
			handler.postAtTime(updateTask, cursor);
		}
	}

	/**
	 * Created when the class loads and reused for every post.
	 */
	static Runnable updateTask = new TrafficUpdateRunnable();

	static String[] readTrafficSpeeds() {
		long rxSize = TrafficStats.getTotalRxBytes();
		long txSize = TrafficStats.getTotalTxBytes();

		// Speed is the number of bytes since the previous call. On the very first call the stored
		// totals are 0, so the delta is the whole total. Negative deltas, for example when a total
		// drops or TrafficStats reports -1 as unsupported, are clamped to 0.
		long rxSpeed = rxSize - lastRxBytes;
		long txSpeed = txSize - lastTxBytes;
		lastRxBytes = rxSize;
		lastTxBytes = txSize;
		if (rxSpeed < 0) {
			rxSpeed = 0;
		}
		if (txSpeed < 0) {
			txSpeed = 0;
		}

		// Zero shows as 0 KB/s with no decimal. For example, 512 bytes gives 0.5, which formats as
		// .5 and becomes 0.5 KB/s; 3072 bytes gives 3.0 KB/s.
		String rxString = "0" + speedUnit;
		String txString = "0" + speedUnit;
		if (rxSpeed > 0) {
			rxString = speedFormat.format(rxSpeed / kilobyte) + speedUnit;
			if (rxString.startsWith(".")) {
				rxString = "0" + rxString;
			}
		}
		if (txSpeed > 0) {
			txString = speedFormat.format(txSpeed / kilobyte) + speedUnit;
			if (txString.startsWith(".")) {
				txString = "0" + txString;
			}
		}
		return new String[] { rxString, txString };
	}
}
