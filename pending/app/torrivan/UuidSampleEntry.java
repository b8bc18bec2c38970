/*
 * TagValueFormatter for a UuidBox, adding no behaviour of its own.
 */
package app.torrivan;

import app.metadata.TagValueFormatter;

public class UuidSampleEntry extends TagValueFormatter {
    public UuidSampleEntry(UuidBox box) {
        super(box);
    }
}
