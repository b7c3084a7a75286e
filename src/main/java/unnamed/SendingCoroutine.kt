package unnamed

import kotlin.coroutines.CoroutineContext

class SendingCoroutine<E>(
    parentContext: CoroutineContext,
    channel: MessageChannel<E>
) : AbstractChannelCoroutine<E>(parentContext, channel, initParentJob = true, active = true), SendableReceiver<E> {

    override fun onCancelled(cause: Throwable, handled: Boolean) {
        // The cause closes the channel; if close returns false and the cause was unhandled,
        // CoroutineErrors handles it.
        if (!channel.close(cause) && !handled) {
            CoroutineErrors.handle(context, cause)
        }
    }

    override fun isRunning(): Boolean = super<AbstractChannelCoroutine>.isRunning()

    override fun onCompleted(value: Unit) {
        channel.close()
    }
}
