/*
 * Unchecked exception type with no fields or constructors of its own.
 */
package org.easymock.internal;

public class AssertionErrorWrapper extends RuntimeException {
}
