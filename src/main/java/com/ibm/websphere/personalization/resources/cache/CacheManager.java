package com.ibm.websphere.personalization.resources.cache;

/**
 * The cache of resources by collection name and resource id that writers invalidate after every
 * add, update and delete. This library reads resources from the repository each time and keeps
 * no entries, so there is nothing to drop.
 */
public class CacheManager {

	public static void invalidate(String collectionName, String resourceId) {
	}
}
