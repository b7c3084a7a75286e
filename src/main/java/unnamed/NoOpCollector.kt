package unnamed

/**
 * A flow that completes immediately without emitting any value.
 */
class NoOpCollector: ResultFlow<Any> {
    override suspend fun collect(collector: ValueCollector<Any>) {
        // emits nothing
    }
}
