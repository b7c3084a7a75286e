package com.almelia.ui.main.basePhoneInfoFragment

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.almelia.R
import com.almelia.model.Contact
import com.almelia.model.PhoneData
import unnamed.InfoDialogListener
import unnamed.KeyboardUtils
import unnamed.Dialogs
import unnamed.DialogBuilder

/**
 * Does nothing when activity is null. OK submits the name through listener.onInfoEntered; Cancel
 * hides the keyboard, closes the dialog and then calls listener.onInfoCancelled.
 */
fun showAddInfoDialog(
    activity: FragmentActivity?,
    phoneData: PhoneData?,
    phoneNumber: String,
    extra: Any?,
    listener: InfoDialogListener,
    contact: Contact?,
    isForPicture: Boolean
) {
    val context = activity ?: return
    // Returns true only after a non-empty name has been passed to the listener. Empty input shows
    // an error and returns false, so the dialog stays open.
    fun submitName(nameInput: EditText): Boolean {
        KeyboardUtils.hideKeyboard(nameInput)
        val fullName = nameInput.text.toString()
        if (fullName.isEmpty()) {
            onError(
                activity,
                activity?.getString(R.string.error),
                activity?.getString(R.string.block_dialog_name_empty_error),
                nameInput
            )
            return false
        }
        listener.onInfoEntered(phoneNumber, fullName, contact, phoneData, extra)
        return true
    }

    val dialogView = activity.layoutInflater.inflate(R.layout.add_info_layout, null)
    val nameInputView = dialogView.findViewById<EditText>(R.id.name)
    AlertDialog.Builder(context).apply {
        setTitle(activity.getString(R.string.add_info_dialog_title))
        setView(dialogView)
        setPositiveButton(activity.getString(R.string.add_info_ok), null)
        setNegativeButton(activity.getString(android.R.string.cancel), null)
    }.show().also { alertDialog ->
        alertDialog.apply {
            // Listeners are set after show() so the dialog stays open when the input is invalid
            getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                if (submitName(nameInputView)) dismiss()
            }
            getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener {
                KeyboardUtils.hideKeyboard(nameInputView)
                dismiss()
                listener.onInfoCancelled()
            }
        }
        // Focus and keyboard are requested 100 ms after show(). A throw from requestFocus is
        // ignored, so the keyboard is still requested.
        nameInputView.postDelayed({
            try {
                nameInputView.requestFocus()
            } catch (ignored: Throwable) {
            }
            KeyboardUtils.showKeyboard(nameInputView)
        }, 100)
    }
}

/**
 * The error dialog appears only when both message and activity are non-null. The focus step below
 * runs either way.
 */
private fun onError(
    activity: Activity?,
    title: String?,
    message: String?,
    editText: EditText?,
    onClick: ((DialogBuilder<out DialogInterface>) -> Unit)? = null
) {
    if (message != null && activity != null) {
        Dialogs.alert(activity, message) {
            title?.also { setTitle(it) }
            positiveButton(android.R.string.ok) { onClick?.invoke(this) }
        }.show()
    }
    // Keyboard and focus go back to the field so it can be corrected. Any throwable here is
    // swallowed.
    try {
        if (editText != null) {
            KeyboardUtils.showKeyboard(editText)
            editText.requestFocus()
        }
    } catch (ignored: Throwable) {
    }
}
