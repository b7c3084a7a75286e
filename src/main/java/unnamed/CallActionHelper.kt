/*
 * Runs a delete from the calls tab at once when WRITE_CALL_LOG is held; otherwise it keeps the
 * delete as pending and asks for the permission. The fragment passes the answer back through
 * onPermissionsResult, which runs or drops the pending delete. Being an object, it has one pending
 * slot for both request codes.
 */
package unnamed

import android.Manifest

/**
 * Runs a delete of the calls tab once WRITE_CALL_LOG is granted, asking for it first when needed.
 */
object CallActionHelper {
    /**
     * Two codes tell the deletes apart in the answer; results with any other code are left alone.
     */
    private const val REQUEST_DELETE_CALL = 31
    private const val REQUEST_DELETE_NUMBER = 32
    private val permissions = arrayOf(Manifest.permission.WRITE_CALL_LOG)

    /** The delete waiting for the user's answer. */
    private var pending: ((CallListFragment) -> Unit)? = null

    fun handleIdAction(fragment: CallListFragment, callId: Long, number: String?, position: Int) =
        run(fragment, REQUEST_DELETE_CALL) { it.deleteCall(callId, number, position) }

    fun handleNumberAction(fragment: CallListFragment, number: String, position: Int) =
        run(fragment, REQUEST_DELETE_NUMBER) { it.deleteCallPhone(number, position) }

    fun onPermissionsResult(fragment: CallListFragment, requestCode: Int, grantResults: IntArray) {
        if (requestCode != REQUEST_DELETE_CALL && requestCode != REQUEST_DELETE_NUMBER) return
        // Taken and cleared before running, so one answer runs the delete at most once.
        val action = pending
        pending = null
        if (PermissionGrants.allGranted(*grantResults)) action?.invoke(fragment)
        else fragment.clearSelection()
    }

    private fun run(fragment: CallListFragment, requestCode: Int, action: (CallListFragment) -> Unit) {
        // With a detached fragment nothing runs and nothing is asked.
        val context = fragment.context ?: return
        if (PermissionUtils.hasPermissions(context, *permissions)) {
            action(fragment)
        } else {
            pending = action
            fragment.requestPermissions(permissions, requestCode)
        }
    }
}
