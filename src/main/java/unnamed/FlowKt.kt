/*
 * Builds flows either from a collector block through the library builder, or by emitting one item
 * on each collection.
 */
package unnamed

public fun <T> flowOf(block: suspend kotlinx.coroutines.flow.FlowCollector<T>.() -> Unit): kotlinx.coroutines.flow.Flow<T> = kotlinx.coroutines.flow.flow(block)

public fun <T> flowOf(item: T): kotlinx.coroutines.flow.Flow<T> = object : kotlinx.coroutines.flow.Flow<T> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<T>) {
        collector.emit(item)
    }
}
