package com.almelia.calls_receiver

/**
 * Why a call was rejected; the value is what RejectedCall.rejectType keeps.
 */
enum class RejectType(val value: Int) {
    None(0),
    RejectBeforeBlockWindow(1),
    ManualRejectCall(2),
    RejectBannedCall(3),
    RejectNotPhoneBookCall(4),
    RejectSpamCall(5)
}
