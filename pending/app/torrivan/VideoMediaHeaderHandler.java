/*
 * Reads "vmhd" boxes into a SessionInfo box made by createBox. The header step uses a
 * VideoDescriptionReader, the body step a VideoHeaderReader, and the child step
 * SampleTimingReader.readVideo with the ValueSummary buffer, mirroring the sound handler. Every
 * step casts the inherited box field to SessionInfo, so changing the return type of createBox
 * breaks all three with ClassCastException.
 */
package app.torrivan;

import app.binary.ChunkReader;
import app.boxreaders.BoxHeader;
import app.boxreaders.SampleTimingReader;
import app.boxreaders.VideoDescriptionReader;
import app.boxreaders.VideoHeaderReader;
import app.metadata.ParsedDocument;
import app.sensor.MediaHandler;
import app.sensor.ValueSummary;

import java.io.IOException;

public class VideoMediaHeaderHandler extends MediaHandler {
    public VideoMediaHeaderHandler(ParsedDocument parsedDocument, ValueSummary valueSummary) {
        super(parsedDocument, valueSummary);
    }

    @Override
    protected String getFourCc() {
        return "vmhd";
    }

    @Override
    public void readBody(ChunkReader chunkReader, BoxHeader chunk) throws IOException {
        VideoHeaderReader reader = new VideoHeaderReader(chunkReader, chunk);
        reader.read((SessionInfo) box);
    }

    @Override
    public void readHeader(ChunkReader chunkReader, BoxHeader chunk) throws IOException {
        VideoDescriptionReader reader = new VideoDescriptionReader(chunkReader, chunk);
        reader.read((SessionInfo) box);
    }

    @Override
    public void readChildren(ChunkReader chunkReader, BoxHeader chunk, ValueSummary dataBuffer) throws IOException {
        SampleTimingReader reader = new SampleTimingReader(chunkReader, chunk);
        reader.readVideo((SessionInfo) box, dataBuffer);
    }

    @Override
    protected SessionInfo createBox() {
        return new SessionInfo();
    }
}
