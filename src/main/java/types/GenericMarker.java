/*
 * Declares an empty generic interface with one type parameter and no methods.
 */
package types;

public interface GenericMarker<T> {}
