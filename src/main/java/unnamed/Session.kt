package unnamed

/**
 * The call state kept in memory for the screens (Dagger's Storage): the last call that ended, until the main
 * screen takes note of it, and the ended call whose result the call list has not shown yet.
 */
class Session {
    @Volatile var currentCall: String? = null
    @Volatile var pendingResult: String? = null

    /** A call with [number] has ended. */
    fun endCall(number: String) {
        currentCall = number
        pendingResult = number
    }
}
