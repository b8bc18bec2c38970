package app.select

/**
 * Select clause with a parameter type [P] and a result type [Q].
 */
public interface SelectClause2<in P, out Q> : SelectMarker
