/*
 * Shows a dialog that collects a name and a reason for blocking a phone number and passes them to
 * a BlockCallback. showBlockDialog builds and shows the dialog, then replaces its button handlers.
 * The positive button calls submitBlock, which checks both fields and reports an empty one through
 * onError. The dialog closes only after blockPhone has been called.
 */
package com.almelia.ui.main.basePhoneInfoFragment

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.almelia.R
import com.almelia.model.Contact
import com.almelia.model.PhoneData
import unnamed.DialogBuilder
import unnamed.Dialogs
import unnamed.BlockCallback
import unnamed.KeyboardUtils
import unnamed.nameOf

fun showBlockDialog(
    activity: FragmentActivity?,
    data: PhoneData? = null,
    fallbackPhone: String? = null,
    anchor: Any? = null,
    callback: BlockCallback,
    contact: Contact? = null,
    isBlocked: Boolean = false
) {

    // Without an activity nothing can be inflated or shown, so the call does nothing.
    val act = activity ?: return

    val view = act.layoutInflater.inflate(R.layout.block_layout, null)

    // A name from the phone data takes priority over the contact's display name, and a blank
    // result becomes null so the field starts empty.
    val name = when {
        data != null -> nameOf(data, contact)
        contact != null -> contact.displayName
        else -> null
    }.let {
        if (it.isNullOrBlank()) null else it
    }

    val nameView: EditText = view.findViewById(R.id.name)
    if (!name.isNullOrEmpty()) {
        nameView.setText(name)
    }
    val comment: EditText = view.findViewById(R.id.comment)

    // Focus the name field when no name is known, otherwise the comment field
    val focusView =
        if (name.isNullOrEmpty()) {
            nameView
        } else {
            comment
        }

    val builder = AlertDialog.Builder(act)
    builder.setTitle(act.getString(R.string.block_message))
    builder.setView(view)
    // The listener is null here and the real one is set after show(), so a failed check can keep
    // the dialog open instead of closing it on every click.
    builder.setPositiveButton(act.getString(R.string.block_ok), null)
    builder.setNegativeButton(act.getString(android.R.string.cancel), null)
    val dialog = builder.create()

    dialog.show()

    // getButton only returns the buttons after show(), so this must follow dialog.show().
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {

        // The number comes from data when it is present, otherwise from fallbackPhone.
        if (submitBlock(act, data?.phone ?: fallbackPhone, contact, nameView, comment, callback, anchor)) {
            dialog.dismiss()
        }
    }
    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener {
        KeyboardUtils.hideKeyboard(comment)
        dialog.dismiss()
        callback.onCancel()
    }

    // The 100 ms delay lets focus and the keyboard be requested after the dialog window is
    // showing; a focus failure is ignored.
    comment.postDelayed({
        try {
            focusView.requestFocus()
        } catch (t: Throwable) {
        }
        KeyboardUtils.showKeyboard(focusView)
    }, 100)
}

/**
 * Returns true only when both fields are non-empty and blockPhone was called; false keeps the
 * dialog open.
 */
private fun submitBlock(
    activity: FragmentActivity?,
    fallbackPhone: String?,
    contact: Contact?,
    nameView: EditText,
    comment: EditText,
    callback: BlockCallback,
    anchor: Any?
): Boolean {
    KeyboardUtils.hideKeyboard(comment)
    val name = nameView.text.toString()

    if (name.isEmpty()) {
        onError(
            activity,
            activity?.getString(R.string.error),
            activity?.getString(R.string.block_dialog_name_empty_error),
            nameView
        )
        return false
    }
    val reason = comment.text.toString()
    if (reason.isEmpty()) {
        onError(
            activity,
            activity?.getString(R.string.error),
            activity?.getString(R.string.block_dialog_reason_empty_error),
            comment
        )
        return false
    }
    // A reason made only of spaces passes the empty check above but reaches blockPhone as null.
    callback.blockPhone(
        activity ?: comment.context,
        fallbackPhone,
        name,
        contact?.androidUpdateTimestamp,
        if (reason.isBlank()) null else reason,
        9999,
        anchor,
        null
    )
    return true
}

private fun onError(
    activity: Activity?,
    title: String?,
    message: String?,
    editText: EditText?,
    handler: ((DialogBuilder<DialogInterface>) -> Unit)? = null
) {
    // The alert needs both a message and an activity, but the field is refocused even when no
    // alert is shown.
    if (message != null && activity != null) {
        Dialogs.alert(activity, message) {
            if (title != null) {
                setTitle(title)
            }
            positiveButton(android.R.string.ok) {
                handler?.invoke(this)
            }
        }.show()
    }
    if (editText != null) {
        try {
            KeyboardUtils.showKeyboard(editText)
            editText.requestFocus()
        } catch (t: Throwable) {
        }
    }
}
