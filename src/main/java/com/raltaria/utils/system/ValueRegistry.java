package com.raltaria.utils.system;

/**
 * Change marks the database factories register: 1000003 after the download table loses rows,
 * 1000001 after the video table reloads. Nothing in the app reads them, so nothing is kept.
 */
public class ValueRegistry {

	public static void register(int key) {
	}
}
