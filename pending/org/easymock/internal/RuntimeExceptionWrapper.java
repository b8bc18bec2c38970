/*
 * Unchecked exception with only the inherited default constructor and no state.
 */
package org.easymock.internal;

public class RuntimeExceptionWrapper extends RuntimeException {
}
