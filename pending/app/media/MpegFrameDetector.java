package app.media;

import app.formats.MediaType;
import app.formats.MediaTypeDetectorContract;

public class MpegFrameDetector implements MediaTypeDetectorContract {

	@Override
	public int headerLength() {
		// detectFormat reads header[0] to header[2] without a length check, so callers must supply
		// these three bytes.
		return 3;
	}
	
	@Override
	public MediaType detectFormat(byte[] header) {
		if (header[0] != (byte) 0xFF) {
			return MediaType.UNRECOGNIZED;
		}

		int byte1 = header[1]; 
		// byte1 and the mask are both sign-extended, so this still tests only the top three bits.
		if ((byte1& (byte) 0xE0) != (byte) 0xE0) {
			// sync bits are missing
			return MediaType.UNRECOGNIZED;
		}

		if (((byte1 >> 3) & 0x03) == 0x01) {
			// reserved mpeg audio version id
			return MediaType.UNRECOGNIZED;
		}
		
		if (((byte1 >> 1) & 0x03) == 0x00) {
			// reserved layer value
			return MediaType.UNRECOGNIZED;
		}
		
		if ((header[2] >> 4) == 0x0F) {
			// reserved bitrate index value
			return MediaType.UNRECOGNIZED;
		}
		
		return MediaType.MPEG_AUDIO;
	}
	
}
