package app.select

import h6.v0_2

/**
 * Common supertype of the `select` clauses.
 */
@v0_2
public interface SelectMarker
