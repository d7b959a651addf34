/*
 * Static Wi-Fi helpers that classify signal and security, find or build WifiConfiguration objects
 * and connect with them, and turn scan results into a sorted NetworkModel list. Reflective writers
 * replace the address, route and DNS lists inside a config's linkProperties.
 * getWifiAccessPointList clears WifiConnector.started, which ends WifiScanThread's scan loop, and
 * startConfigChange hands edits to a ConfigApplier thread.
 */
package com.raltaria.launcher.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.raltaria.launcher.models.net.NetInfo;
import com.raltaria.launcher.models.net.NetworkModel;
import com.raltaria.launcher.models.net.SavedNetModel;
import com.raltaria.model.Java2JsBridge;
import com.raltaria.utils.app.Logger2;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * a tool class for wireless network operation
 */
public class WifiUtils {
	/**
	 * Fetched from the first Context given to isEthernetConnected or isWifiConnected and reused
	 * for every later call.
	 */
	private static ConnectivityManager connectivityManager = null;

	/**
	 * Maps RSSI in dBm to bars, e.g. -65 gives 3 and -95 gives 1. Values of -200 or lower give 0,
	 * which getWifiAccessPointList drops.
	 */
	public static int toSignalLevel(int level) {
		// Bounds are exclusive: exactly -50 gives 3, -70 gives 2 and -90 gives 1.
		if (level > -50) {
			return 4;
		}
		if (level > -70) {
			return 3;
		}
		if (level > -90) {
			return 2;
		}

		if (level > -200) {
			return 1;
		}
		return 0;
	}

	/**
	 * Tests run in order WPA, WEP, EAP and the first hit wins, so "[WPA2-EAP-CCMP]" counts as WPA;
	 * null or no match gives open.
	 */
	public static int getSecurityType(String capabilities) {
		int result = NetInfo.SECURITY_OPEN;

		if (capabilities != null) {
			if (capabilities.contains("WPA")) {
				result = NetInfo.SECURITY_WPA;
			} else if (capabilities.contains("WEP")) {
				result = NetInfo.SECURITY_WEP;
			} else if (capabilities.contains("EAP")) {
				result = NetInfo.SECURITY_EAP;
			}
		}

		return result;
	}

	/**
	 * Sets bits on the given config without clearing any and returns the same object; an unknown
	 * type leaves it unchanged. WPA and EAP store the password quoted, as a passphrase.
	 */
	private static WifiConfiguration applySecurity(
			WifiConfiguration wifiConfig, int securityType, String Password) {
		switch (securityType) {
		case NetInfo.SECURITY_OPEN:
			wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			break;
		case NetInfo.SECURITY_WPA:
			wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			wifiConfig.preSharedKey = ("\"" + Password + "\"");
			break;
		case NetInfo.SECURITY_WEP:
			if (!TextUtils.isEmpty(Password)) {
				// A 10, 26 or 58 digit hex key is stored raw; anything else is quoted as text,
				// e.g. abcde becomes "abcde". An empty or null password leaves key 0 as it was.
				if (isValidWepKeyLength(Password))
					wifiConfig.wepKeys[0] = Password;
				else {
					wifiConfig.wepKeys[0] = ("\"" + Password + "\"");
				}
			}
			wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			wifiConfig.wepTxKeyIndex = 0;
			break;
		case NetInfo.SECURITY_EAP:
			wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
			wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			wifiConfig.preSharedKey = ("\"" + Password + "\"");
			break;
		}

		return wifiConfig;
	}

	/**
	 * Returns the first config with the SSID and a matching security type, else the last one with
	 * the SSID, else null. A securityType of -1 skips the security test and returns the first SSID
	 * match.
	 */
	public static WifiConfiguration findConfiguration(String ssid,
			int securityType, List<WifiConfiguration> configurations) {
		boolean isESSnetwork = -1 != securityType;

		int size = configurations.size();
		WifiConfiguration tempConfig = null;
		for (int i = 0; i < size; i++) {
			WifiConfiguration config = configurations
					.get(i);

			// Saved SSIDs carry surrounding quotes, so Home is matched as "Home".
			if (!config.SSID.equals("\"" + ssid + "\""))
				continue;
			if (!isESSnetwork) {
				return config;
			}
			/* Get Security types */
			String configKey = config.toString();
			// The slice starts one character after " KeyMgmt:" and stops at " Protocols:"; e.g.
			// WPA_PSK maps to WPA and NONE to open through getSecurityType.
			String keyMgmt = configKey.substring(configKey
					.indexOf(" KeyMgmt:")
					+ " KeyMgmt:".length() + 1, configKey
					.indexOf(" Protocols:"));
			int configSecurityType = getSecurityType(keyMgmt);

			if (configSecurityType == securityType)
				return config;
			// 没有安全类型相同的配置时返回最后一个ssid相同的配置
			tempConfig = config;
		}

		return tempConfig;
	}

