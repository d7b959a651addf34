/*
 * Orders NetworkModel objects by level from highest to lowest, then by SSID in reverse order; any
 * other argument type fails with ClassCastException.
 */
package com.raltaria.launcher.network;

import com.raltaria.launcher.models.net.NetworkModel;

import java.util.Comparator;

class NetworkModelComparator implements Comparator {
	public int compareModels(NetworkModel first,
			NetworkModel second) {
		int result = second.getLevel().compareTo(
				first.getLevel());
		if (result == 0) {
			result = second.getSsid().compareTo(
					first.getSsid());
		}
		return result;
	}

	@Override
	public int compare(Object first, Object second) {
		return compareModels((NetworkModel) first, (NetworkModel) second);
	}
	
}
