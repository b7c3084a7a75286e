/*
 * Turns fragment errors and messages into alert dialogs and toasts. The error helpers pick a title
 * and text from an ErrorCode mapping, the exception type or string resources, and pass them to
 * showMessage. showMessage asks showAlertDialog for a builder from the host activity, makes it
 * non-cancellable with an OK button, then shows it. Every helper does nothing when the fragment
 * has no context or activity, so calls after detach show nothing.
 */
@file:JvmName("FragmentUtils")
@file:JvmMultifileClass

package com.almelia.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.almelia.R
import com.almelia.network.ErrorCode
import java.io.IOException
import unnamed.BaseDialogFragment
import unnamed.BaseFragment
import unnamed.logException
import unnamed.DialogBuilder
import unnamed.Dialogs

/**
 * Returns with no dialog when the fragment has no context.
 */
fun Fragment.showErrorCode(code: Int, message: String?, clickOk: ((dialog: DialogBuilder<out DialogInterface>) -> Unit)? = null){
    val context = this.context ?: return
    val errorCode = ErrorCode.fromCode(code)
    val resString : Int = when(errorCode){
        // Success is not an error, so the function ends without a dialog.
        ErrorCode.Success -> return
        ErrorCode.ItemNotFound -> R.string.e_item_not_found
        ErrorCode.InternalError -> R.string.error_500
        ErrorCode.RequestValidationError -> R.string.e_request_validation_error
        ErrorCode.SmsChallengeSendError -> R.string.e_sms_challenge_send_error
        ErrorCode.SmsChallengeVerifyError -> R.string.e_sms_challenge_verify_error
        ErrorCode.SmsTooManyPerDay -> R.string.e_sms_too_many_per_day
        ErrorCode.SmsNotFound -> R.string.e_sms_not_found
        ErrorCode.SmsTooManyTries -> R.string.e_sms_too_many_tries
        ErrorCode.SmsExpired -> R.string.e_sms_expired
        ErrorCode.SmsAlreadyVerified -> R.string.e_sms_already_verified
        ErrorCode.InvalidRefreshToken -> R.string.e_invalid_refresh_token
        ErrorCode.AlreadyInBanList -> R.string.e_already_in_ban_list
        ErrorCode.FeedbackTargetPhoneNumberIsForbidden -> R.string.e_feedback_target_phone_number_is_forbidden
        ErrorCode.BanYourSelfIsForbidden -> R.string.e_ban_target_phone_number_is_forbidden
        ErrorCode.ToManyTagsPerTargetPhone -> R.string.e_to_many_tags_per_target_phone
        ErrorCode.CallLimitationPerPeriod -> R.string.e_account_search_limit
        ErrorCode.PhoneNumberAnalizeError -> R.string.phone_number_analize_error
        ErrorCode.CaptureVerifyError -> R.string.captcha_verify_error
        ErrorCode.RequestRefused -> R.string.error_5022
        ErrorCode.SMSSendingError -> R.string.sms_send_error
        else -> R.string.e_unknown_error
    }

    // The caller's message is used only for codes that fall to e_unknown_error, and only when it
    // is non-empty. For example, a code outside the list with message "Busy" shows "Busy", while
    // ItemNotFound always shows its own string.
    val msg : String = if(resString == R.string.e_unknown_error && message != null && !message.isEmpty())
        message
    else
        context.getString(resString)


    // For InternalError alone, the title becomes the error string, a space and the numeric code.
    val title = context.getString(R.string.error)
    showMessage(
        this,
        if(code == ErrorCode.InternalError.code) "$title $code" else title,
        msg,
        clickOk
    )
}

/**
 * An IOException is shown with no log. Any other error shows the same title and network_error text
 * and is also logged.
 */
fun showErrorWithLog(fragment: BaseFragment, error: Throwable, clickOk: ((dialog: DialogBuilder<out DialogInterface>) -> Unit)? = null){

    if(error is IOException){
        fragment.context?.getString(R.string.error)?.let {e ->
            fragment.context?.getString(R.string.network_error)?.let { msg ->
                showMessage(fragment, e, msg, clickOk)
            }
        }



    }
    else {
        fragment.context?.getString(R.string.error)?.let { e ->
            fragment.context?.getString(R.string.network_error)?.let { msg ->
                showMessage(fragment, e, msg, clickOk)
                // Logging sits inside both lets, so when the context is gone nothing is shown or
                // logged.
                logException(fragment.logTag, null, error)
            }
        }

    }
}

// Only network failures are shown; anything else is ignored.
fun showNetworkError(fragment: BaseDialogFragment, error: Throwable, clickOk: ((dialog: DialogBuilder<out DialogInterface>) -> Unit)? = null){

    if(error is IOException){
        fragment.context?.getString(R.string.error)?.let { e ->
            fragment.context?.getString(R.string.network_error)?.let { msg ->
                showMessage(fragment, e, msg, clickOk)
            }
        }
    }
}

/**
 * The title is always the error string, and nothing shows if the resource cannot be read without a
 * context.
 */
fun showMessageFromResource(fragment: Fragment, resID : Int, clickOk: ((dialog: DialogBuilder<out DialogInterface>) -> Unit)? = null) {
    fragment.context?.getString(resID)?.let {
        showMessage(fragment, fragment.context?.getString(R.string.error), it, clickOk)
    }
}

/**
 * A null message returns at once. The dialog is not cancellable, so the user leaves it with OK,
 * whose click passes the same builder to clickOk.
 */
fun showMessage(fragment: Fragment, title: String?, message: CharSequence?, clickOk: ((dialog: DialogBuilder<out DialogInterface>) -> Unit)? = null) {
    message ?: return
    val alert = showAlertDialog(fragment, message, clickHandler = { builder: DialogBuilder<out DialogInterface> ->
        builder.setCancelable(false)
        title?.let { builder.setTitle(it)  }
        builder.positiveButton(android.R.string.ok) { clickOk?.invoke(builder) }
    })
    // Failures from show are caught and dropped, so they never reach the caller.
    try {
        alert?.show()
    } catch (e: Throwable) {
    }
}

/**
 * Uses the host activity; returns null when detached, otherwise a toast that is already shown.
 */
fun showToastFromResource(fragment: Fragment, resID: Int) : Toast?{
     return fragment.activity?.let {Toast.makeText(it, resID, Toast.LENGTH_SHORT).apply { show() }}
}

fun showToast(fragment: Fragment, text: CharSequence?) : Toast?{
    return fragment.activity?.let {Toast.makeText(it, text, Toast.LENGTH_SHORT).apply { show() }}
}

/**
 * Returns the builder without showing it, or null when there is no activity; callers must show it
 * themselves.
 */
fun showAlertDialog(fragment: Fragment, message: CharSequence, title: CharSequence? = null, clickHandler: ((dialog: DialogBuilder<out DialogInterface>) -> Unit)? = null): DialogBuilder<AlertDialog>? {
    return fragment.activity?.let { Dialogs.alert(it, message, title, clickHandler) }
}

fun showErrorMessage(fragment: Fragment, msg: String, clickOk: ((dialog: DialogBuilder<out DialogInterface>) -> Unit)? = null){
    showMessage(fragment, fragment.context?.getString(R.string.error), msg, clickOk)
}

/**
 * With no context both strings are null, and showMessage returns without a dialog.
 */
fun showUnknownError(fragment: Fragment, clickOk: ((dialog: DialogBuilder<out DialogInterface>) -> Unit)? = null){
    showMessage(fragment, fragment.context?.getString(R.string.error), fragment.context?.getString(R.string.unknown_error), clickOk)
}
