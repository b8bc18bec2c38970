/*
 * TagValueFormatter for a SoundMediaBox, adding no behaviour of its own.
 */
package app.torrivan;

import app.metadata.TagValueFormatter;

public class SoundSampleEntry extends TagValueFormatter {
    public SoundSampleEntry(SoundMediaBox box) {
        super(box);
    }
}
