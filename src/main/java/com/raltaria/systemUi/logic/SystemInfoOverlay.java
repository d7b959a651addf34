/*
 * Builds and manages a non-touchable status bar overlay with usb, network, date and weather views,
 * all held in static fields so that any caller can update it. The first show creates the single
 * instance, builds the views, starts a weather request and posts code 5 so that SystemInfoHandler
 * adds the bar to the window. Later shows change the layout mode or post code 6 to reveal the bar.
 * The public setters store state and post what codes instead of touching views. mode picks the
 * placement and the row: 1 gives a taller bar at the bottom, 5 centres the date, and other values
 * use the default row.
 */
package com.raltaria.systemUi.logic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.raltaria.model.ShiTouApplication;
import com.raltaria.receiver.LauncherReceiver;
import com.raltaria.receiver.NetReceiver;
import com.raltaria.shitouui.R;
import com.raltaria.systemUi.reciver.TimeDateReceiver;
import com.raltaria.systemUi.reciver.UsbReceiver;
import com.raltaria.systemUi.utils.WeatherUtil;
import com.raltaria.utils.app.Logger2;
import com.raltaria.utils.display.FontManager;

/**
 * 系统相关信息浮层管理器。
 *
 */
public class SystemInfoOverlay {

    /**
     * 根布局。
     */
    static RelativeLayout layout;
    /**
     * Used as the log tag here and by WeatherCallback.
     */
    protected static final String tag = SystemInfoOverlay.class
            .getSimpleName();
    /**
     * Fetched from the application context on the first attach and reused by refreshLayout. It is
     * non-null whenever params is, because addToWindow sets both.
     */
    private static WindowManager wm = null;
    /**
     * Set by the constructor to the context given to the first show. Later show calls do not
     * replace it, and getWifiDrawable, addToWindow and the handler all read it.
     */
    static Context context = null;
    /**
     * Created by initHandler on the first thread that needs it, and Handler binds to that thread's
     * looper, so every view message runs there. The setters drop their update while it is null.
     */
    static Handler handler = null;
    /**
     * usb是否插入
     */
    static boolean usb = false;

    /**
     * 图标，数字之间的 间隔。
     */
    static int gap = 0;

    /**
     * Filled on construction; getWifiDrawable also fills it if it is still null.
     */
    static Resources resources = null;

    /**
     * usb图标。
     */
    static ImageView usbView = null;

    /**
     * 网络类型图标。
     */
    static ImageView netView = null;

    /**
     * 日期文本。
     */
    static TextView dateView = null;

    /**
     * 温度文本。
     */
    static TextView tmpView = null;

    /**
     * 浮层布局参数设置。
     */
    static WindowManager.LayoutParams params = null;

    /**
     * Created by the first show call and never cleared in this class. All view fields are static
     * and shared through it.
     */
    private static SystemInfoOverlay instance = null;

    /**
     * The wifi, date and usb setters check this flag first and post nothing while it is true.
     * setUsbVisible still stores the usb value before the check.
     */
    private static boolean isLauncherMsg = false;

    private static boolean hasInit = false;

    /**
     * Read by computeSizes, updateGravity, layoutViews and setInfoText. show stores a new value
     * and calls refreshLayout only when the value differs.
     */
    static int mode = 1;

    /**
     * Pixel sizes set by computeSizes and initViews. The window height is barHeight plus
     * topMargin, so topMargin also adds empty space inside the bar window.
     */
    static int sideMargin;
    static int topMargin;
    static int barHeight;

    // 判断当前是否正在使用无线网络。
    static boolean useWifi = true;

    /**
     * 更新浮层的网络类型显示状态。
     *
     * @param wifiRssi
     *            wifi信号强度，或网络状态值
     */
    public static void setWifiLevel(int wifiRssi) {
        // The drawable is picked on the caller's thread; only applying it to netView goes through
        // handler case 2. Before the first show there is no handler, and the update is dropped.
        if (isLauncherMsg) {
            return;
        }
        if (null == handler) {
            return;
        }
        Drawable d = getWifiDrawable(wifiRssi);
        Message msg = Message.obtain();
        msg.obj = d;
        msg.what = 2;
        handler.sendMessage(msg);
    }

