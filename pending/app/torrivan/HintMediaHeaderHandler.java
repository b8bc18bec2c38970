/*
 * Reads "hmhd" boxes into a HintMediaHeaderBox. Only the body step does work, passing the chunk to
 * a HintHeaderReader; the header and child steps read nothing.
 */
package app.torrivan;

import app.binary.ChunkReader;
import app.boxreaders.BoxHeader;
import app.boxreaders.HintHeaderReader;
import app.metadata.ParsedDocument;
import app.sensor.MediaHandler;
import app.sensor.ValueSummary;

import java.io.IOException;

public class HintMediaHeaderHandler extends MediaHandler {
    public HintMediaHeaderHandler(ParsedDocument parsedDocument, ValueSummary valueSummary) {
        super(parsedDocument, valueSummary);
    }

    @Override
    protected String getFourCc() {
        return "hmhd";
    }

    @Override
    protected void readHeader(ChunkReader chunkReader, BoxHeader chunk) {

    }

    @Override
    protected void readBody(ChunkReader chunkReader, BoxHeader chunk) throws IOException {
        HintHeaderReader reader = new HintHeaderReader(chunkReader, chunk);
        // The cast holds only while box is the HintMediaHeaderBox that createBox returns; a
        // different createBox type would fail here with ClassCastException.
        reader.read((HintMediaHeaderBox) box);
    }

    @Override
    protected void readChildren(ChunkReader chunkReader, BoxHeader chunk, ValueSummary dataBuffer) {

    }

    @Override
    protected HintMediaHeaderBox createBox() {
        return new HintMediaHeaderBox();
    }
}
