package unnamed

import kotlinx.coroutines.CoroutineContextKt
import kotlinx.coroutines.internal.ThreadContextKt
import kotlinx.coroutines.j

/**
 * Resumes the continuation either through its dispatcher or directly on this thread.
 */
fun <T> j<T>.dispatchResume(resumeMode: Int) {
    val taskContext = i
    var useMode = resumeMode
    var continuation = c()
    // Mode 4 resumes in place instead of going through the dispatcher
    val undispatched = useMode == 4
    // The dispatcher is used only when both modes agree on cancellability; otherwise the task
    // resumes in place.
    if (!undispatched && continuation is kr<*> && useMode.isCancellableMode == taskContext.isCancellableMode) {
        val dispatcher = (continuation as kr<*>).j
        val context = (continuation as kr<T>).context
        // When no dispatch is needed, the task runs on this thread's event loop instead.
        if (dispatcher.isDispatchNeeded(context)) {
            dispatcher.D0(context, this)
        } else {
            runUnconfinedEventLoop()
        }
    } else {
        resumeWithContinuation(continuation, undispatched)
    }
}

fun <T> j<T>.resumeWithContinuation(delegate: ak<T>, useMode: Boolean) {
    val state = i()
    val exception = d(state)
    // A stored exception becomes a failure result; otherwise the state is unwrapped as a success.
    val result = if (exception != null) Result.failure<T>(exception) else Result.success<T>(e(state))
    if (useMode) {
        val dc = delegate as kr<T>
        val continuation = dc.k
        val undispatched = dc.m

        val context = continuation.context
        // The thread context is installed before resuming and restored in finally, even if
        // resumeWith throws.
        val oldValue = ThreadContextKt.c(context, undispatched)
        val newContext = if (oldValue !== ThreadContextKt.a) CoroutineContextKt.g(
            continuation,
            context,
            oldValue
        ) else null
        try {
            dc.k.resumeWith(result)
        } finally {
            if (newContext == null || newContext.h1()) {
                ThreadContextKt.a(
                    context,
                    oldValue
                )
            }
        }
    } else {
        delegate.resumeWith(result)
    }
}

val Int.isCancellableMode get() = this == 1 || this == 2

val Int.isDirectMode get() = this == 2

fun <T> j<T>.runUnconfinedEventLoop() {
    val eventLoop = te1.a.b()
        // If the loop is already active, the task is queued rather than resumed in a nested call.
        if (eventLoop.O0()) {
                eventLoop.K0(this)
            } else {
            eventLoop.M0(true)
            try {
                resumeWithContinuation(c(), true)
                // The body is empty; all the work is done inside R0.
                while (eventLoop.R0()) {
                }
            } catch (e: Throwable) {
                    try {
                     g(e, null)
                } catch (e: Throwable) {
                       eventLoop.H0(true)
                    throw e
                }
            }
            // H0 runs on both the normal and the failing path, matching the M0 call above.
            eventLoop.H0(true)
        }
}
