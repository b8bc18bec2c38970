/*
 * Reads "smhd" boxes into a SoundMediaBox in three steps. A SoundDescriptionReader handles the
 * header, a SoundHeaderReader the body, and a SampleTimingReader the children, which also receives
 * the ValueSummary buffer. Each step casts the inherited box field, so all three rely on createBox
 * having produced a SoundMediaBox.
 */
package app.torrivan;

import app.binary.ChunkReader;
import app.boxreaders.BoxHeader;
import app.boxreaders.SampleTimingReader;
import app.boxreaders.SoundDescriptionReader;
import app.boxreaders.SoundHeaderReader;
import app.metadata.ParsedDocument;
import app.sensor.MediaHandler;
import app.sensor.ValueSummary;

import java.io.IOException;

public class SoundMediaHeaderHandler extends MediaHandler {
    public SoundMediaHeaderHandler(ParsedDocument parsedDocument, ValueSummary valueSummary) {
        super(parsedDocument, valueSummary);
    }

    @Override
    protected String getFourCc() {
        return "smhd";
    }

    @Override
    public void readHeader(ChunkReader chunkReader, BoxHeader chunk) throws IOException {
        SoundDescriptionReader reader = new SoundDescriptionReader(chunkReader, chunk);
        reader.read((SoundMediaBox) box);
    }

    @Override
    public void readBody(ChunkReader chunkReader, BoxHeader chunk) throws IOException {
        SoundHeaderReader reader = new SoundHeaderReader(chunkReader, chunk);
        reader.read((SoundMediaBox) box);
    }

    @Override
    protected void readChildren(ChunkReader chunkReader, BoxHeader chunk, ValueSummary dataBuffer) throws IOException {
        SampleTimingReader reader = new SampleTimingReader(chunkReader, chunk);
        reader.readSound((SoundMediaBox) box, dataBuffer);
    }

    @Override
    protected SoundMediaBox createBox() {
        return new SoundMediaBox();
    }
}
