/*
 * Orders NetworkModel entries by level from highest to lowest, breaking ties by SSID in reverse
 * string order.
 */
package com.raltaria.launcher.models.net;

import java.util.Comparator;

/**
 * 网络排序类，按网络强弱，及网络名称ssid倒序排序
 */
public class ComparatorNetwork implements Comparator{
	@Override
	public int compare(Object arg0, Object arg1) {
		NetworkModel n0 = (NetworkModel) arg0;
		NetworkModel n1 = (NetworkModel) arg1;
		// Putting n1 before n0 reverses the natural order: levels 3 and 1 sort the 3 first.
		int result =  n1.getLevel().compareTo(n0.getLevel()) ;
		if(result == 0){
			return n1.getSsid().compareTo(n0.getSsid());
		}
		return result;
	}
}
