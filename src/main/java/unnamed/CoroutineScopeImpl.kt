package unnamed

import kotlin.coroutines.CoroutineContext

class CoroutineScopeImpl(

    override val coroutineContext: CoroutineContext
) : kotlinx.coroutines.CoroutineScope {
    fun context(): CoroutineContext = coroutineContext

    /**
     * Prints the context passed to the constructor, which context() returns.
     */
    override fun toString(): String = "CoroutineScope(coroutineContext=${context()})"
}
