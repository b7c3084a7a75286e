/*
 * Combines a send channel with a coroutine scope; asReceiver returns a SendChannel.
 */
package unnamed

interface SendableReceiver<E> : kotlinx.coroutines.channels.SendChannel<E>, kotlinx.coroutines.CoroutineScope {

    fun asReceiver(): kotlinx.coroutines.channels.SendChannel<E>
}
