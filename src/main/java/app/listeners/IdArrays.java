/*
 * Exposes one shared static table of three int ids, iconIds.
 */
package app.listeners;

public abstract class IdArrays {
  public static final int[] iconIds = new int[]{2130968699, 2130968700, 2130968701};
}
