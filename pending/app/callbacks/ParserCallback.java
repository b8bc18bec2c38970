/*
 * Adds no members to Callback; serves as a distinct Callback subtype.
 */
package app.callbacks;

import app.base.Callback;

public interface ParserCallback extends Callback {

}
