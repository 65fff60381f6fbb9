package com.ibm.websphere.personalization.resources.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches resources by collection name and resource id. Writers invalidate an entry after every
 * add, update and delete, so a reader never gets a stale copy.
 */
public class CacheManager {

	private static final Map caches = new HashMap();

	/**
	 * Gives the cached value of a resource, or null.
	 */
	public static synchronized Object get(String collectionName, String resourceId) {
		Map cache = (Map) caches.get(collectionName);
		return (cache == null) ? null : cache.get(resourceId);
	}

	public static synchronized void put(String collectionName, String resourceId, Object value) {
		Map cache = (Map) caches.get(collectionName);
		if (cache == null) {
			cache = new HashMap();
			caches.put(collectionName, cache);
		}
		cache.put(resourceId, value);
	}

	/**
	 * Drops the cached value of a resource.
	 */
	public static synchronized void invalidate(String collectionName, String resourceId) {
		Map cache = (Map) caches.get(collectionName);
		if (cache != null) {
			cache.remove(resourceId);
		}
	}
}
