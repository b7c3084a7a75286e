/*
 * Base class for channel-backed flows with an empty context and a zero-capacity buffer that
 * suspends senders on overflow.
 */
package unnamed

import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.internal.ChannelFlow

@OptIn(InternalCoroutinesApi::class)
abstract class BufferedFlow<T> protected constructor() : ChannelFlow<T>(
    EmptyCoroutineContext,
    0,
    BufferOverflow.SUSPEND)
