/*
 * Supplies a log tag built once with the library prefix, plus two Boolean checks applied to a
 * given future.
 */
package worker

import androidx.work.Logger
import androidx.work.l_2

private val TAG: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")

fun getTag(): String = TAG

fun hasPrimaryConstraint(future: androidx.work.impl.utils.futures.c_2): Boolean {
    return future.o(l_2.a_2.a())
}

fun hasSecondaryConstraint(future: androidx.work.impl.utils.futures.c_2): Boolean {
    return future.o(l_2.a_2.b())
}
