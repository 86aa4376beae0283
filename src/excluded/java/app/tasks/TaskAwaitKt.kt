/*
 * Turns a Google Play services Task into a suspending call that returns the task's result,
 * rethrows its exception, or throws CancellationException if the task was cancelled. A task that
 * is already complete is answered at once. Otherwise the coroutine suspends until a completion
 * listener, run on DirectExecutor, resumes it.
 */
package app.tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Passes no token source, so cancelling the awaiting coroutine leaves the task itself running.
 */
suspend fun <T> Task<T>.await(): T {
    return awaitTask(null)
}

private suspend fun <T> Task<T>.awaitTask(cancellationTokenSource: CancellationTokenSource?): T =
    if (isComplete) {
        // The exception is checked before isCanceled, so a failed task always surfaces its own
        // exception.
        this.exception?.let {
            throw it
        } ?: run {
            if (isCanceled) {
                throw CancellationException("Task $this was cancelled normally.")
            } else {
                result
            }
        }
    } else {
        suspendCancellableCoroutine { cont ->
            addOnCompleteListener(DirectExecutor) {
                it.exception?.let { ex ->
                    cont.resumeWithException(ex)
                } ?: run {
                    if (it.isCanceled) {
                        // Cancelling the continuation makes the caller see a
                        // CancellationException, the same outcome as the already-complete branch.
                        cont.cancel()
                    } else {
                        cont.resume(it.result)
                    }
                }
            }
            cancellationTokenSource?.let { source ->
                cont.invokeOnCancellation {
                    // cancel the token source when the coroutine is cancelled
                    source.cancel()
                }
            }
        }
    }
