/*
 * Holds one fixed array of attribute ids, listed in ascending numeric order.
 */
package app.ui.attrs;

public abstract class ThemeAttrs {
   public static final int[] attrs = new int[]{
           16842948, 16842987, 16842993, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969228, 2130969556, 2130969623, 2130969638
   };
}
