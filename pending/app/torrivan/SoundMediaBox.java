/*
 * Box named "MP4 Sound" that formats through a SoundSampleEntry.
 */
package app.torrivan;

import java.util.HashMap;

public class SoundMediaBox extends Mp4Box {
    private static final HashMap fieldNames;

    public SoundMediaBox() {
        SoundSampleEntry newSoundSampleEntry = new SoundSampleEntry(this);
        setFormatter(newSoundSampleEntry);
    }

    @Override
    protected HashMap getFieldNames() {
        return fieldNames;
    }

    @Override
    public String getBoxName() {
        return "MP4 Sound";
    }

    static {
        fieldNames = new HashMap();
        Mp4Box.addStandardFields(fieldNames);
        // Ids 301 to 305 name the sound-specific fields added to the standard ones, shared by all
        // instances through this static map.
        fieldNames.put(301, "Format");
        fieldNames.put(302, "Number of Channels");
        fieldNames.put(303, "Sample Size");
        fieldNames.put(304, "Sample Rate");
        fieldNames.put(305, "Balance");
    }
}
