package app.select

/**
 * Select clause without a parameter type or a result type.
 */
public interface SelectClause0 : SelectMarker
