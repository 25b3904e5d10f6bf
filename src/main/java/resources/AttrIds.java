/*
 * Exposes a one-entry array holding an attribute resource id as a shared constant.
 */
package resources;

public abstract class AttrIds {

    public static final int[] ids = new int[]{2130969007};
}
