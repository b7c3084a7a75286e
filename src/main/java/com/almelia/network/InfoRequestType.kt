/*
 * Pairs whether a request was started by the system or by the user with an integer value.
 */
package com.almelia.network

enum class InfoRequestType(val value: Int) {

    SystemInitated(0),
    UserInitiated(1)

    ;

    companion object {
        /**
         * Values with no match return the given default.
         */
        @JvmStatic
        fun fromInt(value: Int, default: InfoRequestType) =
            values().firstOrNull { it.value == value } ?: default
    }
}
