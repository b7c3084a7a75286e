/*
 * Builds and refreshes the overlay for a ringing call. createCallWindow inflates the view and
 * wires close and reject to the host and action listeners. updateCallWindow is then called with
 * each CallReceiverState to fill the name, number, info, extra text and timeout, and to arm the
 * block button. overlayLayoutParams supplies window parameters for such a view, and
 * hasOverlayPermission tells whether it may be drawn at all.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.graphics.PixelFormat
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.almelia.R
import com.almelia.calls_receiver.CallReceiverState
import com.almelia.calls_receiver.RejectType
import com.almelia.model.PhoneData
import org.slf4j.Logger

// The caller window shown over other apps while a call rings (layout call_window).

fun hasOverlayPermission(context: Context): Boolean = Settings.canDrawOverlays(context)

/**
 * Uses TYPE_APPLICATION_OVERLAY from API 26 and TYPE_PHONE before it. FLAG_NOT_FOCUSABLE leaves
 * key input with the app underneath.
 */
fun overlayLayoutParams(width: Int, height: Int): WindowManager.LayoutParams =
    WindowManager.LayoutParams(
        width, height,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
        PixelFormat.TRANSLUCENT
    ).apply { gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL }

/**
 * Makes the window. Closing it lets the call go on; the reject and block buttons are there only when the
 * "show buttons on call" setting (3V7ldTC1) is on.
 */
fun createCallWindow(
    context: Context, preferences: SharedPreferences, logger: Logger?, host: CallWindowHost,
    windowListener: CallWindowListener, callDate: Long, actions: CallActionListener,
    callInterface: CallInterface, tag: Any?
): View {
    val view = LayoutInflater.from(context.applicationContext).inflate(R.layout.call_window, null)
    view.findViewById<View>(R.id.call_window_buttons)?.visibility =
        if (preferences.getBoolean("3V7ldTC1", false)) View.VISIBLE else View.GONE
    // Asks for the call to go on first, then removes this view and tells the window listener. A
    // missing view id just skips the handler.
    view.findViewById<View>(R.id.call_window_close)?.setOnClickListener {
        logInfo("CallWindow", logger, "close, call of $callDate")
        actions.requestStart(it.context, callInterface, tag)
        host.closeCallWindow(view)
        windowListener.onDismiss()
    }
    view.findViewById<View>(R.id.call_window_reject)?.setOnClickListener {
        logInfo("CallWindow", logger, "reject, call of $callDate")
        host.closeCallWindow(view)
        actions.requestReject(it.context.applicationContext, callInterface, RejectType.ManualRejectCall, tag)
    }
    return view
}

/**
 * Shows [name] and what is known of the caller at [state]; the block button rejects the call and opens the block form,
 * whose Block bans [callerId].
 */
fun updateCallWindow(
    view: View, callDate: Long, inCall: Boolean, name: String, state: CallReceiverState,
    rejectListener: RejectListener, blockListener: BlockListener, additionalText: String?,
    phoneInfo: PhoneData?, timeOut: Int?, callerId: String?, callInterface: CallInterface, tag: Any?
) {
    val context = view.context
    view.findViewById<TextView>(R.id.call_window_name)?.text = name
    // The number shows only when it differs from the name, so a caller shown by number is not
    // printed twice; null hides the line.
    view.findViewById<TextView>(R.id.call_window_number)?.showText(callerId?.takeIf { it != name })
    view.findViewById<View>(R.id.call_window_progress)?.visibility =
        if (state == CallReceiverState.WaitingForPhone) View.VISIBLE else View.GONE
    // Outside waiting and error, the info joins, one per line, a spam label, a server name that
    // differs from name, and the description. Example: spam true, displayName equal to name and
    // description "Courier" give the label, then "Courier". If all three are empty, the no-data
    // text appears only when there is no additionalText and no displayName; otherwise info is null
    // and the line hides.
    val info = when (state) {
        CallReceiverState.WaitingForPhone -> context.getString(R.string.call_window_waiting)
        CallReceiverState.Error -> context.getString(R.string.call_window_error)
        else -> listOfNotNull(
            context.getString(R.string.call_window_spam).takeIf { phoneInfo?.spam == true },
            phoneInfo?.displayName?.takeIf { it != name },
            phoneInfo?.description
        ).joinToString("\n").ifEmpty {
            context.getString(R.string.call_window_no_data).takeIf { additionalText == null && phoneInfo?.displayName == null }
        }
    }
    view.findViewById<TextView>(R.id.call_window_info)?.showText(info)
    view.findViewById<TextView>(R.id.call_window_additional)?.showText(additionalText)
    // A null timeOut hides the reject-in line.
    view.findViewById<TextView>(R.id.call_window_timeout)?.showText(timeOut?.let { context.getString(R.string.call_window_reject_in, it) })
    view.findViewById<View>(R.id.call_window_block)?.setOnClickListener {
        // The call goes to rejectBeforeBlock before the form opens, so cancelling the form does
        // not undo that.
        rejectListener.rejectBeforeBlock(callInterface, tag)
        // The form over other apps: its name and reason go with the ban; a cancel bans nothing.
        val appContext = it.context.applicationContext
        BlockDialogs.showBlockDialog(appContext, appContext.getSystemService(WindowManager::class.java), phoneInfo, callerId, null, tag, object : BlockCallback {
            // Forwards the form's result with this window's callDate as the call time. The form's
            // reason becomes the comment and banType the reason. contactLastUpdateTimestamp and
            // anchor are dropped.
            override fun blockPhone(context: Context, phone: String?, name: String, contactLastUpdateTimestamp: Long?,
                                    reason: String?, banType: Int, anchor: Any?, tag: Any?) =
                blockListener.block(context, phone, name, callDate, reason, banType, null, tag)

            override fun onCancel() {}
        }, null, null)
    }
}

/**
 * Null or empty text hides the view, so an absent value leaves no blank row.
 */
private fun TextView.showText(value: String?) {
    text = value
    visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
}
