/*
 * Serves BinaryReader's reads from a byte array seen from a fixed offset, so reader index 0 is
 * data[offset] and length() counts the bytes after it. byteAt and bytesAt call checkBounds first,
 * which throws BoundsException when the range falls outside those bytes.
 */
package app.binary;

public class ByteArrayReader extends BinaryReader {

   private final byte[] data;
   private final int offset;

   public ByteArrayReader(byte[] data) {
      this(data, 0);
   }

   public ByteArrayReader(byte[] data, int offset) {
      if (data == null) {
         throw new NullPointerException();
      }

      if (offset < 0) {
         throw new IllegalArgumentException("Must be zero or greater");
      }

      this.data = data;
      this.offset = offset;
   }

   @Override
   public byte byteAt(int index) throws BoundsException {
      checkBounds(index, 1);
      return data[index + offset];
   }

   @Override
   public byte[] bytesAt(int index, int length) throws BoundsException {
      checkBounds(index, length);
      byte[] bytes = new byte[length];
      System.arraycopy(data, index + offset, bytes, 0, length);
      return bytes;
   }

   @Override
   public long length() {
      return data.length - offset;
   }

   @Override
   protected void checkBounds(int index, int length) throws BoundsException {
      if (!isInRange(index, length))
         throw new BoundsException(toAbsolute(index), length, this.data.length);
   }

   protected boolean isInRange(int index, int length) {
      // Long sums avoid int overflow; with 10 bytes after the offset, index 8 and length 2 pass
      // (8+2-1=9<10) but length 3 fails.
      return length >= 0 && index >= 0 && ((long) index + (long) length - 1) < length();
   }

   public int toAbsolute(int index) {
      return index + offset;
   }


}
