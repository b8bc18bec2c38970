/*
 * Base for the strategies BoxWalker drives: subclasses sort box headers into containers, data
 * boxes or skipped boxes, and each parse call returns the handler for later boxes.
 */
package app.boxes;

import app.document.ParsedDocument;
import app.headers.BoxHeader;
import app.sensor.ValueConverter;
import app.sensor.ValueSummary;

import java.io.IOException;

public abstract class BoxHandler {

	protected ParsedDocument container;
	protected ValueConverter handler;

	public BoxHandler(ParsedDocument container) {
		this.container = container;
		// Runs inside the superclass constructor, before subclass field initializers, so
		// createHandler must not rely on subclass fields.
		this.handler = createHandler();
		container.add(handler);
	}
	
	protected abstract ValueConverter createHandler();
	
	protected abstract boolean isContainer(BoxHeader boxType);
	protected abstract boolean hasData(BoxHeader boxType);

	protected abstract BoxHandler parseBox(BoxHeader boxType, byte[] boxData, ValueSummary boxContext) throws IOException;
	protected BoxHandler parseBoxHeaderOnly(BoxHeader boxType, ValueSummary boxContext) throws IOException {
		// Passes null data, so parseBox must accept null boxData for container boxes.
		return parseBox(boxType, null, boxContext);
	}

	public void reportError(String info) {
		handler.addError(info);
	}

}
