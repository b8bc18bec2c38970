/*
 * Defines the directory that holds decoded Adobe JPEG fields. It names tags 0 to 3 and wires in
 * its own descriptor at construction.
 */
package app.jpeg.adobe;

import metadata.Directory;

import java.util.HashMap;

public class AdobeJpegDirectory extends Directory {

    /**
     * All instances share this map, filled once in the static block below.
     */
    private static final HashMap TAG_NAMES = new HashMap();

    static {
        TAG_NAMES.put(0, "DCT Encode Version");
        TAG_NAMES.put(1, "Flags 0");
        TAG_NAMES.put(2, "Flags 1");
        TAG_NAMES.put(3, "Color Transform");
    }

    public AdobeJpegDirectory() {
        this.setDescriptor(new AdobeJpegDescriptor(this));
    }

    @Override
    public String getDirectoryName() {
        return "Adobe JPEG";
    }

    @Override
    protected HashMap getTagNameMap() {
        return TAG_NAMES;
    }
}
