package unnamed

import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.DispatchedCoroutine
import kotlinx.coroutines.Job
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.newCoroutineContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

object CoroutineBuilders {
    @JvmStatic
    fun <T> async(
        scope: CoroutineScope,
        context: CoroutineContext,
        start: CoroutineStart,
        block: Function2<in CoroutineScope, in Continuation<in T>, out Any?>
    ): Deferred<T> {
        // The scope's context is merged with the given one before the coroutine is built.
        val newContext = scope.newCoroutineContext(context)
        // A lazy coroutine keeps the block until started; the eager one receives it only through
        // start().
        val coroutine: DeferredCoroutine<T> = if (start.isLazy) {
            LazyDeferredCoroutine(newContext, block)
        } else {
            DeferredCoroutine(newContext, true)
        }
        coroutine.start(start, coroutine, block)
        return coroutine
    }

    // Bit 0 of the mask selects the default context, bit 1 the default start.
    @JvmStatic
    fun <T> asyncWithDefaults(
        scope: CoroutineScope,
        context: CoroutineContext?,
        start: CoroutineStart?,
        block: Function2<in CoroutineScope, in Continuation<in T>, out Any?>,
        mask: Int,
        @Suppress("UNUSED_PARAMETER") marker: Any?
    ): Deferred<T> {
        // A clear bit requires the matching argument to be non-null, or !! throws. E.g. mask 3
        // ignores both arguments, mask 1 uses the given start with an empty context.
        return Builders.async(
            scope,
            if ((mask and 1) != 0) EmptyCoroutineContext else context!!,
            if ((mask and 2) != 0) CoroutineStart.DEFAULT else start!!,
            block
        )
    }

    @JvmStatic
    fun launch(
        scope: CoroutineScope,
        context: CoroutineContext,
        start: CoroutineStart,
        block: Function2<in CoroutineScope, in Continuation<in KotlinUnit>, out Any?>
    ): Job {
        val newContext = scope.newCoroutineContext(context)
        val coroutine: AbstractCoroutine<KotlinUnit> = if (start.isLazy) {
            LazyJobCoroutine(newContext, block)
        } else {
            JobCoroutine(newContext, true)
        }
        coroutine.start(start, coroutine, block)
        return coroutine
    }

    // Bit 0 of the mask selects the default context, bit 1 the default start.
    @JvmStatic
    fun launchWithDefaults(
        scope: CoroutineScope,
        context: CoroutineContext?,
        start: CoroutineStart?,
        block: Function2<in CoroutineScope, in Continuation<in KotlinUnit>, out Any?>,
        mask: Int,
        @Suppress("UNUSED_PARAMETER") marker: Any?
    ): Job {
        // Same mask rules as asyncWithDefaults.
        return Builders.launch(
            scope,
            if ((mask and 1) != 0) EmptyCoroutineContext else context!!,
            if ((mask and 2) != 0) CoroutineStart.DEFAULT else start!!,
            block
        )
    }

    @JvmStatic
    fun <T> withContext(
        context: CoroutineContext,
        block: Function2<in CoroutineScope, in Continuation<in T>, out Any?>,
        continuation: Continuation<in T>
    ): Any? {
        val oldContext = continuation.context
        val newContext = oldContext.newCoroutineContext(context)
        // Checked before any of the three paths below starts the block.
        checkCoroutineContext(newContext)
        var result: Any?
        if (newContext === oldContext) {
            val coroutine = ScopeCoroutine(newContext, continuation)
            result = coroutine.startUndispatchedOrReturn(coroutine, block)
        } else {
            val interceptorKey = ContinuationInterceptor.Key
            if (newContext[interceptorKey] == oldContext[interceptorKey]) {
                // Same dispatcher: run undispatched with the new thread context installed.
                val coroutine = UndispatchedCoroutine(newContext, continuation)
                val coroutineContext = coroutine.context
                // The previous thread context must be restored even if the block throws, so
                // restore sits in finally.
                val oldValue = updateThreadContext(coroutineContext, null)
                try {
                    result = coroutine.startUndispatchedOrReturn(coroutine, block)
                } finally {
                    restoreThreadContext(coroutineContext, oldValue)
                }
            } else {
                // Different dispatcher: the block is dispatched, and getResult yields
                // COROUTINE_SUSPENDED unless it already completed.
                val coroutine = DispatchedCoroutine(newContext, continuation)
                block.startCoroutineCancellable(coroutine, coroutine)
                result = coroutine.getResult()
            }
        }
        // Suspension is reported to the probes only when this call really suspended.
        if (result === COROUTINE_SUSPENDED) {
            probeCoroutineSuspended(continuation)
        }
        return result
    }
}
