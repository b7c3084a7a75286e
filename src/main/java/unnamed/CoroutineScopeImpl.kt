package unnamed

import kotlin.coroutines.CoroutineContext

class CoroutineScopeImpl(

    val coroutineContext: CoroutineContext
) : vk {
    override fun o(): CoroutineContext = coroutineContext

    /**
     * Prints the context passed to the constructor, which o() returns.
     */
    override fun toString(): String = "CoroutineScope(coroutineContext=${o()})"
}
