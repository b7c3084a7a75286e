package unnamed

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineDispatcher

object ContinuationResumer {
    /**
     * Resumes the coroutine with the specified [value].
     *
     * @see Continuation.resume
     */
    fun <T> resumeRaw(continuation: DispatchableContinuation<T>, value: T) {
        continuation.dispatchResume(value)
    }

    /**
     * Resumes the coroutine with the specified [exception].
     *
     * @see Continuation.resumeWithException
     */
    fun resumeRawWithException(continuation: DispatchableContinuation<*>, exception: Throwable) {
        continuation.dispatchResumeWithException(exception)
    }

    /**
     * Resumes with [value] through the dispatcher of the context when it has one,
     * otherwise resumes directly.
     */
    fun <T> DispatchableContinuation<T>.dispatchResume(value: T) {
        // With no CoroutineDispatcher in the context, resumes directly on the calling thread;
        // otherwise dispatchValue uses that dispatcher.
        when (val dispatcher = context[CoroutineDispatcher]) {
            null -> resume(value)
            else -> dispatchValue(dispatcher, value)
        }
    }

    /**
     * Resumes with [exception] through the dispatcher of the context when it has one,
     * otherwise resumes directly.
     */
    fun <T> DispatchableContinuation<T>.dispatchResumeWithException(exception: Throwable) {
        // Same dispatcher rule as dispatchResume, for an exception.
        when (val dispatcher = context[CoroutineDispatcher]) {
            null -> resumeWithException(exception)
            else -> dispatchException(dispatcher, exception)
        }
    }
}