	/**
	 * Unlike applySecurity, starts from a new config with every bitset cleared and marks each
	 * known type as a hidden SSID; an unknown type gets only the SSID.
	 */
	private static WifiConfiguration createConfiguration(String ssid,
			String Password, int securityType) {
		Log.i("nena_WirelessUtils", "SSID:" + ssid);

		WifiConfiguration wifiConfig = new WifiConfiguration();
		wifiConfig.SSID = ("\"" + ssid + "\"");
		wifiConfig.allowedAuthAlgorithms.clear();
		wifiConfig.allowedGroupCiphers.clear();
		wifiConfig.allowedKeyManagement.clear();
		wifiConfig.allowedPairwiseCiphers.clear();
		wifiConfig.allowedProtocols.clear();

		switch (securityType) {
		case NetInfo.SECURITY_OPEN:
			// OPEN
			wifiConfig.hiddenSSID = true;
			wifiConfig.wepKeys[0] = null;
			wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			wifiConfig.wepTxKeyIndex = 0;
			break;
		case NetInfo.SECURITY_WPA:
			// WPA
			wifiConfig.preSharedKey = ("\"" + Password + "\"");
			wifiConfig.hiddenSSID = true;
			wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			wifiConfig.status = WifiConfiguration.Status.ENABLED;
			break;
		case NetInfo.SECURITY_WEP:
			// WEP
			wifiConfig.hiddenSSID = true;
			if (!TextUtils.isEmpty(Password)) {
				if (isValidWepKeyLength(Password))
					wifiConfig.wepKeys[0] = Password;
				else {
					wifiConfig.wepKeys[0] = ("\"" + Password + "\"");
				}
			}
			wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			wifiConfig.wepTxKeyIndex = 0;
			break;
		case NetInfo.SECURITY_EAP:
			// EAP
			wifiConfig.hiddenSSID = true;
			// For EAP the password goes into WEP key 0 with key management NONE, whereas
			// applySecurity uses IEEE8021X and preSharedKey for the same type.
			wifiConfig.wepKeys[0] = ("\"" + Password + "\"");
			wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
			wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
			wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			wifiConfig.wepTxKeyIndex = 0;
			break;
		}
		return wifiConfig;
	}

	/**
	 * getField sees public fields, inherited ones included, and throws NoSuchFieldException when
	 * the runtime class has none of that name.
	 */
	public static Object getPublicField(Object object, String name)
			throws IllegalAccessException, NoSuchFieldException {
		Field field = object.getClass().getField(name);
		return field.get(object);
	}

	/**
	 * Reads the low byte first; ">>" binds tighter than "&", so each term is one byte. Example:
	 * 0x0100A8C0 gives 192.168.0.1.
	 */
	public static String ipToString(long ip) {

		StringBuilder builder = new StringBuilder();
		builder.append(0xFFl & ip).append(".");
		builder.append(0xFFl & ip >> 8).append(".");
		builder.append(0xFFl & ip >> 16).append(".");
		builder.append(0xFFl & ip >> 24);
		return builder.toString();
	}

