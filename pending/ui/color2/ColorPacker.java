/*
 * Packs three components into one int and reads them back: r in bits 0-7, g in bits 8-15, b in
 * bits 16-23.
 */
package ui.color2;

public abstract class ColorPacker {
   public static final int pack(int r, int g, int b) {
      return combineBytes(r, g, b);
   }

   public static final int getLowByte(int color) {
      return maskLowByte(color);
   }

   public static final int getMidByte(int color) {
      return shiftMidByte(color);
   }

   public static final int getHighByte(int color) {
      return shiftHighByte(color);
   }

   private static final int combineBytes(int r, int g, int b) {
      // No input is masked, so each must lie in 0..255; pack(0x12, 0x34, 0x56) gives 0x563412.
      return r | (g << 8) | (b << 16);
   }

   private static final int maskLowByte(int color) {
      return color & 0xFF;
   }

   private static final int shiftMidByte(int color) {
      return (color >> 8) & 0xFF;
   }

   private static final int shiftHighByte(int color) {
      return (color >> 16) & 0xFF;
   }
}
