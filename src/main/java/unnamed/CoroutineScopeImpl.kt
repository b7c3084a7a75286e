package unnamed

import kotlin.coroutines.CoroutineContext

class CoroutineScopeImpl(

    override val coroutineContext: CoroutineContext
) : kotlinx.coroutines.CoroutineScope {
    fun o(): CoroutineContext = coroutineContext

    /**
     * Prints the context passed to the constructor, which o() returns.
     */
    override fun toString(): String = "CoroutineScope(coroutineContext=${o()})"
}