	/**
	 * Each remaining scan result, one per access point so an SSID may repeat, becomes a
	 * NetworkModel with its connected flag and any saved password set. The list is then sorted and
	 * the connected model moved to the front. Results with no SSID, ad-hoc [IBSS] results and
	 * those too weak for one bar are dropped.
	 */
	public static List<NetworkModel> getWifiAccessPointList(
			WifiManager wifiManager, Context context,
			List<SavedNetModel> savedNetModelList,
			List<WifiConfiguration> savedConf) {

		Logger2.logWarning("nena_WirelessUtils", "getWifiAccessPointList()");
		List<String> localList = new ArrayList<String>();
		List<NetworkModel> networkModelList = new ArrayList<NetworkModel>();
		localList.clear();

		List<ScanResult> scanResultList = wifiManager.getScanResults();
		int size = scanResultList.size();

		String nowConnSSID = getConnectedSsid(wifiManager);
		NetworkModel nowConnModel = null;

		// Any scan results at all end WifiScanThread's scan loop on its next check.
		if (size > 0)
			WifiConnector.started = false;
		Logger2.logWarning("nena_WirelessUtils", "wifi_size : " + size);
		for (int i = 0; i < size; i++) {
			ScanResult scanResult = scanResultList.get(i);
			String thieSsid = scanResult.SSID;

			Logger2.logWarning("nena_WirelessUtils", "wifi_thieSsid bef : "
					+ thieSsid);

			if ((thieSsid == null) || (thieSsid.length() == 0)
					|| (scanResult.capabilities.contains("[IBSS]"))
					|| toSignalLevel(scanResult.level) == 0) {
				continue;
			}

			NetworkModel networkModel = WifiConnector.toNetworkModel(scanResult);
			
			// When the connected SSID appears more than once, every copy is flagged but only the
			// last is kept for moving to the front.
			if (null != nowConnSSID && nowConnSSID.equals(thieSsid)) {
				networkModel.setConn(true);
				nowConnModel = networkModel;
			} else {
				networkModel.setConn(false);
			}
			int num = 0;
			// A null list gives num 0, so matchSavedPassword loops zero times and never reads it.
			if (savedNetModelList != null)
				num = savedNetModelList.size();

			matchSavedPassword(networkModel, savedNetModelList, num);

			networkModelList.add(networkModel);
		}

		sortAndPrioritize(networkModelList, nowConnModel);
		return networkModelList;
	}

	/**
	 * Returns as soon as the thread starts; the outcome reaches the caller only through
	 * listener.onChangeFinished on that thread.
	 */
	public static void startConfigChange(WifiConfiguration config,
			NetInfo netInfo, WifiEventListener listener,
			WifiManager wifiManager, Context context, Java2JsBridge dnsListener) {

		Thread t = new Thread(new ConfigApplier(config, wifiManager, netInfo,
				listener, dnsListener));
		t.start();

	}

	/**
	 * Stops at the first saved entry whose SSID and key_mgmt match the model's SSID and capaType;
	 * its psk is copied only when the model is already marked saved. num must not exceed the list
	 * size.
	 */
	public static void matchSavedPassword(NetworkModel networkModel,
			List<SavedNetModel> savedNetModels, int num) {

		String ssid = networkModel.getSsid();
		int capaType = networkModel.getCapaType();
		for (int i = 0; i < num; i++) {
			SavedNetModel savedNetModel = savedNetModels.get(i);

			String ssidSaved = savedNetModel.getSsid();
			int key_mgmt = savedNetModel.getkey_mgmt();
			if (ssid.equals(ssidSaved) && capaType == key_mgmt) {
				boolean isSaved = networkModel.getIsSaved();
				if (isSaved) {
					networkModel.setPwd(savedNetModel.getPsk());
				}
				break;
			}
		}
	}

	/**
	 * Sets a public enum field from a constant name, e.g. "STATIC"; Enum.valueOf throws
	 * IllegalArgumentException for a name the enum lacks.
	 */
	public static void setEnumField(Object object, String value, String name)
			throws IllegalAccessException, NoSuchFieldException {
		Field field = object.getClass().getField(name);
		field.set(object, Enum.valueOf(
				(Class<Enum>) field.getType(), value));
	}

	public static void setIpAssignment(String assign, WifiConfiguration wifiConf)
			throws IllegalAccessException, NoSuchFieldException {
		setEnumField(wifiConf, assign, "ipAssignment");
	}

