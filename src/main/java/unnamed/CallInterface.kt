package unnamed

import android.content.Context
import com.almelia.calls_receiver.RejectType

/**
 * Lets a ringing call through or rejects it: the call screening service for the call it screens, or
 * DefaultCallInterface for any call.
 */
interface CallInterface {
    fun start(context: Context, tag: Any?): Boolean

    fun reject(context: Context, type: RejectType, tag: Any?): Boolean
}

/** Without call screening a ringing call needs nothing to go on; it is rejected by ending it. */
class DefaultCallInterface : CallInterface {
    override fun start(context: Context, tag: Any?): Boolean = true

    override fun reject(context: Context, type: RejectType, tag: Any?): Boolean = createCallHelper(context).endCall()
}
