/*
 * Handler keyed by the four-character code "text" that reads nothing in its header, body or child
 * steps, so it yields an empty TextBox from createBox.
 */
package app.torrivan;

import app.binary.ChunkReader;
import app.boxreaders.BoxHeader;
import app.metadata.ParsedDocument;
import app.sensor.MediaHandler;
import app.sensor.ValueSummary;

public class TextMediaHeaderHandler extends MediaHandler {
    public TextMediaHeaderHandler(ParsedDocument parsedDocument, ValueSummary valueSummary) {
        super(parsedDocument, valueSummary);
    }

    @Override
    protected String getFourCc() {
        // Unlike the codes of the other handlers here, this one is not an "mhd" header name.
        return "text";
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

    @Override
    protected TextBox createBox() {
        return new TextBox();
    }
}
