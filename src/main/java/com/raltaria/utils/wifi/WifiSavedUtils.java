package com.raltaria.utils.wifi;

import com.raltaria.common.data.shell.CommandResult;
import com.raltaria.common.data.shell.Shell;
import com.raltaria.launcher.models.net.SavedNetModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 用 root shell 读出 wpa_supplicant 保存的网络。没有 root 时列表为空
 */
public class WifiSavedUtils {
	private static final String CONF = "/data/misc/wifi/wpa_supplicant.conf";

	/**
	 * key_mgmt 换成 WifiUtils 的加密类型：0 开放，1 WPA，2 WEP(NONE 且有 wep_key0)，3 EAP
	 */
	public List<SavedNetModel> getSavedNetworks() {
		List<SavedNetModel> list = new ArrayList<SavedNetModel>();
		CommandResult result = Shell.execCommand("cat " + CONF, true, true);
		if (result.exitCode != 0) {
			return list;
		}
		SavedNetModel model = null;
		for (String line : result.successMsg.split("\n")) {
			line = line.trim();
			if (line.startsWith("network={")) {
				model = new SavedNetModel();
				model.setkey_mgmt(-1);
			} else if (model == null) {
				continue;
			} else if (line.equals("}")) {
				if (model.getkey_mgmt() == -1) {
					// 没写 key_mgmt 时默认为 WPA-PSK
					model.setkey_mgmt(1);
				}
				list.add(model);
				model = null;
			} else if (line.startsWith("ssid=")) {
				model.setSsid(unquote(line.substring(5)));
			} else if (line.startsWith("psk=") || line.startsWith("wep_key0=")) {
				model.setPsk(unquote(line.substring(line.indexOf('=') + 1)));
				if (line.startsWith("wep_key0=")) {
					model.setkey_mgmt(2);
				}
			} else if (line.startsWith("key_mgmt=") && model.getkey_mgmt() != 2) {
				String mgmt = line.substring(9);
				model.setkey_mgmt(mgmt.contains("EAP") || mgmt.contains("IEEE8021X") ? 3 : mgmt.contains("WPA") ? 1 : 0);
			}
		}
		return list;
	}

	private static String unquote(String value) {
		return value.startsWith("\"") && value.endsWith("\"") && value.length() > 1 ? value.substring(1, value.length() - 1) : value;
	}
}
