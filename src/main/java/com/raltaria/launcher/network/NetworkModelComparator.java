package com.raltaria.launcher.network;

import com.raltaria.launcher.models.net.NetworkModel;

import java.util.Comparator;

/**
 * Orders by getLevel descending, then by SSID in reverse alphabetical order. Both values must be
 * non-null.
 */
class NetworkModelComparator implements Comparator {
	public int compareModels(NetworkModel first,
			NetworkModel second) {
		int i = second.getLevel().compareTo(
				first.getLevel());
		if (i == 0) {
			i = second.getSsid().compareTo(
					first.getSsid());
		}
		return i;
	}

	@Override
	public int compare(Object first, Object second) {
		return compareModels((NetworkModel) first, (NetworkModel) second);
	}
	
}
