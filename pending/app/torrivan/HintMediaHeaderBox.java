/*
 * Box for MP4 hint media headers that formats its values through a HintSampleEntry. All instances
 * share one static map from field id to display name. The map holds the standard fields from
 * Mp4Box plus ids 101 to 104 for PDU sizes and bitrates.
 */
package app.torrivan;

import java.util.HashMap;

public class HintMediaHeaderBox extends Mp4Box {
    private static final HashMap fieldNames;

    public HintMediaHeaderBox() {
        HintSampleEntry newHintSampleEntry = new HintSampleEntry(this);
        setFormatter(newHintSampleEntry);
    }

    @Override
    protected HashMap getFieldNames() {
        return fieldNames;
    }

    @Override
    public String getBoxName() {
        return "MP4 Hint";
    }

    static {
        fieldNames = new HashMap();
        Mp4Box.addStandardFields(fieldNames);
        fieldNames.put(101, "Max PDU Size");
        fieldNames.put(102, "Average PDU Size");
        fieldNames.put(103, "Max Bitrate");
        fieldNames.put(104, "Average Bitrate");
    }
}
