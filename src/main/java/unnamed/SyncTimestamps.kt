package unnamed

import java.util.concurrent.atomic.AtomicLong

/** When the numbers of the call log were last looked up on the server (ms). */
object SyncTimestamps {
    private val lastSync = AtomicLong(0)

    fun lastSync(): AtomicLong = lastSync
}
