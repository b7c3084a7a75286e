package unnamed

/**
 * A Receiver that is also a Scope. asReceiver returns it typed as a plain Receiver.
 */
interface SendableReceiver<E> : Receiver<E>, Scope {

    fun asReceiver(): Receiver<E>
}
