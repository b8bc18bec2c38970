package com.welrorel.protection.functional;

/**
 * Binary function.
 *
 * @param <A> first parameter
 * @param <B> second parameter
 * @param <R> returned results
 */
public interface BuildConfig<A, B, R> {

    R protection(A a, B b);
}
