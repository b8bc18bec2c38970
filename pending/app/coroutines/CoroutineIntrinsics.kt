/*
 * Starts a suspend block with a receiver on the caller's thread, with no dispatcher step. `a`
 * delivers the result, or a synchronous failure, to the given completion and runs the block under
 * the completion's thread context. `b` runs the block as the body of a ScopeCoroutine and then
 * lets the scope wait for its children. `b` returns COROUTINE_SUSPENDED whenever the outcome is
 * not yet final.
 */
@file:JvmName("b_2")
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

// Starts the block on the current thread and resumes the completion directly unless the block suspended.
public fun <R, T> (suspend R.() -> T).a(
    receiver: R,
    completion: Continuation<T>
) {
    // Debug probes may wrap the completion, so every later resume goes through the returned
    // continuation.
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        // The completion's thread-context elements are installed only while the block runs
        // synchronously, and the finally block restores them even if it throws.
        val oldState = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldState)
        }
    } catch (e: Throwable) {
        // A synchronous throw becomes a failure of the completion, and the return keeps it from
        // being resumed a second time.
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    // On suspension the coroutine resumes the completion itself later.
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(value as T))
    }
}

// Runs the block in the scope without dispatching; returns COROUTINE_SUSPENDED while it or its children are still running.
public fun <R, T> b(scope: ScopeCoroutine<T>, receiver: R, block: suspend R.() -> T): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, scope)
    } catch (e: Throwable) {
        // Wrapping the exception sends failures through the same completion path as normal
        // results.
        CompletedExceptionally(e)
    }

    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED

    val afterChildren = scope.makeCompletingOnce(result)
    // Children are still active, so the scope finishes later and the caller must suspend.
    if (afterChildren === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED

    if (afterChildren is CompletedExceptionally) throw afterChildren.cause

    // Unwraps any boxed incomplete state to the plain result.
    return afterChildren.unboxState()
}
