package unnamed

object ThreadContexts {
    /**
     * Creates a [ThreadDispatcher] bound to the current thread.
     *
     * @return a new ThreadDispatcher.
     */
    fun createThreadDispatcher(): ThreadDispatcher {
        // Captures the calling thread; every call returns a new dispatcher.
        return kotlinx.coroutines.b(Thread.currentThread())
    }
}
