/*
 * Holds one cached response body and its expiry time in epoch milliseconds.
 */
package app.api;

public final class CacheEntry {

  public String value = "";
  public long expiresAt = 0;

  public CacheEntry(String value, long expiresAt) {
    this.value = value;
    this.expiresAt = expiresAt;
  }

}
