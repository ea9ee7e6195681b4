/*
 * Keeps string pairs in one static HashMap behind a singleton, so every caller shares the same
 * entries for the life of the process.
 */
package com.huawei.colorband.af500;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide in-memory string cache.
 */
public class CacheMap {
	private static CacheMap cm = new CacheMap();
	private static Map<String, String> map = new HashMap<String, String>();

	private CacheMap() {
	}

	public static CacheMap getInstance() {
		if (cm == null) {
			cm = new CacheMap();
		}
		return cm;
	}

	public void set(String key, String value) {
		if (map == null) {
			map = new HashMap<String, String>();
		}
		map.put(key, value);
	}

	public String get(String key) {
		// Yields null both for a missing key and for a key stored with a null value.
		return map == null ? null : map.get(key);
	}

	public void remove(String key) {
		if (map != null) {
			map.remove(key);
		}
	}

}
