/*
 * Walks a little-endian RIFF stream and reports its chunks to a ChunkListener. parseHeader checks
 * the signature, computes where the data ends and asks the listener whether the form type is
 * wanted. parseChunks then reads each chunk as a four-byte type followed by a size. It passes the
 * payloads of accepted chunks to onChunk and recurses into accepted LIST or RIFF lists up to their
 * own end.
 */
package media.riff;

import app.binary.ChunkReader;

import java.io.IOException;

public class RiffParser {
    public void parseChunks(ChunkReader chunkReader, int maxPosition, ChunkListener chunkListener) throws IOException {
        // maxPosition is an absolute reader position, and the loop stops once the reader reaches
        // or passes it.
        while (chunkReader.getPosition() < maxPosition) {
            String chunkType = new String(chunkReader.readBytes(4));
            int chunkSize = chunkReader.readInt();
            if (chunkSize < 0 || chunkSize > maxPosition) {
                throw new IOException("Invalid RIFF chunk size: " + chunkSize);
            }
            if (!chunkType.equals("LIST") && !chunkType.equals("RIFF")) {
                if (chunkType.equals("IDIT")) {
                    if (chunkSize < 2) {
                        throw new IOException("Invalid RIFF chunk size: " + chunkSize);
                    }
                    // IDIT payload is read without its last two bytes, which are skipped
                    chunkSize -= 2;
                    chunkListener.onChunk(chunkType, chunkReader.readBytes(chunkSize));
                    // For an IDIT chunk of size 26, 24 bytes reach onChunk and 2 are skipped; the
                    // odd-size padding step below is not applied to IDIT chunks.
                    chunkReader.skip(2L);
                    continue;
                }
                if (chunkListener.isChunkAccepted(chunkType)) {
                    chunkListener.onChunk(chunkType, chunkReader.readBytes(chunkSize));
                } else {
                    chunkReader.skip(chunkSize);
                }
                // Odd-sized chunks are followed by one padding byte
                if ((chunkSize & 1) == 1) {
                    chunkReader.skip(1L);
                }
                continue;
            }
            if (chunkSize < 4) {
                throw new IOException("Invalid RIFF chunk size: " + chunkSize);
            }
            if (chunkListener.isListAccepted(new String(chunkReader.readBytes(4)))) {
                chunkSize -= 4;
                // The nested call stops at the list's end. For example, a LIST of size 100 whose
                // list type starts at position 20 leaves the reader at 24 with 96 bytes left, so
                // the recursion runs up to 120.
                parseChunks(chunkReader, (int) chunkReader.getPosition() + chunkSize, chunkListener);
                continue;
            }
            chunkSize -= 4;
            chunkReader.skip(chunkSize);
        }
    }

    public void parseHeader(ChunkReader chunkReader, ChunkListener chunkListener) throws RiffFormatException, IOException {
        // RIFF sizes are little-endian, so the byte order is set before any int is read.
        chunkReader.setBigEndian(false);
        String signature = chunkReader.readString(4);
        if (!signature.equals("RIFF")) {
            throw new RiffFormatException("Invalid RIFF header: " + signature);
        }
        int riffSize = chunkReader.readInt();
        String formatType = chunkReader.readString(4);
        // The RIFF size includes the 4-byte form type, so a riffSize of 1000 ends the data 996
        // bytes past the form type.
        int maxPosition = (int) chunkReader.getPosition() + riffSize - 4;
        if (!chunkListener.isFormatAccepted(formatType)) {
            return;
        }
        parseChunks(chunkReader, maxPosition, chunkListener);
    }
}
