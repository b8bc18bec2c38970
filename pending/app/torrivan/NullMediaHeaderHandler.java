/*
 * Handler for "nmhd" boxes whose header, body and child steps all read nothing, so the result is
 * an empty box from createBox.
 */
package app.torrivan;

import app.binary.ChunkReader;
import app.boxreaders.BoxHeader;
import app.metadata.ParsedDocument;
import app.sensor.MediaHandler;
import app.sensor.ValueSummary;

public class NullMediaHeaderHandler extends MediaHandler {
    public NullMediaHeaderHandler(ParsedDocument parsedDocument, ValueSummary valueSummary) {
        super(parsedDocument, valueSummary);
    }

    @Override
    protected String getFourCc() {
        return "nmhd";
    }

    @Override
    protected void readHeader(ChunkReader chunkReader, BoxHeader chunk) {

    }

    @Override
    protected void readBody(ChunkReader chunkReader, BoxHeader chunk) {

    }

    @Override
    protected void readChildren(ChunkReader chunkReader, BoxHeader chunk, ValueSummary dataBuffer) {

    }

    /**
     * Returns a MetadataBox, so an nmhd box is reported under the name "MP4 Metadata".
     */
    @Override
    protected MetadataBox createBox() {
        return new MetadataBox();
    }
}
