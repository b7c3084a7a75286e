package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import kotlinx.coroutines.n

/**
 * Interrupts the thread that created it when the job's handler fires. dispose is meant to run on
 * that same thread once the interruptible work ends.
 */
class InterruptibleBlock(val job: n) :
    q20<Throwable?, aj1> {

    /*
     * INIT -> DISPOSED_DURING_INIT when disposed before any cancellation,
     * INIT -> IN_PROGRESS -> DONE when cancelled and the owner thread is interrupted.
     */
    @Volatile
    private var _state: Int = 0

    companion object {
        val STATE_UPDATER: AtomicIntegerFieldUpdater<InterruptibleBlock> =
            AtomicIntegerFieldUpdater.newUpdater(
                InterruptibleBlock::class.java, "_state"
            )

        private const val INIT: Int = 0

        private const val DISPOSED_DURING_INIT: Int = 1

        private const val IN_PROGRESS: Int = 2

        private const val DONE: Int = 3

    }


    var handle: tr? = null
    /**
     * Captured at construction: cancel interrupts this thread, so build the block on the thread
     * doing the work.
     */
    val ownerThread: Thread = Thread.currentThread()

    fun dispose() {
        while (true) { // lock-free loop on state
            when (val state = STATE_UPDATER[this]) {
                // Winning this CAS means cancel can no longer interrupt. handle?.d() then runs
                // exactly once.
                INIT -> if (STATE_UPDATER.compareAndSet(this, INIT, DISPOSED_DURING_INIT)) {
                    handle?.d()
                    return
                }

                // Spin until cancel sets DONE, so dispose never returns while the interrupt may
                // still arrive.
                IN_PROGRESS -> {
                    // the owner thread is being interrupted -- wait until it is done
                }

                DONE -> {
                    // Clears the calling thread's interrupt flag so the interrupt from cancel
                    // doesn't leak into later code. This only helps if dispose runs on
                    // ownerThread.
                    Thread.interrupted() // clear interruption status and return
                    return
                }

                else -> throwIllegalState(state)
            }

        }
    }

    fun throwIllegalState(state: Int): Nothing =
        error("Illegal state $state")

    fun cancel(cause: Throwable?) {
        while (true) { // lock-free loop on state
            val state = STATE_UPDATER[this]
            when (state) {
                // Only one caller wins INIT to IN_PROGRESS, so the owner is interrupted at most
                // once.
                INIT -> if (STATE_UPDATER.compareAndSet(this, INIT, IN_PROGRESS)) {
                    ownerThread.interrupt()
                    // DONE is set only after the interrupt, which lets dispose wait until it has
                    // happened.
                    STATE_UPDATER.set(this, DONE)
                    return
                }

                DISPOSED_DURING_INIT, IN_PROGRESS, DONE -> return // all is done already
                else -> throwIllegalState(state)
            }
        }
    }

    fun register() {
        // The handle is stored before the state is read. This object itself is the handler, so
        // cancel may already run through invoke.
        handle = job.n(true, true, this)
        while (true) {
            val state = STATE_UPDATER.get(this)
            when (state) {
                INIT -> if (STATE_UPDATER.compareAndSet(this, INIT, INIT)) return

                IN_PROGRESS, DONE -> return

                else -> throwIllegalState(state)
            }
        }
    }

    override fun invoke(cause: Throwable?): aj1 {
        cancel(cause)
        return aj1.a
    }
}
