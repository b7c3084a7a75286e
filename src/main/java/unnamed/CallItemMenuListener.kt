package unnamed

/** Told which action the user chose for a call: 0 deletes the call, 1 every call of its number. */
interface CallItemMenuListener {
    fun onCallAction(action: Int, data: CallData, position: Int)
}
