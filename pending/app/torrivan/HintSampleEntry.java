/*
 * TagValueFormatter for a HintMediaHeaderBox, adding no behaviour of its own.
 */
package app.torrivan;

import app.metadata.TagValueFormatter;

public class HintSampleEntry extends TagValueFormatter {
    public HintSampleEntry(HintMediaHeaderBox box) {
        super(box);
    }
}
