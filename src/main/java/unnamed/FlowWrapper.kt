package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.n

class FlowWrapper<T>(
    private val flow: SourceFlow<T>,
    private val scope: n,
) : SourceFlow<T>, ResultFlow<T>, MergeableFlow<T> {

    override suspend fun collect(collector: ValueCollector<T>) {
        flow.collect(collector)
    }

    /**
     * Collection goes straight to the wrapped flow; fusing with a context or buffer goes through
     * FlowFusion.
     */
    override fun fuse(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): ResultFlow<T> =
        FlowFusion.fuse(this, context, capacity, onBufferOverflow)
}
