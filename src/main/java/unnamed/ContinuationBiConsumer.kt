/*
 * Adapts a BiFunction completion callback, in the style of CompletableFuture, to a coroutine:
 * apply resumes the stored continuation with the value, or with the cause unwrapped from a
 * CompletionException.
 */
package unnamed

import java.util.concurrent.CompletionException
import java.util.function.BiFunction
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class ContinuationBiConsumer<T> : BiFunction<T, Throwable?, Unit>
{
    @Volatile
    @JvmField
    var cont: Continuation<T>? = null

    override fun apply(t: T, u: Throwable?): Unit
    {
        // If no continuation has been stored yet, the completion is ignored.
        val cont = this.cont ?: return Unit
        if (u == null) cont.resume(t) else cont.resumeWithException((u as? CompletionException)?.cause ?: u)
        return Unit
    }
}
