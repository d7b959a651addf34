package com.raltaria.launcher.network;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.google.gson.Gson;
import com.raltaria.launcher.models.net.NetInfo;
import com.raltaria.launcher.models.net.NetworkModel;
import com.raltaria.launcher.models.net.NetworkStateReceiver;
import com.raltaria.launcher.models.net.SavedNetModel;
import com.raltaria.model.Java2JsBridge;
import com.raltaria.utils.app.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 *   class used to scan & connect wf
 * 
 */
public class WifiConnector {
	static final String TAG = WifiConnector.class.getSimpleName();

	/**
	 * All state is static, shared by every instance and by background threads; each constructor
	 * call overwrites it.
	 */
	public static Context context;
	static Gson serializer;
	static WifiManager wifiManager;
	static List<WifiConfiguration> configuredNetworks;
	static List<NetworkModel> scanResults;
	static WifiEventListener listener;
	static boolean started = false;
	static WifiScanThread refreshThread = null;

	/**
	 * saved network
	 */
	static List<SavedNetModel> savedNets = new ArrayList<SavedNetModel>();

	/* refresh state */
	static PeriodicRefresher netRefresher = null;
	/**
	 * Wall-clock milliseconds of the last successful list refresh, set by
	 * WifiHandler.refreshNetworks.
	 */
	static long lastUpdateTime = 0;
	/**
	 * 30000 ms is 30 seconds.
	 */
	static int refreshIntervalMs = 30000;
	static boolean receiverEnabled = true;
	static {
		scanResults = new ArrayList<NetworkModel>();
	}

	public WifiConnector(Context context, WifiEventListener eventListener) {
		WifiConnector.context = context;
		listener = eventListener;
		serializer = new Gson();
		getWifiManager(context);
		// Snapshot of saved configurations; lookups here use it until WifiHandler re-reads it on a
		// list refresh.
		configuredNetworks = wifiManager.getConfiguredNetworks();
	}

	/**
	 * Created once from the first context; later contexts are ignored.
	 */
	public static WifiManager getWifiManager(Context context) {
		if (wifiManager == null) wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		return wifiManager;
	}
 
	/**
	 *  reads the saved configuration of the given network into a NetInfo
	 * 
	 * @param ssid
	 * @param capaType
	 */
	public static NetInfo getSavedNetInfo(Context context, String ssid,
			int capaType) {
		// Fields are cut out of the WifiConfiguration.toString() text. Each field has its own try,
		// so a missing marker leaves only that field unset and logs the text.
		NetInfo ni = new NetInfo();
		ni.setSsid(ssid);
		ni.setPassword("");
		// Only ensures wifiManager exists; configuredNetworks is not re-read here.
		getWifiManager(context);
		ni.setCapaType(capaType);
		WifiConfiguration config = WifiUtils.findConfiguration(ssid, capaType,
				configuredNetworks);
		if (config != null) {
			// read the ip
			String info = config.toString();
			String routesStr = ",]  Routes";
			final String linkEachAtrr = "LinkAddresses: [";
			try {
				// Two spaces before Routes are tried first, then one.
				if (!info.contains(routesStr)) 
					routesStr = ",] Routes";
				String ipsStr = info.substring(
						info.lastIndexOf(linkEachAtrr)
								+ linkEachAtrr.length(),
						info.lastIndexOf(routesStr));

				// has subNet
				if (ipsStr.contains("/")) {
					String[] ipSubnet = ipsStr.split("/");
					ni.setIp(ipSubnet[0]);
					String subnet = ipSubnet[1];
					ni.setSubnetTen(Integer.valueOf(subnet));
				}
			}
			catch (Exception ex) {
				Logger2.logErrorMessage(TAG,
						"LinkAddresses: [ _isContains " + info.contains("LinkAddresses: ["));
				Logger2.logErrorMessage(TAG,
						routesStr + " _isContains " + info.contains(routesStr));
				Logger2.logError(TAG, "getSetNetInfo_ip subnet  " + info, ex);
			}

			try {
				String gatway = "-> ";
				String dns1Dns2 = ",] DnsAddresses: [";
				// The gateway is the text between the last "-> " and the last ",] DnsAddresses:
				// [".
				String gatwayInfo = info.substring(
						info.lastIndexOf(gatway) + gatway.length(),
						info.lastIndexOf(dns1Dns2));
				ni.setGateway(gatwayInfo);
				Logger2.logWarning(TAG, "getTheNetInfo_ gateway end");
			}
			catch (Exception ex) {
				Logger2.logErrorMessage(TAG, ",] DnsAddresses: [ _isContains " + info.contains(",] DnsAddresses: ["));
				Logger2.logErrorMessage(TAG, "->  _isContains " + info.contains("-> "));
				Logger2.logError(TAG, "getSetNetInfo_ gateway  " + info, ex);
			}

			String dnsTail = ",]";
			// With a Domains section the DNS list ends before it; otherwise it ends at the last
			// ",]".
			if (info.contains(",] Domains:"))
				dnsTail = ",] Domains:";
			try {
				String dnsHead = ",] DnsAddresses: [";
				String dnsMc = info.substring(
						info.lastIndexOf(dnsHead) + dnsHead.length(),
						info.lastIndexOf(dnsTail));
				if (dnsMc.contains(",")) {
					String[] dnsArr = dnsMc.split("\\,");
					if (dnsArr.length > 0) 
						ni.setDns1(dnsArr[0]);
					if (dnsArr.length > 1) 
						ni.setDns2(dnsArr[1]);
				}
				else {
					ni.setDns1(dnsMc);
				}
			}
			catch (Exception ex) {
				Logger2.logErrorMessage(TAG, dnsTail + " _isContains " + info.contains(dnsTail));
				Logger2.logErrorMessage(TAG, ",] DnsAddresses: [ _isContains " + info.contains(",] DnsAddresses: ["));
				Logger2.logError(TAG, "getSetNetInfo_ Dns1 Dns2  " + info, ex);
			}

			try {
				String ipId = "IP assignment: ";
				String isStaticStr = info.substring(
						info.lastIndexOf(ipId) + ipId.length(),
						info.lastIndexOf("Proxy settings: "));
				// Static only when the trimmed text is exactly STATIC; anything else leaves the
				// flag untouched.
				if (isStaticStr.trim().equals("STATIC")) {
					ni.setStatic(true);
				}
			}
			catch (Exception ex) {
				Logger2.logErrorMessage(TAG, "IP assignment:  _isContains " + info.contains("IP assignment: "));
				Logger2.logErrorMessage(TAG, "Proxy settings:  _isContains " + info.contains("Proxy settings: "));
				Logger2.logError(TAG, "getSetNetInfo_ isStatic  " + info, ex);
			}
		}
		Logger2.logWarning(TAG, "getTheNetInfo_ni " + ni.toString());
		return ni;
	}

