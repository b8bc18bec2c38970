/*
 * Decodes the 13 data bytes of a PNG header chunk: two ints are read first, then five single
 * bytes, which fill the 13 bytes exactly. Any other length throws FormatException before reading
 * starts, and an IOException from the ChunkReader is rethrown wrapped in FormatException. All
 * values are read once in the constructor and never change afterwards. Callers therefore need only
 * the byte array of the chunk and then read the results through the getters.
 */
package image.png;

import app.binary.ByteArrayReader2;
import app.binary.ChunkReader;

import java.io.IOException;

/**
 * PNG header chunk data (13 bytes).
 */
public class PngHeader {

    private final int bitDepth;
    private final int height;
    private final byte colorType;
    private final ColorType compressionMethod;
    private final byte filterMethod;
    private final byte width;
    private final byte interlaceMethod;

    public PngHeader(byte[] bytes) throws FormatException {
        if (bytes.length != 13) {
            throw new FormatException("PNG header chunk must have 13 data bytes");
        }

        final ChunkReader reader = new ByteArrayReader2(bytes);

        try {
            this.bitDepth = reader.readInt();
            this.height = reader.readInt();
            this.colorType = reader.readByte();
            // Only this fourth value read is turned into an enum through ColorType.fromValue; the
            // other values stay raw ints or bytes.
            this.compressionMethod = ColorType.fromValue(reader.readByte());
            this.filterMethod = reader.readByte();
            this.width = reader.readByte();
            this.interlaceMethod = reader.readByte();
        } catch (IOException e) {
            throw new FormatException(e);
        }
    }

    public byte getBitDepth() {
        return colorType;
    }

    public ColorType getColorType() {
        return compressionMethod;

    }

    public byte getCompressionMethod() {
        return filterMethod;

    }

    public byte getFilterMethod() {
        return width;

    }

    public int getHeight() {
        return height;

    }

    public int getWidth() {
        return bitDepth;

    }

    public byte getInterlaceMethod() {
        return interlaceMethod;
    }
}
