/*
 * Wraps a non-null original exception with its time taken and thread-id holder. A null cause fails
 * at once with NullPointerException.
 */
package com.welrorel.protection.model;

import java.util.Objects;

import util.Holder;

public final class InternalFailureException extends ProtectionException {
    public InternalFailureException(Exception original_exception, long timeTaken, Holder<Long> thread_id) {
        super(Objects.requireNonNull(original_exception), timeTaken, thread_id);
    }
}
