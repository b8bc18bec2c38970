package app.binary;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Reads primitive values from an indexed source of bytes, in big- or little-endian order.
 */
public abstract class BinaryReader {

   /**
    * Indexes are relative to the reader's own start. Every typed read below calls checkBounds
    * first, so a read past the end fails before any byte is combined.
    */
   public abstract byte[] bytesAt(int position, int length) throws IOException;
   public abstract byte byteAt(int position) throws BoundsException;
   protected abstract void checkBounds(int position, int length) throws IOException;
   public abstract long length() throws IOException;

   /**
    * Defaults to big-endian. setBigEndian changes the order for every later multi-byte read.
    */
   private boolean bigEndian = true;

   /**
    * Reads 16.16 fixed point: an unsigned integer part plus a fraction over 65536. Big-endian
    * bytes 00 01 80 00 give 1 + 32768/65536 = 1.5. In little-endian the whole four-byte word is
    * reversed, so the fraction bytes come first.
    */
   public float readFixedPoint(int index) throws IOException {

      checkBounds(index, 4);

      float significand;
      int decimal;
      if (bigEndian) {
         significand = (float) (((byteAt(index) & 0xFF) << 8) | (byteAt(index + 1) & 0xFF));
         decimal = (byteAt(index + 2) & 0xFF) << 8 | (byteAt(index + 3) & 0xFF);
      } else {
         significand = (float) (((byteAt(index + 3) & 0xFF) << 8) | (byteAt(index + 2) & 0xFF));
         decimal = (byteAt(index + 1) & 0xFF) << 8 | (byteAt(index) & 0xFF);
      }

      float adjusted = (float) (significand +  (decimal / (double) (1L << 16)));
      return adjusted;
   }

   public boolean isBigEndian() {
      return bigEndian;
   }

   /**
    * index counts bits, not bytes, and bits are counted from the least significant. Bit 10 is bit
    * 2 of byte 1.
    */
   public boolean readBit(int index) throws IOException {
      int offset = index / 8;
      int bitNumber = index % 8;

      checkBounds(offset,1);
      byte data = byteAt(offset);
      return ((data >> bitNumber) & 1) == 1;
   }

   /**
    * Reinterprets the eight bytes as IEEE 754 bits in the current byte order; this is no numeric
    * conversion.
    */
   public double readDouble(int index) throws IOException {
      long valueAsLong = this.readLong(index);
      return Double.longBitsToDouble(valueAsLong);
   }

   public float readFloat(int index) throws IOException {
      int valueAsInt = this.readInt(index);
      return Float.intBitsToFloat(valueAsInt);
   }
    /**
     * Reads an unsigned byte, returned as a short.
     */
    public short readUnsignedByte(int index) throws IOException {
        checkBounds(index, 1);
        // The mask keeps values above 127 positive, so byte 0xFF reads as 255, not -1.
        return (short)(byteAt(index) & 0xFF);
    }

   /**
    * Returns the four bytes at the given index as a 32-bit signed integer.
    *
    * @param index The starting byte (of four) to return as a signed int
    * @return A signed int
    * @throws IOException Thrown if there are not enough bytes available in the source to
    *                     obtain the required data
    */
   public int readInt(int index) throws IOException {
      checkBounds(index, 4);

      // byteAt is signed and widens with sign extension. Each mask drops the copied sign bits;
      // without it, a byte 0x80 would set every higher bit.
      if (bigEndian)
         return
                 (byteAt(index)     << 24 & 0xFF000000)
                         | (byteAt(index + 1) << 16 & 0xFF0000)
                         | (byteAt(index + 2) << 8 & 0xFF00)
                         | (byteAt(index + 3) & 0xFF);
      else
         // Little-endian
         return
                 (byteAt(index + 3) << 24 & 0xFF000000)
                         | (byteAt(index + 2) << 16 & 0xFF0000)
                         | (byteAt(index + 1) << 8 & 0xFF00)
                         | (byteAt(index) & 0xFF);
   }

