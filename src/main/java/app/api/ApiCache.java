/*
 * Keeps a process-wide in-memory map from a request path to its response body, with each entry
 * expiring two minutes after it is stored. It also builds full request URLs from the api.url
 * system property, or from a default base when that property is unset.
 */
package app.api;

import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

public abstract class ApiCache {

  public static final HashMap<String, CacheEntry> cache = new HashMap<>();

  public static boolean isCacheValid(String path) {
    if (cache.containsKey(path)) {
      CacheEntry entry = cache.get(path);
      if (entry != null) {
        if (entry.expiresAt > new Date().getTime()) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Throws NullPointerException when no entry exists, so call isCacheValid first.
   */
  public static String getCachedBody(String path) {
    CacheEntry entry = cache.get(path);
    Objects.requireNonNull(entry);
    return entry.value;
  }

  public static void putCache(String path, String body) {
    long expiresAt = new Date().getTime() + 120000L; // 60,000(1 minute) * 2 = 2 minutes
    cache.put(path, new CacheEntry(body, expiresAt));
  }

  public static String buildUrl(String uri) {
    return  System.getProperty("api.url", "https://api.bookreader.example/1.0") + uri;
  }

}
