/*
 * Decodes a block of exactly 32 bytes into eight int values, read in order through a ChunkReader
 * over the array, so the first value read is returned by getOne and the last by getEight. Eight
 * ints of four bytes fill the block exactly. A block of any other length is rejected with
 * FormatException before any reading. An IOException from the reader is rethrown wrapped in
 * FormatException. The values never change after construction.
 */
package image.png;

import app.binary.ByteArrayReader2;
import app.binary.ChunkReader;

import java.io.IOException;

/**
 * Eight int values read from a 32-byte block.
 */

public class PackedParams {

    private final int one;
    private final int two;
    private final int three;
    private final int four;
    private final int five;
    private final int six;
    private final int seven;
    private final int eight;

    public PackedParams(byte[] bytes) throws FormatException {
        if (bytes.length != 32) {
            throw new FormatException("Invalid number of bytes");
        }

        // The byte order of each int is whatever ChunkReader.readInt uses; this class does no
        // conversion of its own.
        final ChunkReader reader = new ByteArrayReader2(bytes);

        try {
            this.one = reader.readInt();
            this.two = reader.readInt();
            this.three = reader.readInt();
            this.four = reader.readInt();
            this.five = reader.readInt();
            this.six = reader.readInt();
            this.seven = reader.readInt();
            this.eight = reader.readInt();
        } catch (IOException e) {
            throw new FormatException(e);
        }

    }
    public int getSeven() {
        return seven;
    }

    public int getEight() {
        return eight;
    }

    public int getFive() {
        return five;
    }

    public int getSix() {
        return six;
    }

    public int getThree() {
        return three;
    }

    public int getFour() {
        return four;
    }

    public int getOne() {
        return one;
    }

    public int getTwo() {
        return two;
    }
}
