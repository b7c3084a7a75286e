/*
 * Drives the setup permission steps. Each request function checks its group with
 * PermissionGrants.isGranted against the fragment's activity. If the group is granted, it calls a
 * fragment step at once; if not, it asks the fragment to request the group under its own code.
 * onRequestPermissionsResult takes that code back and runs the same step, so both paths end in one
 * place. Codes 2 to 6 pair contacts, call log, phone call, answer call and phone state with
 * refreshState, refreshContactsStep, resumeCallLogStep, continueCallLogStep and
 * proceedToCallLogStep.
 */
package unnamed

import com.almelia.ui.setup.permissionsFragment.PermissionsFragment

val contactsPermissions = arrayOf("android.permission.READ_CONTACTS")

val callLogPermissions = arrayOf("android.permission.READ_CALL_LOG")

/**
 * This group contains every entry of answerCallPermissions and phoneStatePermissions.
 */
val phoneCallPermissions = arrayOf("android.permission.READ_PHONE_STATE",
        "android.permission.ANSWER_PHONE_CALLS",
        "android.permission.CALL_PHONE")

val answerCallPermissions = arrayOf("android.permission.READ_PHONE_STATE",
        "android.permission.ANSWER_PHONE_CALLS")

val phoneStatePermissions = arrayOf("android.permission.READ_PHONE_STATE")

// Request codes match the ones used by the request functions below.
fun onRequestPermissionsResult(fragment: PermissionsFragment, requestCode: Int, grantResults: IntArray) {
    // A code outside 2 to 6 matches no branch and is ignored.
    when (requestCode) {
        // The step runs only when PermissionGrants.allGranted accepts the grant results; otherwise nothing happens.
        2 -> if (PermissionGrants.allGranted(*grantResults)) {
            fragment.refreshState()
        }
        3 -> if (PermissionGrants.allGranted(*grantResults)) {
            fragment.refreshContactsStep()
        }
        4 -> if (PermissionGrants.allGranted(*grantResults)) {
            fragment.resumeCallLogStep()
        }
        5 -> if (PermissionGrants.allGranted(*grantResults)) {
            fragment.continueCallLogStep()
        }
        6 -> if (PermissionGrants.allGranted(*grantResults)) {
            fragment.proceedToCallLogStep()
        }
    }
}

fun requestContactsPermission(fragment: PermissionsFragment) {
    if (PermissionGrants.isGranted(fragment.requireActivity(), *contactsPermissions)) {
        fragment.refreshState()
    } else {
        // Code 2 must match its branch in onRequestPermissionsResult, or a later grant never
        // reaches refreshState.
        fragment.requestPermissions(contactsPermissions, 2)
    }
}

fun requestCallLogPermission(fragment: PermissionsFragment) {
    if (PermissionGrants.isGranted(fragment.requireActivity(), *callLogPermissions)) {
        fragment.refreshContactsStep()
    } else {
        fragment.requestPermissions(callLogPermissions, 3)
    }
}

fun requestPhoneCallPermissions(fragment: PermissionsFragment) {
    if (PermissionGrants.isGranted(fragment.requireActivity(), *phoneCallPermissions)) {
        fragment.resumeCallLogStep()
    } else {
        fragment.requestPermissions(phoneCallPermissions, 4)
    }
}

fun requestAnswerCallPermission(fragment: PermissionsFragment) {
    if (PermissionGrants.isGranted(fragment.requireActivity(), *answerCallPermissions)) {
        fragment.continueCallLogStep()
    } else {
        fragment.requestPermissions(
            answerCallPermissions,
            5
        )
    }
}

fun requestPhoneStatePermission(fragment: PermissionsFragment) {
    if (PermissionGrants.isGranted(fragment.requireActivity(), *phoneStatePermissions)) {
        fragment.proceedToCallLogStep()
    } else {
        fragment.requestPermissions(phoneStatePermissions, 6)
    }
}