    /**
     * 隐藏浮层。
     */
    public static void hide(Context context) {
        // Only a created, visible bar is hidden. The instance and the window stay, so a later
        // show reuses them.
        if (null != instance && layout != null) {
            if (layout.getVisibility() == View.VISIBLE) {
                if (null == handler) {
                    initHandler();
                }
                handler.sendEmptyMessage(8);
            }
        }
    }

    /**
     * 更新浮层的天气状态显示。
     *
     * @param context
     * @param latitude
     *            纬度
     * @param longitude
     *            经度
     */
    public static void requestWeather(Context context, String latitude,
            String longitude) {
        // The handler is created first because WeatherCallback posts code 7 through it without a
        // null check.
        if (null == handler) {
            initHandler();
        }

        // Each call builds a new WeatherUtil on the application context. The calls from initViews
        // and SystemInfoHandler pass null for both coordinates.
        WeatherUtil weatherUtil = new WeatherUtil(
                context.getApplicationContext());
        weatherUtil.getWeather(latitude, longitude, false,
                new WeatherCallback());
    }

    /**
     * 显示浮层。
     */
    public static void show(Context c, boolean isLauncherMsg, int mode) {
        Logger2.logWarning(tag, "show() isLauncherMsg_" + isLauncherMsg);

        if (null == instance) {

            // mode must be stored before the constructor runs, because initViews reads it in
            // computeSizes and layoutViews.
            SystemInfoOverlay.mode = mode;

            if (null == handler) {
                initHandler();
            }
            instance = new SystemInfoOverlay(c);
            // Attaching is posted rather than done here, so wm.addView runs on the handler's
            // thread after the views are built.
            handler.sendEmptyMessage(5);
        } else {
            Logger2.logWarning(tag, "null != addUtil");
            // Later calls ignore c and the isLauncherMsg argument. They relayout only when the
            // mode changes, and reveal the bar only when the launcher is in front, using the
            // stored context.
            if (null != layout) {

                if (SystemInfoOverlay.mode != mode) {
                    SystemInfoOverlay.mode = mode;

                    refreshLayout();
                }

                // Example: show(c, false, 5) after a first show with mode 1 rebuilds the child
                // params for mode 5, moves the attached window to the top with a smaller height,
                // and then posts code 6, which also refreshes the network icon.
                if (LauncherReceiver.isLauncherInFront(context)) {
                    handler.sendEmptyMessage(6);
                }
            }
        }
    }

    /**
     * Adds RelativeLayout rules that chain the views leftward from tmpView, which is pinned to the
     * right edge with sideMargin. LEFT_OF refers to the ids set in initViews, so the views must
     * already exist. The params must be new, because rules only accumulate.
     */
    private static void layoutViews(LayoutParams netParams,
            LayoutParams usbParams, LayoutParams dateViewParams,
            LayoutParams tmpViewParams) {
        switch (mode) {
        // dateView is centred on its own, so netView sits against tmpView with no margin until
        // setInfoText adds gap once weather text exists.
        case 5:
            // 顺序 usbView netView tmpView，dateView 水平居中
            usbParams.setMargins(0, 0, gap, 0);
            usbParams.addRule(RelativeLayout.LEFT_OF, netView.getId());

            netParams.setMargins(0, 0, 0, 0);
            netParams.addRule(RelativeLayout.LEFT_OF, tmpView.getId());

            tmpViewParams.setMargins(0, 0, sideMargin, 0);
            tmpViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            dateViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            break;
        // Every neighbour pair is separated by gap except dateView and tmpView, whose margin
        // setInfoText sets from whether weather text is present.
        default:
            // 顺序 usbView netView dateView tmpView
            usbParams.setMargins(0, 0, gap, 0);
            usbParams.addRule(RelativeLayout.LEFT_OF, netView.getId());
            netParams.setMargins(0, 0, gap, 0);
            netParams.addRule(RelativeLayout.LEFT_OF, dateView.getId());
            dateViewParams.setMargins(0, 0, 0, 0);
            dateViewParams.addRule(RelativeLayout.LEFT_OF, tmpView.getId());

            tmpViewParams.setMargins(0, 0, sideMargin, 0);
            tmpViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            break;
        }

    }

