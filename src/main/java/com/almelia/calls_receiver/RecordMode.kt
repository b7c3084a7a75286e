package com.almelia.calls_receiver

/** How the current call is being recorded: not at all, or started by the receiver itself. */
enum class RecordMode {
    None,
    Manual
}
