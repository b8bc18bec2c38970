package com.welrorel.protection.functional;

/**
 * Consume a single argument.
 *
 * @param <T> input type parameter
 */
public interface Receiver<T> {

    /**
     * Receive the argument.
     *
     * @param arg single argument
     */
    void Protection(T arg);
}
