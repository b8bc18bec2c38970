/*
 * Box named "MP4 Metadata" that formats through a MetadataSampleEntry; its shared field-name map
 * holds only the standard Mp4Box fields.
 */
package app.torrivan;

import java.util.HashMap;

public class MetadataBox extends Mp4Box {
    private static final HashMap fieldNames;

    public MetadataBox() {
        MetadataSampleEntry newMetadataSampleEntry = new MetadataSampleEntry(this);
        setFormatter(newMetadataSampleEntry);
    }

    @Override
    protected HashMap getFieldNames() {
        return fieldNames;
    }

    @Override
    public String getBoxName() {
        return "MP4 Metadata";
    }

    static {
        fieldNames = new HashMap();
        Mp4Box.addStandardFields(fieldNames);
    }
}