   /**
    * Returns the eight bytes at the given index as a signed 64-bit value.
    * @param index The index from which the first byte will be read
    * @return The 64-bit signed value
    * @throws IOException The buffer does not contain enough bytes to service the request,
    *                     or the index is negative
    */
   public long readLong(int index) throws IOException {
      // Each byte is cast to long before shifting. An int shifted by 56 uses only the low five
      // bits of the distance, so it would land at bit 24.
      checkBounds(index, 8);
      if (bigEndian)
         return
                 ((long) byteAt(index)     << 56L & 0xFF00000000000000L)
                         | ((long) byteAt(index + 1) << 48L & 0xFF000000000000L)
                         | ((long) byteAt(index + 2) << 40L & 0xFF0000000000L)
                         | ((long) byteAt(index + 3) << 32L & 0xFF00000000L)
                         | ((long) byteAt(index + 4) << 24L & 0xFF000000L)
                         | ((long) byteAt(index + 5) << 16L & 0xFF0000L)
                         | ((long) byteAt(index + 6) << 8L & 0xFF00L)
                         | ((long) byteAt(index + 7) & 0xFF);
      else
         return
                 ((long) byteAt(index + 7) << 56L & 0xFF00000000000000L)
                         | ((long) byteAt(index + 6) << 48L & 0xFF000000000000L)
                         | ((long) byteAt(index + 5) << 40L & 0xFF0000000000L)
                         | ((long) byteAt(index + 4) << 32L & 0xFF00000000L)
                         | ((long) byteAt(index + 3) << 24L & 0xFF000000L)
                         | ((long) byteAt(index + 2) << 16L & 0xFF0000L)
                         | ((long) byteAt(index + 1) << 8L & 0xFF00L)
                         | ((long) byteAt(index) & 0xFF);
   }

   /**
    * Returns a 3-byte integer from the given byte array.
    *
    * @param index The starting byte (of three) to return as an int
    * @throws IOException Thrown if there are not enough bytes available in the source to
    *                     obtain the required data
    */
   public int readInt24(int index)  throws IOException
   {
      // The result is unsigned in 0..16777215 and the top byte is not sign-extended, so FF FF FF
      // reads as 16777215.
      checkBounds(index, 3);

      if (bigEndian) {
         return ((int) byteAt(index) << 16 & 0x00FF0000) |
                 ((int) byteAt(index + 1) << 8 & 0x0000FF00) |
                 ((int) byteAt(index + 2) & 0x000000FF);
      }
      else {
         return (((int) byteAt(index + 2) << 16) & 0x00FF0000) |
                 ((int) byteAt(index + 1) << 8 & 0x0000FF00) |
                 ((int) byteAt(index) & 0x000000FF);
      }
   }

   /**
    * Returns the two bytes at the given index as a 16-bit signed integer.
    *
    * @param index The starting byte (of two) to return as a signed short
    * @return A signed short
    * @throws IOException Thrown if there are not enough bytes available in the source to
    *                     obtain the required data
    */
   public short readShort(int index) throws IOException {
      checkBounds(index, 2);

      // The final cast makes the top bit the sign, so big-endian FF FE reads as -2.
      if (bigEndian)
         return (short)((short) ((short)byteAt(index) << 8 & 0xFF00) | ((short)byteAt(index + 1) & 0xFF));
      else
         return (short)((short) ((short)byteAt(index + 1) << 8 & 0xFF00) | ((short)byteAt(index) & 0xFF));
   }

   /**
    * Returns the two bytes at the given index as a 16-bit integer.
    *
    * @param index The starting byte (of two) to return as an int
    * @return An unsigned int
    * @throws IOException Thrown if there are not enough bytes available in the source to
    *                     obtain the required data
    */
   public int readUnsignedShort(int index) throws IOException {
      checkBounds(index, 2);

      // Returned as an int, so 32768..65535 stay positive; FF FE reads as 65534.
      if (bigEndian)
         return (byteAt(index) << 8 & 0xFF00) | (byteAt(index + 1) & 0xFF);
      else
         return (byteAt(index + 1) << 8 & 0xFF00) | (byteAt(index) & 0xFF);
   }

