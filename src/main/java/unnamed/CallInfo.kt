package unnamed

/** The call the recording popup is shown for. */
class CallInfo(val phone: String, val incoming: Boolean)
