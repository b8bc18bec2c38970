package app.contracts;

/**
 * Marker for cloneable types.
 */
public interface Copyable extends Cloneable {
}