    //STRING

   /**
    * Returns an unsigned 32-bit integer
    *
    */
   public long readUnsignedInt(int index) throws IOException {
      // Widened to long so the full 0..4294967295 range fits; FF FF FF FF reads as 4294967295, not
      // -1.
      checkBounds(index, 4);

      if (bigEndian)
         return
                 (((long) byteAt(index)     << 24L & 0xFF000000L)
                         | ((long) byteAt(index + 1) << 16L & 0xFF0000L)
                         | ((long) byteAt(index + 2) << 8L & 0xFF00L)
                         | ((long) byteAt(index + 3) & 0xFF));
      else
         return
                 (((long) byteAt(index + 3) << 24L & 0xFF000000L)
                         | ((long) byteAt(index + 2) << 16L & 0xFF0000L)
                         | ((long) byteAt(index + 1) << 8L & 0xFF00L)
                         | ((long) byteAt(index) & 0xFF));
   }

   /**
    * Gets a string of <code>lengthBytes</code> bytes, using the specified <code>encoding</code>,
    * or the platform default if that encoding is not supported.
    * @param index the index within the buffer to start reading
    * @param lengthBytes the number of bytes to read
    * @param encoding the name of a supported character encoding
    * @return a  <code>String</code> instance, never null
    * @throws IOException if the bytes up to <code>index + lengthBytes</code> could not be read
    */
   public String readString(int index, int lengthBytes, String encoding) throws IOException
   {
      // Bounds errors from bytesAt still propagate; only an unknown encoding name is tolerated.
      byte[] bytes = bytesAt(index, lengthBytes);
      try {
         return new String(bytes, encoding);
      } catch (UnsupportedEncodingException e) {
         // keep going with platform-default charset encoding
      }
      return new String(bytes);
   }

   /**
    * Gets a string of <code>lengthBytes</code> bytes in the given charset.
    */
   public String readStringWithCharset(int index, int lengthBytes, Charset charset) throws IOException
   {
      // There is no fallback charset here, unlike readString.
      return new String(bytesAt(index, lengthBytes), charset.name());
   }



   /**
    * Reads a null-terminated string beginning at the specified <code>index</code>
    * and extending for <code>maxLengthBytes</code> or until the first null character is
    * reached, whichever comes first.
    * @param index the index within the buffer to start reading
    * @param maxLengthBytes the maximum number of bytes to read
    * @return the bytes forming the decoded string
    * @throws IOException if the index is out of bounds
    */
   public byte[] readNullTerminatedBytes(int index, int maxLengthBytes) throws IOException
   {
      // All maxLengthBytes must be in bounds, even when a zero byte ends the string earlier.
      byte[] bytes = bytesAt(index, maxLengthBytes);
      int trimmedLength = 0;

      while (trimmedLength < bytes.length && bytes[trimmedLength] != '\0') {
         trimmedLength++;
      }

      // No zero byte found, so the full array is returned without a copy.
      if (trimmedLength == maxLengthBytes) {
         return bytes;
      }

      // A zero in the first byte yields an empty array, never null.
      byte[] trimmedBytes = new byte[trimmedLength];
      if (trimmedLength > 0) {
         System.arraycopy(bytes, 0, trimmedBytes, 0, trimmedLength);
      }

      return trimmedBytes;
   }

   /**
    * Reads a null-terminated string of at most <code>length</code> bytes in the given charset.
    */
   public app.model.EncodedString readText(int index, int length, Charset charset) throws IOException {
      // Bytes after the first zero are dropped before decoding.
      final byte[] bytes = readNullTerminatedBytes(index, length);
      return new app.model.EncodedString(bytes, charset);
   }

   public byte readByte(int index) throws IOException
   {
      // The value is signed, so 0x80 reads as -128. readUnsignedByte gives 0..255.
      checkBounds(index,1);
      return byteAt(index);
   }

   public void setBigEndian(boolean bigEndian) {
      this.bigEndian = bigEndian;
   }


}
