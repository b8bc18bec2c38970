/*
 * TagValueFormatter for a MetadataBox, adding no behaviour of its own.
 */
package app.torrivan;

import app.metadata.TagValueFormatter;

public class MetadataSampleEntry extends TagValueFormatter {
    public MetadataSampleEntry(MetadataBox box) {
        super(box);
    }
}