    /**
     * The text travels in the code 3 message and is not stored. The handler ignores null text and
     * refreshes the network icon on every update.
     */
    public static void setDateText(String dateText) {
        if (isLauncherMsg) {
            return;
        }
        if (null == handler) {
            return;
        }
        Message msg = Message.obtain();
        msg.obj = dateText;
        msg.what = 3;
        handler.sendMessage(msg);
    }

    /**
     * 设置usb是否插入。
     *
     * @param usb
     */
    public static void setUsbVisible(boolean usb) {
        // The value is stored even when no message is sent, so a later code 1 applies the latest
        // state.
        SystemInfoOverlay.usb = usb;
        if (isLauncherMsg) {
            return;
        }

        if (null == handler) {
            return;
        }
        handler.sendEmptyMessage(1);
    }

    /**
     * 获取当前浮层是否隐藏。
     *
     * @return true 当前没有浮层。
     */
    public static boolean isHidden() {
        // True only before the first show. hide keeps the instance, so this stays false after
        // hiding.
        return instance == null;
    }

    /**
     * Maps a value to a network icon and sets useWifi as a side effect; updateNetStatus reads
     * useWifi to decide whether to poll Wi-Fi. Positive values are codes. 400 gives the wired icon
     * and clears useWifi, and 500 gives the broken-wifi icon. Any other positive value gives the
     * wired icon if ethernet is connected, and the broken icon otherwise. Zero or negative values
     * are signal levels: -45 gives wifi4, -60 gives wifi3, -85 gives wifi2, -150 gives wifi1, and
     * -200 or lower gives the broken icon.
     */
    private static Drawable getWifiDrawable(int wifiRssi) {
        if (null == resources) {
            resources = context.getResources();
        }

        Drawable d = null;

        final String TAG = SystemInfoOverlay.tag;
        Logger2.logWarning(TAG, "wifi level : " + wifiRssi);
        useWifi = true;
        if (wifiRssi > 0) {
            if (wifiRssi == 400) {
                d = resources.getDrawable(R.drawable.basicinfo_eth);
                Logger2.logWarning(TAG, "有线已连接");
                useWifi = false;
            } else if (wifiRssi == 500) {
                d = resources.getDrawable(R.drawable.basicinfo_wifi_break);
                Logger2.logWarning(TAG, "无线已断开");
            } else {
                if (NetReceiver.isEthernetConnected(context)) {
                    useWifi = false;
                    d = resources.getDrawable(R.drawable.basicinfo_eth);
                } else {
                    d = resources
                            .getDrawable(R.drawable.basicinfo_wifi_break);
                }

            }
        } else {
            if (wifiRssi > -50) {
                Logger2.logWarning(TAG, "wifi rssi : 4");
                d = resources.getDrawable(R.drawable.basicinfo_wifi4);
            } else if (wifiRssi > -70) {
                Logger2.logWarning(TAG, "wifi rssi : 3");
                d = resources.getDrawable(R.drawable.basicinfo_wifi3);
            } else if (wifiRssi > -90) {
                Logger2.logWarning(TAG, "wifi rssi : 2");
                d = resources.getDrawable(R.drawable.basicinfo_wifi2);
            } else if (wifiRssi > -200) {
                Logger2.logWarning(TAG, "wifi rssi : 1");
                d = resources.getDrawable(R.drawable.basicinfo_wifi1);
            } else {
                d = resources.getDrawable(R.drawable.basicinfo_wifi_break);
            }
        }
        return d;
    }

