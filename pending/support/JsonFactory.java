/*
 * Hands out a new DefaultJsonEngine, typed as JsonEngine, on every create call.
 */
package support;

public abstract class JsonFactory {

  public static final JsonEngine create() {
    return new DefaultJsonEngine();
  }

}
