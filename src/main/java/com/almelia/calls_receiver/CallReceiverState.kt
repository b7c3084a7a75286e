/*
 * Maps call-receiver states to integer codes.
 */
package com.almelia.calls_receiver

enum class CallReceiverState(val value: Int) {
    Unknown(-1),
    WaitingForPhone(0),
    Error(3),
    PhoneReceived(4),
    PhoneNotChanged(5);

    companion object {
        @JvmStatic
        fun fromInt(value: Int, defaultVal: CallReceiverState?): CallReceiverState? {
            // An unmatched code such as 2 returns defaultVal, which may be null.
            return values().find { it.value == value } ?: defaultVal;
        }
    }
}
