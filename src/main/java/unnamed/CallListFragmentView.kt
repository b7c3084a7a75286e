package unnamed

/**
 * The call list as its presenter reports to it: ResultCallback plus the deletes, of every call
 * (onResult), of the calls of one number, and of one call at a position of the list.
 */
interface CallListFragmentView : ResultCallback {

    fun onCallsDeleted(number: String?, data: Any?)

    override fun onResult(result: Any?)

    fun onCallDeleted(callId: Long, position: Int, data: Any?)
}
