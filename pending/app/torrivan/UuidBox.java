/*
 * Box named "UUID" that formats through a UuidSampleEntry. Besides the standard fields, its shared
 * map names UUID_TYPE (901) "UUID" and DATA_TYPE (902) "Data". Both ids are public constants.
 */
package app.torrivan;

import java.util.HashMap;

public class UuidBox extends Mp4Box {
    public static final Integer UUID_TYPE = 901;
    public static final Integer DATA_TYPE = 902;
    private static final HashMap fieldNames;

    public UuidBox() {
        UuidSampleEntry newUuidSampleEntry = new UuidSampleEntry(this);
        setFormatter(newUuidSampleEntry);
    }

    @Override
    protected HashMap getFieldNames() {
        return fieldNames;
    }

    @Override
    public String getBoxName() {
        return "UUID";
    }

    static {
        fieldNames = new HashMap();
        Mp4Box.addStandardFields(fieldNames);
        fieldNames.put(UUID_TYPE, "UUID");
        fieldNames.put(DATA_TYPE, "Data");
    }
}
