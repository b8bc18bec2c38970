/*
 * Classifies a RIFF container from its first 12 bytes. Bytes 0 to 3 must read RIFF, and bytes 8 to
 * 11 select WAV, AVI, WEBP or plain RIFF.
 */
package media.riff;

import imaging.MediaType;
import imaging.MediaTypeDetectorContract;

public class MediaTypeDetector implements MediaTypeDetectorContract {
    @Override
    public int getHeaderLength() {
        return 12;
    }

    @Override
    public MediaType detectFormat(byte[] header) {
        if (!new String(header, 0, 4).equals("RIFF")) {
            return MediaType.UNKNOWN;
        }
        String formatType = new String(header, 8, 4);
        return formatType.equals("WAVE") ? MediaType.WAV : formatType.equals("AVI ") ? MediaType.AVI : formatType.equals("WEBP") ? MediaType.WEBP : MediaType.RIFF;
    }
}
