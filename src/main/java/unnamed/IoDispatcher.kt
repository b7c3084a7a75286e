package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

object IoDispatcher : CoroutineDispatcher()
{
    override fun limitedParallelism(parallelism: Int): CoroutineDispatcher
    {
        ParallelismChecks.check(parallelism)
        // A request at or above the pool maximum returns this dispatcher itself, since no tighter
        // limit applies.
        return if ((parallelism >= SchedulerConfig.maxPoolSize)) this else super.limitedParallelism(parallelism)
    }

    override fun dispatch(context: CoroutineContext, block: Runnable)
    {
        // Every task runs in the blocking context; dispatchYield differs only in passing true.
        SharedScheduler.dispatchWithContext(block, SchedulerConfig.blockingContext, false)
    }

    override fun dispatchYield(context: CoroutineContext, block: Runnable)
    {
        SharedScheduler.dispatchWithContext(block, SchedulerConfig.blockingContext, true)
    }
}
