/*
 * These are the callbacks the caller window works through. The host adds and removes the overlay,
 * the action listener lets the call go on or rejects it, and the reject and block listeners serve
 * the block button.
 */
package unnamed

import android.content.Context
import android.view.View
import com.almelia.calls_receiver.RejectType

// What the caller window (createCallWindow, updateCallWindow) calls back on; CallsReceiver implements them all.

interface CallWindowHost {
    fun canShowCallWindow(context: Context, time: Long): Boolean

    fun closeCallWindow(window: View?)

    fun closeWindow()
}

interface CallActionListener {
    fun requestReject(context: Context, callInterface: CallInterface, type: RejectType, tag: Any?): Boolean

    fun requestStart(context: Context, callInterface: CallInterface, tag: Any?): Boolean
}

interface RejectListener {
    fun rejectBeforeBlock(callInterface: CallInterface, tag: Any?)
}

/**
 * Coming from the block form, reason carries the ban type and comment carries the entered reason.
 */
interface BlockListener {
    fun block(
        context: Context, callTelephoneNumber: String?, name: String?, callTime: Long?, comment: String?,
        reason: Int?, data: Any?, tag: Any?
    )
}

interface CallWindowListener {
    fun onDismiss()
}
