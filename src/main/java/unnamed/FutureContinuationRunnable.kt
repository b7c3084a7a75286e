/*
 * Resumes a coroutine from a ListenableFuture when run. It uses the future's value, its failure
 * cause, or cancellation for the coroutine's outcome.
 */
package unnamed

import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CancellableContinuation
import java.util.concurrent.CancellationException

internal class FutureContinuationRunnable(
    private val continuation: CancellableContinuation<Any>,
    private val future: ListenableFuture<Any>
) : Runnable {

    override fun run() {
        try {
            continuation.resumeWith(Result.success(future.get()))
        } catch (e: Throwable) {
            // The cause is unwrapped so the real failure reaches the coroutine, and an exception
            // with no cause is passed on as it is.
            val cause = e.cause ?: e
            if (e is CancellationException) {
                continuation.cancel(cause)
            } else {
                continuation.resumeWith(Result.failure(cause))
            }
        }
    }
}