	/**
	 * copy the returned params
	 * 
	 * @param scanResult
	 */
	public static NetworkModel toNetworkModel(ScanResult scanResult) {
		String ssid = scanResult.SSID;
		String cap = scanResult.capabilities;
		int level = WifiUtils.toSignalLevel(scanResult.level);
		int capaType = WifiUtils.getSecurityType(cap);

		// Saved state comes from the snapshot, so a network saved since the last refresh shows as
		// unsaved.
		NetworkModel model = new NetworkModel();
		model.setSsid(ssid);
		model.setLevel(level);
		model.setCapaType(capaType);
		// 设置网络是否已保存
		if (WifiUtils.findConfiguration(ssid, -1, configuredNetworks) != null) model.setIsSaved(true);
		else
			model.setIsSaved(false);
		return model;
	}

	/**
	 * turns wifi on or off
	 * 
	 * @param isOpen
	 */
	public static void setWifiEnabled(Context ctx, boolean isOpen) {
		// Fills context only when none is set; wifiManager stays the one cached first.
		if (context == null) 
			context = ctx;
		getWifiManager(ctx);
		if (isOpen) 
			WifiUtils.enableWifi(wifiManager);
		else
			WifiUtils.disableWifi(wifiManager);
	}

	/**
	 *  applies netInfo to the saved configuration of its network
	 * 
	 * @param netInfo
	 */
	public static void applySavedNetInfo(NetInfo netInfo, Context context, Java2JsBridge bridge) {
		// Looked up in the snapshot by ssid and security type; with no match nothing is applied.
		WifiConfiguration savedWifiConfig = WifiUtils.findConfiguration(netInfo.ssid, // connectedSsid
				netInfo.capaType, // connectedSecurityType
				configuredNetworks);
		if (savedWifiConfig == null) Logger2.logErrorMessage(TAG, "nena_setTheNetInfo savedWifiConfig is null");
		else
			WifiUtils.startConfigChange(savedWifiConfig, netInfo, listener, wifiManager, context, bridge);
	}

	/**
	 * forget the network if possible
	 * 
	 * @param model
	 */
	public static void forgetNetwork(NetworkModel model) {
		// Requires a configuration for this ssid in the snapshot and an existing wifiManager.
		WifiConfiguration savedWifiConfig = WifiUtils.findConfiguration(model.getSsid(), -1, configuredNetworks);
		boolean isRemove = wifiManager.removeNetwork(savedWifiConfig.networkId);
		Logger2.logWarning(TAG, "nena_forgetTheNet : " + isRemove);
	}

