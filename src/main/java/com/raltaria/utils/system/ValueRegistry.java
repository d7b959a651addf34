package com.raltaria.utils.system;

import java.util.HashSet;
import java.util.Set;

/**
 * 数据变化的信号：只记下变化过的键，目前没有读取者
 */
public class ValueRegistry {
	static final Set<Integer> changedKeys = new HashSet<Integer>();

	public static synchronized void register(int key) {
		changedKeys.add(key);
	}
}
