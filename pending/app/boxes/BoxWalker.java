/*
 * Walks a big-endian box stream depth first, each level reading headers up to its end offset.
 * Containers recurse under the handler parseBoxHeaderOnly returns, data boxes are read whole and
 * passed to parseBox, whose result handles later siblings, and other boxes are skipped by size. An
 * IOException ends only its own level and goes to that level's current handler.
 */
package app.boxes;

import app.binary.InputSource2;
import app.headers.BoxHeader;
import app.sensor.ValueSummary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class BoxWalker {

	private static final int READ_CHUNK_SIZE = 8192;
	
	public static void walk(InputStream inputStream, BoxHandler tagParser) {
		InputSource2 boxStack = new InputSource2(inputStream);
		boxStack.setBigEndian(true);
		ValueSummary boxContext = new ValueSummary();

		walkBoxes(boxStack, -1, tagParser, boxContext);
	}
	
	private static void walkBoxes(InputSource2 boxStack, long parentEndBoxNum, BoxHandler tagParser, ValueSummary boxContext) {
		BoxHandler currentParser = tagParser;
		
		try {
			// An end of -1 marks the unbounded top level, which stops only on a size -1 box or an
			// IOException.
			while (parentEndBoxNum == -1 || boxStack.getPosition() < parentEndBoxNum) {
			
				BoxHeader boxType = new BoxHeader(boxStack);
				
				if (currentParser.isContainer(boxType)) {
					// the type+size header (8 bytes, or 16 with extended size) has already been read
					long childEndBoxNum = boxType.size + boxStack.getPosition() - (boxType.extendedSize ? 16 : 8);
					if (parentEndBoxNum != -1 && childEndBoxNum > parentEndBoxNum) {
						throw new IOException("Box size exceeds enclosing box: " + boxType.size);
					}
					BoxHandler boxParser = currentParser.parseBoxHeaderOnly(boxType, boxContext);
					// Only the child level uses boxParser; siblings after the container keep this
					// level's currentParser.
					walkBoxes(boxStack, childEndBoxNum, boxParser, boxContext);
				} else if (currentParser.hasData(boxType)) {
					long dataLength = boxType.size - (boxType.extendedSize ? 16 : 8);
					if (parentEndBoxNum != -1 && boxStack.getPosition() + dataLength > parentEndBoxNum) {
						throw new IOException("Box size exceeds enclosing box: " + boxType.size);
					}
					byte[] boxData = readBoxData(boxStack, dataLength);
					currentParser = currentParser.parseBox(boxType, boxData, boxContext);
				} else if (boxType.uuid != null) {
					boxStack.skip(boxType.size - 24); // type+size = 8, uuid = 16
				} else if (boxType.size> 1) {
					if (boxType.extendedSize) {
						// 64bit length
						boxStack.skip(boxType.size - 16); // type+size = 8, extended field size = 8
					} else {
						boxStack.skip(boxType.size - 8); // type+size = 8
					}
				} else if (boxType.size== -1) {
					// no length, this is the last tag
					return;
				}
			}
		} catch (IOException e) {
			currentParser.reportError(e.getMessage());
		}
	}

	private static byte[] readBoxData(InputSource2 boxStack, long length) throws IOException {
		// Rejects negative lengths and ones too large for a single byte array; the message adds
		// the 8 header bytes back.
		if (length < 0 || length > Integer.MAX_VALUE - 8) {
			throw new IOException("Invalid box size: " + (length + 8));
		}
		ByteArrayOutputStream data = new ByteArrayOutputStream((int) Math.min(length, READ_CHUNK_SIZE));
		long remaining = length;
		while (remaining > 0) {
			int chunk = (int) Math.min(remaining, READ_CHUNK_SIZE);
			data.write(boxStack.readBytes(chunk));
			remaining -= chunk;
		}
		return data.toByteArray();
	}

}
