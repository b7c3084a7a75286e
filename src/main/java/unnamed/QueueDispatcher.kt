package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

internal class QueueDispatcher : CoroutineDispatcher() {

    private val queue = EventQueue()

    /**
     * Dispatches whenever the immediate main dispatcher would, or when the queue cannot run the
     * block right now.
     */
    override fun isDispatchNeeded(context: CoroutineContext): Boolean {
        if (AppScope.mainDispatcher().immediate.isDispatchNeeded(context)) {
            return true
        }
        return !queue.canRun()
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        queue.enqueue(context, block)
    }
}
