/*
 * Pairs a throwable with a coroutine context and forwards fold, get, minusKey and plus to the
 * wrapped context. minusKey and plus return plain contexts, so the throwable stays only on this
 * object.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

class ThrowableCoroutineContext(
    @JvmField val throwable: Throwable,
    @JvmField val context: CoroutineContext
) : CoroutineContext {
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R {
        return context.fold(initial, operation)
    }

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        return context[key]
    }

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        return context.minusKey(key)
    }

    override fun plus(context: CoroutineContext): CoroutineContext {
        return this.context + context
    }
}
