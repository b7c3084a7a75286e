package unnamed

import kotlinx.coroutines.n

public fun <T> createDeferred(parent: n? = null): ClosableSendChannel<T> = ClosableSendChannelImpl(parent)

@Suppress("UNCHECKED_CAST")
public fun <T> ClosableSendChannel<T>.completeWithResult(result: Result<T>): Boolean =
    when (val exception = result.exceptionOrNull()) {
        // Success offers the value as an item; failure closes with the exception instead.
        null -> offerItem(result.getOrNull() as T)
        else -> closeWith(exception)
    }
