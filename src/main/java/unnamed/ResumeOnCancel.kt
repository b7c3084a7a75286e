package unnamed

class ResumeOnCancel<T>(private val continuation: kotlinx.coroutines.c<T>) : CancelHandler() {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(cause: Throwable?) {
        // Resumes with the failure cause on error; otherwise it resumes with the unwrapped state
        // cast to T, unchecked.
        when (val result = job().state()) {
            is CompletedWithError ->
                continuation.resumeWith(Result.failure(result.cause))
            else ->
                continuation.resumeWith(Result.success(result.unwrapState() as T))
        }
    }
}