    /**
     * Sets the weather text, then gives the view to its left a right margin of gap when the text
     * is non-empty and 0 when it is empty. Example: in mode 5, the text "Sunny 20℃" gives netView
     * a margin of gap, and an empty string removes it.
     */
    static void setInfoText(String text) {
        tmpView.setText(text);
        switch (mode) {
        case 5:
            // 顺序 usbView netView tmpView
            LayoutParams lpnet = (LayoutParams) netView.getLayoutParams();
            if (tmpView.getText().equals("")) {
                lpnet.setMargins(0, 0, 0, 0);
            } else {
                lpnet.setMargins(0, 0, gap, 0);
            }

            break;
        default:
            LayoutParams lpdate = (LayoutParams) dateView.getLayoutParams();
            if (tmpView.getText().equals("")) {
                lpdate.setMargins(0, 0, 0, 0);
            } else {
                lpdate.setMargins(0, 0, gap, 0);
            }
            break;
        }
    }

    private static void initHandler() {
        handler = new SystemInfoHandler();
    }

    /**
     * Stores the context statically before anything else reads it, and sets up screen metrics
     * before initViews scales its sizes.
     */
    private SystemInfoOverlay(Context c) {
        context = c;
        ShiTouApplication.initScreenMetrics(context);
        initViews();
    }

    /**
     * Builds the four child views with fixed ids for the layout rules and sizes them from scaled
     * heights. It reads the current usb state, network icon and formatted date, then starts a
     * weather request whose reply later fills the initially empty tmpView through code 7.
     */
    private void initViews() {
        barHeight = ShiTouApplication.scaleToPixelHeight(52.0);

        gap = ShiTouApplication.scaleToPixelHeight(25.0);
        resources = context.getResources();
        computeSizes();

        FontManager.getInstance(context);
        final Typeface typeface = FontManager.defaultTypeface;

        layout = new RelativeLayout(context);

        // Stays invisible until addToWindow checks whether the launcher is in front.
        layout.setVisibility(View.INVISIBLE);
        layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        usbView = new ImageView(context);
        usbView.setId(1001);
        // Overwrites any value that setUsbVisible stored before the first show, when there was no
        // view to apply it to.
        usb = UsbReceiver.hasUsbDevice(false, context);
        if (usb) {
            usbView.setVisibility(View.VISIBLE);
        } else {
            usbView.setVisibility(View.INVISIBLE);
        }
        usbView.setScaleType(ScaleType.FIT_XY);
        usbView.setBackgroundDrawable(resources
                .getDrawable(R.drawable.basicinfo_usb));

        netView = new ImageView(context);
        netView.setId(2001);
        netView.setScaleType(ScaleType.FIT_XY);
        netView.setBackgroundDrawable(getWifiDrawable(NetReceiver
                .getWifiRssi(context)));

        String dateText = TimeDateReceiver
                .formatDateTime();

        dateView = new TextView(context);
        dateView.setId(3001);
        dateView.setTypeface(typeface);
        dateView.setText(dateText);
        dateView.setSingleLine(true);
        dateView.setTextColor(Color.parseColor("#ccffffff"));
        dateView.setTextSize(ShiTouApplication.scaleToDpHeight(25));

        tmpView = new TextView(context);
        tmpView.setId(4001);
        tmpView.setTypeface(typeface);
        tmpView.setSingleLine(true);
        tmpView.setTextColor(Color.parseColor("#ccffffff"));
        tmpView.setTextSize(ShiTouApplication.scaleToDpHeight(25));

        LayoutParams dateViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        LayoutParams usbParams = new LayoutParams(
                ShiTouApplication.scaleToPixelHeight(13.0),
                ShiTouApplication.scaleToPixelHeight(26.0));

        LayoutParams netParams = new LayoutParams(
                ShiTouApplication.scaleToPixelHeight(30.0),
                ShiTouApplication.scaleToPixelHeight(30.0));

        LayoutParams tmpViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Rules can be added before the views are attached, because LEFT_OF needs only the ids,
        // which are already set.
        layoutViews(netParams, usbParams, dateViewParams, tmpViewParams);

        layout.addView(dateView, dateViewParams);

        layout.addView(usbView, usbParams);
        layout.addView(netView, netParams);
        layout.addView(tmpView, tmpViewParams);
        SystemInfoOverlay.requestWeather(context, null, null);
    }

