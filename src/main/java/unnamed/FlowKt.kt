package unnamed

public fun <T> flowOf(block: suspend ValueCollector<T>.() -> Unit): ResultFlow<T> = BlockFlow(block)

/**
 * Emits the single item once per collection, then completes.
 */
public fun <T> flowOf(item: T): ResultFlow<T> = object : ResultFlow<T> {
    override suspend fun collect(collector: ValueCollector<T>) {
        collector.emit(item)
    }
}
