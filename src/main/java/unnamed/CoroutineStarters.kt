package unnamed

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ThreadContextKt

public object CoroutineStarters {

    @JvmStatic
    fun <T> startCoroutine(block: q20<ak<T>, Any?>,
        completion: ak<T>) {
        // The block receives completionWrapper, not completion itself.
        val completionWrapper = lo.a(completion)
        val result = try {
            val context = completion.context
            val oldValue = ThreadContextKt.c(context, null)
            try {
                block.invoke(completionWrapper)
            } finally {
                // Restored in finally, so the earlier value is put back even when the block
                // throws.
                ThreadContextKt.a(context, oldValue)
            }
        } catch (e: Throwable) {
            completionWrapper.resumeWith(Result.failure(e))
            return
        }
        // Any result other than w90.d() is delivered as success at once. A w90.d() result leaves
        // completion unresumed here.
        if (result !== w90.d()) completionWrapper.resumeWith(Result.success(result as T))
    }


    @JvmStatic
    fun <R, T> startCoroutineWithReceiver(block: e30<R, ak<T>, Any?>,
        receiver: R,
        completion: ak<T>) {
        val completionWrapper = lo.a(completion)
        val result = try {
            val context = completion.context
            val oldValue = ThreadContextKt.c(context, null)
            try {
                block.invoke(receiver, completionWrapper)
            } finally {
                ThreadContextKt.a(context, oldValue)
            }
        } catch (e: Throwable) {
            completionWrapper.resumeWith(Result.failure(e))
            return
        }
        if (result !== w90.d()) completionWrapper.resumeWith(Result.success((result as T)))
    }


    @JvmStatic
    fun <T, R> startUndispatchedOrReturn(
        coroutine: g31<T>,
        receiver: R,
        block: e30<R, ak<T>, Any?>
    ): Any? {
        val result: Any? =
            try {
                block.invoke(receiver, coroutine)
            } catch (e: Throwable) {
                // Exceptions are wrapped in mh so they pass through coroutine.D0 like ordinary
                // results.
                mh(e)
            }
        if (result === w90.d()) return w90.d()
        val resultState = coroutine.D0(result)
        if (resultState === ta0.b) return w90.d()
        // A failure comes back as mh and is rethrown to the caller with its held cause.
        if (resultState is mh) throw resultState.a
        return ta0.h(resultState)
    }

    @JvmStatic
    fun <T, R> startUndispatchedOrReturnIgnoreTimeout(
        coroutine: g31<T>,
        receiver: R,
        block: e30<R, ak<T>, Any?>
    ): Any? {
        val result: Any? =
            try {
                block.invoke(receiver, coroutine)
            } catch (e: Throwable) {
                mh(e)
            }
        if (result === w90.d()) return w90.d()
        val resultState = coroutine.D0(result)
        when {
            resultState === ta0.b -> return w90.d()
            resultState is mh -> {
                val cause = resultState.a
                // Any other cause, or a timeout raised for a different coroutine, propagates
                // unchanged.
                if (cause !is TimeoutCancellationException || cause.coroutine !== coroutine)
                    throw cause
                // A timeout of exactly this coroutine is consumed;
                // the block's own result is returned instead.
                if (result is mh) {
                    // The block itself threw, so its own exception wins over the consumed timeout.
                    throw result.a
                }
                return result
            }
            else -> return ta0.h(resultState)
        }
    }
}