	/**
	 * connect to the wifi network
	 * 
	 * @param model
	 *            contains connection info
	 * @param doAgain
	 */
	public static void connectNetwork(NetworkModel model, boolean doAgain) {
		Logger2.logWarning(TAG, "nena_ doConn : " + System.currentTimeMillis());
		String ssid = model.getSsid();
		int capaType = model.getCapaType();
		String pwd = model.getPwd();
		// The check thread is started or retargeted before connecting so it watches this ssid.
		startHelper(ssid);

		WifiUtils.connectToNetwork(doAgain, context, wifiManager, ssid, capaType, pwd, null, configuredNetworks, false);
	}

	static ConnectCheckThread connectHelper = null;

	/**
	 *  starts the connection check for the ssid, or hands the ssid to the running one
	 */
	public static void startHelper(String ssid) {
		// A null or empty ssid is only logged. A running check gets the new ssid instead of a
		// second thread being started.
		if (ssid == null || ssid.equals("")) 
			Logger2.logErrorMessage(TAG, "startHelper ssid error, ssid: " + ssid);
		else if (ConnectCheckThread.isRunning()) 
			connectHelper.setSsid(ssid);
		else {
			connectHelper = new ConnectCheckThread(ssid);
			new Thread(connectHelper).start();
		}
	}

	/**
	 * 直接连接
	 */
	public static void connectWithPassword(String ssid, int capaType,
			String pwd) {
		startHelper(ssid);
		// 直接连接
		WifiUtils.connectToNetwork(false, context, wifiManager, ssid, capaType,
				pwd, null, configuredNetworks, true);
	}

	static Handler handler;

	public static void restartRefreshThread(boolean isFirst) {
		// The old thread is stopped first so refreshThread holds at most one scan thread.
		stopRefreshThread();
		refreshThread = new WifiScanThread(isFirst);
		refreshThread.start();
	}

	public static void setReceiverEnabled(boolean isOpen, Context context) {
		// Set before unregistering, because unregisterStateReceiver acts only while this flag is
		// false.
		receiverEnabled = isOpen;
		if (isOpen) {
			// The handler and a default listener must exist before registering, since the receiver
			// is built with the handler.
			if (handler == null) 
				initHandler();
			if (listener == null) 
				listener = new WifiServerImpl();
			registerStateReceiver(context);
		}
		else {
			// 关闭线程
			stopRefreshThread();
			unregisterStateReceiver(context);
		}
	}

	/**
	 *  whether wifi is on
	 */
	public static boolean isWifiEnabled() {
		return WifiUtils.isWifiOn(wifiManager);
	}

	/**
	 * the ssid of the running connection check, or an empty string
	 */
	public static String getCurrentSsid() {
		// Empty string when no check is running.
		return ConnectCheckThread.isRunning() && connectHelper != null ? connectHelper.getSsid() : "";
	}

	/**
	 * @param ctx
	 *            used when no context is set yet
	 */
	public static boolean isWifiAvailable(Context ctx) {
		if (context == null) 
			context = ctx;
		return WifiUtils.isWifiConnected(wifiManager, context);
	}

	/**
	 * @param ctx
	 *            used when no context is set yet
	 */
	public static boolean isEthernetConnected(Context ctx) {
		if (context == null) 
			context = ctx;
		return WifiUtils.isEthernetConnected(context);
	}

	public static String getConnectedSsid(Context ctx) {
		return WifiUtils.getConnectedSsid(getWifiManager(ctx));
	}

	private static void registerStateReceiver(Context ctx) {
		if (context == null) 
			context = ctx;
		if (handler == null) 
			initHandler();
		// Each call builds and registers a new receiver; only the latest is kept for
		// unregistering.
		stateReceiver = new NetworkStateReceiver(handler, getWifiManager(ctx));
		context.registerReceiver(stateReceiver, stateReceiver.wifimFilter);
	}

	private static void unregisterStateReceiver(Context ctx) {
		// Skipped while receiving is enabled.
		if (!receiverEnabled) {
			if (context == null) 
				context = ctx;
			try {
				// Android throws IllegalArgumentException for a receiver that is not registered;
				// it is logged and ignored.
				context.unregisterReceiver(stateReceiver);
			}
			catch (IllegalArgumentException ex) {
				Logger2.logError(TAG, "onDesDoUnRegister", ex);
			}
		}
	}

	private static void stopRefreshThread() {
		if (refreshThread != null) {
			// Cancel comes first, then the interrupt wakes the thread if it is blocked.
			refreshThread.requestStop();
			if (!refreshThread.isInterrupted()) refreshThread.interrupt();
		}
		refreshThread = null;
	}

	static void initHandler() {
		// Needs context already set; messages are handled on the main thread.
		handler = new WifiHandler(context.getMainLooper());
	}

	static NetworkStateReceiver stateReceiver;

}