	/**
	 * Replaces all routes in linkProperties with a single RouteInfo built from the gateway; a
	 * config whose linkProperties is null is left untouched.
	 */
	public static void setRoute(InetAddress gatewayAddr,
			WifiConfiguration wifiConf) throws ClassNotFoundException,
			IllegalAccessException, InstantiationException,
			NoSuchFieldException, NoSuchMethodException,
			InvocationTargetException {
		Object linkProperties = getPublicField(wifiConf, "linkProperties");
		if (linkProperties == null)
			return;

		Class<?> laClass = Class.forName("android.net.RouteInfo");

		Constructor<?> laConstructor = laClass
				.getConstructor(new Class[] { InetAddress.class });
		Object routeInfo = laConstructor.newInstance(new Object[] { gatewayAddr });

		ArrayList mRoutes = (ArrayList) getPrivateField(linkProperties,
				"mRoutes");
		mRoutes.clear();
		mRoutes.add(routeInfo);
	}

	/**
	 * Empties mDnses and inserts dns1 then dns2; a null linkProperties leaves the config
	 * unchanged.
	 */
	public static void setDnsServers(InetAddress dns1,
			InetAddress dns2, WifiConfiguration wifiConf)
			throws IllegalAccessException, NoSuchFieldException {
		Object linkProperties = getPublicField(wifiConf,
				"linkProperties");
		if (linkProperties == null)
			return;
		ArrayList dnsList = (ArrayList) getPrivateField(linkProperties,
				"mDnses");
		dnsList.clear();

		if (dns1 != null) {
			dnsList.add(0, dns1);
		}
		if (dns2 != null) {
			dnsList.add(1, dns2);
		}
	}

	private static void sortAndPrioritize(List<NetworkModel> modelList,
			NetworkModel mostPref) {
		// Sort first, then move: mostPref ends at index 0 whatever its level, and the rest stay in
		// comparator order.
		Collections.sort(modelList,
				new NetworkModelComparator());

		if (mostPref != null) {
			modelList.remove(mostPref);
			/* Add to the head of the list */
			modelList.add(0, mostPref);
		}
	}

	/**
	 * Types 0 and 4 never carry a password. For a non-ESS network an existing config is removed
	 * and a new one added. An ESS network reuses its config with security reapplied and written
	 * back through updateNetwork.
	 * isUseDefaultNetInfo picks the full createConfiguration over the minimal applySecurity build.
	 */
	public static void connectToNetwork(boolean isESSnetwork,
			Context context, WifiManager wifiManager, String ssid,
			int securityType, String Password, WifiConfiguration config,
			List<WifiConfiguration> configurations, boolean isUseDefaultNetInfo) {

		WifiConfiguration existingConfig = null;

		if (securityType == NetInfo.SECURITY_OPEN || securityType == 4)
			Password = null;

		if (config == null)
			config = findConfiguration(ssid, securityType, configurations);

		// An ESS network, or a missing config, keeps config for reuse; otherwise the found config
		// is removed and a new one added.
		if (isESSnetwork || config == null) {
			existingConfig = config;

		} else {
			wifiManager.removeNetwork(config.networkId);
		}

		int resID = -1;
		if (existingConfig == null) {
			WifiConfiguration newConfig = new WifiConfiguration();
			Logger2.logWarning("nena_WirelessUtils",
					"nenenene_new : " + newConfig.toString());
			WifiConfiguration wifiConfiguration;
			if (isUseDefaultNetInfo) {
				wifiConfiguration = createConfiguration(ssid, Password,
						securityType);
			} else {

				newConfig.SSID = ("\"" + ssid + "\"");
				wifiConfiguration = applySecurity(newConfig, securityType, Password);
				wifiConfiguration.status = WifiConfiguration.Status.ENABLED;
			}

			// addNetwork returns -1 on failure, and that value goes to enableNetwork unchanged.
			resID = wifiManager.addNetwork(wifiConfiguration);
			wifiManager.enableNetwork(resID, true);
			wifiManager.saveConfiguration();
		} else {
			Logger2.logWarning("nena_WirelessUtils", "nenenene_old : "
					+ existingConfig.toString());
			existingConfig.status = WifiConfiguration.Status.ENABLED;

			// applySecurity sets bits without clearing, so bits left by an earlier security type
			// stay set.
			wifiManager.updateNetwork(applySecurity(existingConfig, securityType, Password));
			wifiManager.enableNetwork(existingConfig.networkId, true);
		}
		long now = System.currentTimeMillis();
		Logger2.logWarning("nena_WirelessUtils", "nena_connTime : " + now);
	}

