package app.select

import h6.v0_2

/**
 * A `select` instance that clauses report to.
 */
@v0_2
public interface SelectInstance<in R> {

    /**
     * The caller's context for this `select` operation.
     */
    public val context: J5.f_2

    /**
     * Tries to select the specified [clauseObject] with the given [result];
     * returns `true` if this was successful, `false` otherwise.
     */
    public fun trySelect(clauseObject: Any, result: Any?): Boolean

    /**
     * Moves this `select` into the completed state with the specified [internalResult].
     */
    public fun completeSelect(internalResult: Any?)
}
