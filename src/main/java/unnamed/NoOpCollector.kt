/*
 * A Flow whose collect returns at once without touching the collector.
 */
package unnamed

class NoOpCollector: kotlinx.coroutines.flow.Flow<Any> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Any>) {
        // emits nothing
    }
}
