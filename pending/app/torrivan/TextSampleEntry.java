/*
 * TagValueFormatter for a TextBox, adding no behaviour of its own.
 */
package app.torrivan;

import app.metadata.TagValueFormatter;

public class TextSampleEntry extends TagValueFormatter {
    public TextSampleEntry(TextBox box) {
        super(box);
    }
}
