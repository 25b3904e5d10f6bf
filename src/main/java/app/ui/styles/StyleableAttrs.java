/*
 * Groups attribute ids into named public int arrays, one per widget or style role. Each array
 * lists its ids in ascending order, with every id from the smaller numeric range ahead of the
 * larger range. The field references are final but the elements are not, so a write through any
 * field changes what every reader of it sees. All arrays but dialogAttrs are filled by their field
 * initializers.
 */
package app.ui.styles;

public abstract class StyleableAttrs {
   /**
    * Its first five ids are also the first five of imageAttrs, so those positions match between
    * the two arrays and no others do.
    */
   public static final int[] baseAttrs = new int[]{
           16843039,
           16843040,
           16843840,
           2130968662,
           2130968685,
           2130968686,
           2130968687,
           2130968688,
           2130968689,
           2130968691,
           2130968692,
           2130968693,
           2130968694,
           2130969128,
           2130969335,
           2130969336,
           2130969337,
           2130969482,
           2130969484,
           2130969485,
           2130969488,
           2130969581,
           2130969589,
           2130969594
   };
   /**
    * Declared here but assigned only in the static block, which runs after every initializer
    * above; until then it is null.
    */
   public static final int[] dialogAttrs;
   public static final int[] switchAttrs = new int[]{2130968803, 2130968806};
   public static final int[] chipAttrs = new int[]{2130968804, 2130969366, 2130969579};
   public static final int[] buttonAttrs = new int[]{2130968683, 2130968684};
   /**
    * Holds only the first id of buttonAttrs, so position 0 names the same id in both.
    */
   public static final int[] buttonTintAttrs = new int[]{2130968683};
   public static final int[] spinnerAttrs = new int[]{16843017, 16843264, 2130969124};
   public static final int[] tabAttrs = new int[]{16843296, 16843916, 2130969610, 2130969611, 2130969612, 2130969613};
   public static final int[] toolbarAttrs = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968662, 2130968663, 2130968921, 2130969007, 2130969153, 2130969155, 2130969156, 2130969157, 2130969160, 2130969161, 2130969557, 2130969581, 2130969589, 2130969659, 2130969660, 2130969826};
   public static final int[] popupAttrs = new int[]{16842766, 2130968762, 2130969578, 2130969617};
   public static final int[] seekBarAttrs = new int[]{16843277, 2130968947, 2130968948, 2130968949, 2130968950, 2130969466, 2130969542, 2130969911, 2130969912, 2130969913};
   public static final int[] ratingAttrs = new int[]{16843191, 16843192, 16843193, 16843194, 2130969187, 2130969199, 2130969200, 2130969207, 2130969208, 2130969212};
   public static final int[] menuAttrs = new int[]{16843015, 2130968726, 2130968728, 2130968730, 2130968731, 2130968735, 2130968755, 2130968771, 2130969028, 2130969035, 2130969881};
   /**
    * Both ids also appear in menuAttrs, at positions 5 and 10, so a position here does not carry
    * over to that array.
    */
   public static final int[] menuItemAttrs = new int[]{2130968735, 2130969881};
   /**
    * Its two ids recur in baseAttrs, toolbarAttrs, chipGroupAttrs, imageAttrs, textAttrs,
    * progressAttrs and dialogAttrs, each time at a different position.
    */
   public static final int[] bottomNavAttrs = new int[]{2130969581, 2130969589};
   public static final int[] listMenuAttrs = new int[]{16843958, 16844159, 2130969312};
   /**
    * Shares its last two ids with listMenuAttrs and differs only in the first.
    */
   public static final int[] navigationAttrs = new int[]{16842804, 16844159, 2130969312};
   public static final int[] fontAttrs = new int[]{2130969331, 2130969333, 2130969459, 2130969668, 2130969812};
   public static final int[] tintAttrs = new int[]{2130969366};
   public static final int[] dividerAttrs = new int[]{2130968690};
   public static final int[] sliderAttrs = new int[]{2130968916, 2130968917, 2130968918, 2130968919, 2130968920, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926};
   public static final int[] chipGroupAttrs = new int[]{2130968904, 2130968905, 2130968906, 2130968907, 2130968908, 2130968909, 2130968910, 2130969581, 2130969589, 2130969659, 2130969660};
   public static final int[] imageAttrs = new int[]{16843039, 16843040, 16843840, 2130968662, 2130968685, 2130968915, 2130969581, 2130969589};
   public static final int[] textAttrs = new int[]{16843039, 2130968612, 2130968637, 2130968659, 2130968662, 2130968663, 2130969007, 2130969384, 2130969581, 2130969589};
   public static final int[] insetAttrs = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969111, 2130969120, 2130969721, 2130969776};
   public static final int[] cardAttrs = new int[]{2130969771};
   /**
    * The longest array here; inserting an id anywhere but the end shifts the position of every
    * later entry, so keep the ascending order when adding one.
    */
   public static final int[] progressAttrs = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968709, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714, 2130968715, 2130968716, 2130968717, 2130968718, 2130968719, 2130968927, 2130968928, 2130968929, 2130968930, 2130968931, 2130968932, 2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969029, 2130969030, 2130969031, 2130969032, 2130969033, 2130969034, 2130969036, 2130969037, 2130969040, 2130969135, 2130969136, 2130969137, 2130969138, 2130969144, 2130969145, 2130969146, 2130969147, 2130969492, 2130969493, 2130969494, 2130969495, 2130969496, 2130969507, 2130969508, 2130969509, 2130969527, 2130969528, 2130969529, 2130969581, 2130969589, 2130969640, 2130969641, 2130969642, 2130969643, 2130969644, 2130969645, 2130969646, 2130969672, 2130969673, 2130969674};
   public static final int[] shapeAttrs = new int[]{16842804, 2130969023, 2130969024};

   static {
      // Same ascending order as the other arrays, with the smaller-range ids first.
      dialogAttrs = new int[]{
              16842804,
              16842901,
              16842904,
              16842923,
              16843039,
              16843087,
              16843237,
              2130968764,
              2130968765,
              2130968769,
              2130968770,
              2130968773,
              2130968774,
              2130968775,
              2130968777,
              2130968778,
              2130968779,
              2130968780,
              2130968781,
              2130968782,
              2130968783,
              2130968788,
              2130968789,
              2130968790,
              2130968792,
              2130968807,
              2130968808,
              2130968809,
              2130968810,
              2130968811,
              2130968812,
              2130968813,
              2130969025,
              2130969140,
              2130969154,
              2130969159,
              2130969557,
              2130969581,
              2130969589,
              2130969602,
              2130969766,
              2130969781
      };
   }
}
