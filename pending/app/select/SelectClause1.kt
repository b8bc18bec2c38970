package app.select

/**
 * Select clause with a result type [Q].
 */
public interface SelectClause1<out Q> : SelectMarker
