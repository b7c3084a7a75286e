package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.debug.internal.DebugCoroutineInfoImpl

/**
 * All fields are read from impl once, at construction.
 */
internal class CoroutineDebugInfo(
    impl: DebugCoroutineInfoImpl,
    @JvmField internal val context: CoroutineContext?
) {
    @JvmField
    internal val sequenceNumber: Long = impl.a
    // The call is still made, but no parent frame is kept.
    @JvmField
    internal val parent: StackFrameInfo? = run {
        impl.d()
        null
    }
    @JvmField
    internal val creationStackTrace: List<StackTraceElement> = impl.e()
    @JvmField
    internal val state: String = impl.g()
    @JvmField
    internal val lastObservedThread: Thread? = impl.lastObservedThread
    @JvmField
    internal val lastObservedFrame: StackFrameInfo? = impl.f()
    @JvmField
    internal val lastObservedStackTrace: List<StackTraceElement> = impl.h()
}
