/*
 * Reads the config's current IP assignment from config.toString() and stops early when a DHCP
 * request meets a config already on DHCP. Otherwise it disconnects if the device is on info.ssid
 * and fills missing gateway, IP and DNS values from the live DhcpInfo. It then writes the address,
 * route and DNS into the config, and for a DHCP request switches the assignment back to DHCP.
 */
package com.raltaria.launcher.network;

import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.raltaria.launcher.models.net.NetInfo;
import com.raltaria.model.Java2JsBridge;
import com.raltaria.utils.app.Logger2;

import java.net.InetAddress;

/**
 * Runs on its own thread from startConfigChange. It writes info's IP settings into config through
 * reflection, then reports to callback and updates and saves config. If a write fails, config is
 * neither updated nor saved.
 */
final class ConfigApplier implements Runnable {

	final WifiConfiguration config;
	final WifiManager manager;
	final NetInfo info;
	final WifiEventListener callback;
	final Java2JsBridge listener;

	ConfigApplier(WifiConfiguration config, WifiManager manager, NetInfo info,
			WifiEventListener callback, Java2JsBridge listener) {
		this.config = config;
		this.manager = manager;
		this.info = info;
		this.callback = callback;
		this.listener = listener;
	}

	@Override
	public void run() {
		Logger2.logWarning("nena_WirelessUtils", "doChange_ start");
		// Captured before any write so each onChangeFinished call reports the same network id.
		int netId = config.networkId;

		String connectedSsid = WifiUtils.getConnectedSsid(manager);
		// True only when the device is currently joined to the network being edited; it gates the
		// disconnect and is passed to the callback as the restart flag.
		boolean needRestart = connectedSsid != null
				&& connectedSsid.equals(info.ssid);

		String assignment = null;
		if (!info.isStatic) {
			String syncString = config.toString();
			Logger2.logWarning("nena_WirelessUtils", "doChange_str"
					+ syncString);

			// Takes the text between the last "IP assignment: " and the last "Proxy settings: ",
			// e.g. "IP assignment: DHCP Proxy settings: NONE" yields "DHCP".
			assignment = syncString.substring(
					syncString.lastIndexOf("IP assignment: ")
							+ "IP assignment: ".length(),
					syncString.lastIndexOf("Proxy settings: ")).trim();

			// A DHCP request on a config already using DHCP needs no change: the callback gets
			// false and a null SSID, and nothing is disconnected, updated or saved.
			if (assignment.equals("DHCP")) {
				callback.onChangeFinished(false, manager, netId, null);
				return;
			}

			if (needRestart) {
				manager.disconnect();
				listener.notifyWifiDisconnected(info.ssid);
			}
		} else {
			// 如果是固定IP并且需要重新连接,才断开重连
			if (needRestart) {
				manager.disconnect();
				listener.notifyWifiDisconnected(info.ssid);
			}
			String syncString = config.toString();
			Logger2.logWarning("nena_WirelessUtils", "doChange_str "
					+ syncString);
			assignment = syncString.substring(
					syncString.lastIndexOf("IP assignment: ")
							+ "IP assignment: ".length(),
					syncString.lastIndexOf("Proxy settings: ")).trim();
		}

		try {
			if (!assignment.equals("STATIC")) {
				Logger2.logWarning("nena_WirelessUtils", "doChange_ STATIC");
				WifiUtils.setIpAssignment("STATIC", config);
			}

			// The DhcpInfo gateway is used for every DHCP request and for a static request that
			// kept NetInfo.Default_gateway.
			if (info.isStatic && !info.gateway.equals(NetInfo.Default_gateway)) {
				// 如果为固定ip并且网关是自己填的,则不用获取默认的网关地址
			} else {
				DhcpInfo dhcpInfo = manager.getDhcpInfo();
				long dhcpAddress = dhcpInfo.gateway;
				if (0l != dhcpAddress) {
					info.setGateway(WifiUtils.ipToString(dhcpAddress));
				}

				// 如果为dhcp,则获取当前的ip地址
				if (!info.isStatic) {
					WifiInfo wifiInfo = manager.getConnectionInfo();
					if (wifiInfo != null) {
						// getIpAddress packs the first octet in the low byte, which is the order
						// ipToString reads.
						int ip = wifiInfo.getIpAddress();
						String ipString = WifiUtils.ipToString(ip);
						Logger2.logWarning("nena_WirelessUtils","doChange_ IP is "+ ipString);
						info.setIp(ipString);
					}

					// DHCP results always get the value 24 here, whatever mask the network hands
					// out.
					info.setSubnetTen(24);

					dhcpAddress = dhcpInfo.dns1;

					if (0l != dhcpAddress) {
						info.setDns1(WifiUtils.ipToString(dhcpAddress));
					}

					dhcpAddress = dhcpInfo.dns2;

					if (0l != dhcpAddress) {
						info.setDns2(WifiUtils.ipToString(dhcpAddress));
					}
				}
			}

			// An empty ip skips only the address write; route and DNS are still written.
			if (!"".equals(info.ip)) {
				Logger2.logWarning("nena_WirelessUtils", "doChange_ ip subnet");
				WifiUtils.setLinkAddress(InetAddress.getByName(info.ip), info
						.getSubnet (), config);
			}

			Logger2.logWarning("nena_WirelessUtils", "doChange_ gateway");
			WifiUtils.setRoute(InetAddress.getByName(info.gateway), config);

			Logger2.logWarning("nena_WirelessUtils", "doChange_ dns1 dns2");
			WifiUtils.setDnsServers(InetAddress.getByName(info.dns1),
					InetAddress.getByName(info.dns2), config);

			if (!info.isStatic && !assignment.equals("DHCP")) {
				Logger2.logWarning("nena_WirelessUtils", "doChange_ DHCP");
				WifiUtils.setIpAssignment("DHCP", config);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// 写入失败时不保存改了一半的配置，只按原配置重连
			callback.onChangeFinished(needRestart, manager, netId, info.ssid);
			return;
		}
		// The callback runs before updateNetwork and saveConfiguration, so at that moment the
		// edited config is not yet saved.
		callback.onChangeFinished(needRestart, manager, netId, info.ssid);
		manager.updateNetwork(config);
		manager.saveConfiguration();
	}

}
