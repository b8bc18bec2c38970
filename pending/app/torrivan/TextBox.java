/*
 * Box named "MP4 Text" that formats through a TextSampleEntry; its shared field-name map holds
 * only the standard Mp4Box fields.
 */
package app.torrivan;

import java.util.HashMap;

public class TextBox extends Mp4Box {
    private static final HashMap fieldNames;

    public TextBox() {
        TextSampleEntry newTextSampleEntry = new TextSampleEntry(this);
        setFormatter(newTextSampleEntry);
    }

    @Override
    protected HashMap getFieldNames() {
        return fieldNames;
    }

    @Override
    public String getBoxName() {
        return "MP4 Text";
    }

    static {
        fieldNames = new HashMap();
        Mp4Box.addStandardFields(fieldNames);
    }
}
