/*
 * Pairs a ChunkType with a chunk's data; the array is stored and handed back as given, without
 * copying.
 */
package image.png;

/**
 * Chunk data paired with its chunk type.
 */
public class TaggedBytes {

    private final ChunkType type;
    private final byte[] data;

    public TaggedBytes(ChunkType type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public ChunkType getType() {
        return type;
    }
}