	public static boolean isWifiOn(WifiManager wifiManager) {
		return wifiManager.isWifiEnabled();
	}

	public static boolean isEthernetConnected(Context context) {
		if (null == connectivityManager) {
			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		NetworkInfo networkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);

		// 设备没有有线网卡时为 null
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Shares the cached manager with isEthernetConnected; a null NetworkInfo counts as not
	 * connected.
	 */
	public static boolean isWifiConnected(WifiManager wifiManager,
			Context context) {

		if (null == connectivityManager) {
			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		NetworkInfo networkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * getDeclaredField looks only at the runtime class itself, not its superclasses; setAccessible
	 * lets private fields be read.
	 */
	public static Object getPrivateField(Object object, String name)
			throws IllegalAccessException, NoSuchFieldException {
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	static void setLinkAddress(InetAddress linkAddress, int prefixLength,
			WifiConfiguration wifiConfiguration) throws ClassNotFoundException,
			IllegalAccessException, InstantiationException,
			NoSuchFieldException, NoSuchMethodException,
			InvocationTargetException {
		Object linkProperties = getPublicField(wifiConfiguration,
				"linkProperties");
		if (linkProperties == null)
			return;
		Class<?> laClass = Class.forName("android.net.LinkAddress");

		Constructor<?> laConstructor = laClass
				.getConstructor(new Class[] { InetAddress.class, Integer.TYPE });
		Object linkAddress_ = laConstructor.newInstance(new Object[] {
				linkAddress, Integer.valueOf(prefixLength) });

		ArrayList mLinkAddresses = (ArrayList) getPrivateField(
				linkProperties, "mLinkAddresses");
		mLinkAddresses.clear();
		mLinkAddresses.add(linkAddress_);
	}

	/**
	 * The result tells whether the enable request was accepted, not that Wi-Fi is already on;
	 * WifiScanThread retries until it is true.
	 */
	public static boolean enableWifi(WifiManager wifiManager) {
		return wifiManager.setWifiEnabled(true);
	}

	/**
	 * Accepts only 10, 26 or 58 characters that are all hex, e.g. 0123456789 passes and 01234567zz
	 * fails.
	 */
	private static boolean isValidWepKeyLength(String Password) {
		int length = Password.length();
		if ((length != 10) && (length != 26) && (length != 58))
			return false;
		return isHexString(Password);
	}

	/**
	 * The returned state is read straight after the request and may still be transitional.
	 */
	public static int disableWifi(WifiManager wifiManager) {
		int state = wifiManager.getWifiState();

		// Disabling is requested only from enabled or enabling; any other state is just read back.
		if ((state == WifiManager.WIFI_STATE_ENABLED) || (state == WifiManager.WIFI_STATE_ENABLING)) {
			wifiManager.setWifiEnabled(false);
		}

		return wifiManager.getWifiState();
	}

	private static boolean isHexString(String value) {
		// Walks from the last character to the first; an empty string yields true.
		for (int i = -1 + value.length(); i >= 0; i--) {
			char c = value.charAt(i);
			if (((c < '0') || (c > '9')) && ((c < 'A') || (c > 'F'))
					&& ((c < 'a') || (c > 'f'))) {
				return false;
			}
		}
		return true;
	}

	public static void startScan(WifiManager wifiManager) {
		wifiManager.startScan();
	}

	/**
	 * Null unless the supplicant state is COMPLETED. Quotes are stripped only when both the first
	 * and last characters are quotes, e.g. "Home" becomes Home, while an unquoted SSID or a lone
	 * quote comes back unchanged.
	 */
	public static String getConnectedSsid(WifiManager wifiManager) {
		String rst_ssid = null;

		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
			rst_ssid = wifiInfo.getSSID();
			
			if (rst_ssid.contains("\"") && rst_ssid.length() >= 2) {
				String ssidC0 = String.valueOf(rst_ssid.charAt(0));
				String ssidC1 = String
						.valueOf(rst_ssid.charAt(rst_ssid.length() - 1));

				if (ssidC0.equals("\"") && ssidC1.equals("\"")) {
					rst_ssid = rst_ssid.substring(1, rst_ssid.length() - 1);
				}
			}
		}
		return rst_ssid;
	}

}