    /**
     * Runs from handler code 5. It builds the window params once: a TYPE_PHONE window that takes
     * no touch or focus, full width, with gravity and height chosen from mode.
     */
    static void addToWindow() {
        if (null != layout) {
            if (null == wm) {
                wm = (WindowManager) context.getApplicationContext()
                        .getSystemService(Context.WINDOW_SERVICE);
            }
            if (null == params) {
                params = new WindowManager.LayoutParams();
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
                params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        + WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                updateGravity();
                params.format = PixelFormat.RGBA_8888;
            }

            // Visibility follows the launcher-in-front flag at attach time.
            if (LauncherReceiver.isLauncherInFront(context)) {
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.INVISIBLE);
            }
            // Reached only from handler case 5 after the first show. Adding the same layout to
            // the window again would throw.
            wm.addView(layout, params);
        }
    }

    /**
     * Fresh LayoutParams are needed because addRule only adds rules. Reusing the old params would
     * keep rules from the previous mode, such as CENTER_HORIZONTAL. Before message 5 has attached
     * the layout there are no window params yet; addToWindow then sets the gravity for the new
     * mode.
     */
    private static void refreshLayout() {
        computeSizes();
        if (null != params) {
            updateGravity();
        }

        LayoutParams netParams = new RelativeLayout.LayoutParams(
                ShiTouApplication.scaleToPixelHeight(30.0),
                ShiTouApplication.scaleToPixelHeight(30.0));
        LayoutParams usbParams = new RelativeLayout.LayoutParams(
                ShiTouApplication.scaleToPixelHeight(13.0),
                ShiTouApplication.scaleToPixelHeight(26.0));
        LayoutParams dateViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        LayoutParams tmpViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutViews(netParams, usbParams, dateViewParams, tmpViewParams);

        // Fresh params come with the margins that layoutViews sets, so setInfoText runs afterwards
        // to restore the margin that depends on the weather text.
        netView.setLayoutParams(netParams);

        usbView.setLayoutParams(usbParams);

        dateView.setLayoutParams(dateViewParams);

        tmpView.setLayoutParams(tmpViewParams);

        // 刷新gap
        setInfoText(tmpView.getText().toString());

        if (null != params) {
            // Applies the new gravity and height to the attached window. params exists only after
            // code 5 has added the layout, so this never runs on an unattached view.
            wm.updateViewLayout(layout, params);
        }
    }

    /**
     * Example: mode 1 gives sideMargin and topMargin of scaleToPixelHeight(100.0), and any other
     * mode gives 40.0 and 10.0. The window height therefore drops from the scaled sum of 52 and
     * 100 to the scaled sum of 52 and 10.
     */
    private static void computeSizes() {
        if (mode == 1) {
            sideMargin = ShiTouApplication.scaleToPixelHeight(100.0);
            topMargin = ShiTouApplication.scaleToPixelHeight(100.0);
        } else {
            sideMargin = ShiTouApplication.scaleToPixelHeight(40.0);
            topMargin = ShiTouApplication.scaleToPixelHeight(10.0);
        }
    }

    /**
     * Must run after computeSizes, because the height uses topMargin. Both refreshLayout and
     * addToWindow, which follows initViews, keep that order.
     */
    private static void updateGravity() {
        if (mode == 1) {
            params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        }else{
            params.gravity = Gravity.RIGHT | Gravity.TOP;
        }

        params.height = barHeight + topMargin;
    }


}
