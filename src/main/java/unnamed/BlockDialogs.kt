/*
 * Shows a block form as an overlay added directly to a WindowManager, asking for a name and a
 * reason before a phone number is blocked. showBlockDialog inflates the view, prefills the name,
 * wires both buttons and schedules focus. The block button runs submitIfValid, which validates
 * through submitBlockForm and removes the overlay only after callback.blockPhone has been called.
 * Cancel hides the keyboard, removes the overlay and then calls callback.onCancel. A field error
 * stays visible until the user next edits that field.
 */
package unnamed

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.almelia.R
import com.almelia.model.PhoneData

object BlockDialogs {

    fun showBlockDialog(
        context: Context,
        windowManager: WindowManager,
        phoneData: PhoneData?,
        phone: String?,
        anchor: Any?,
        tag: Any?,
        callback: BlockCallback,
        presetName: String?,
        contactLastUpdateTimestamp: Long?
    ) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with no parent, because the view is attached to the window manager rather than
        // to a view hierarchy.
        val view = inflater.inflate(R.layout.block_layout_w2, null)

        // The stored name is looked up only when no preset name is passed; otherwise that name prefills
        // the field.
        val name = if (phoneData != null && presetName == null) nameOf(phoneData, null) else presetName
        // A blank name leaves the field empty, so focus goes to the name field
        // instead.
        val nameText = if(name.isNullOrBlank()) null else name
        val nameEdit = view.findViewById<EditText>(R.id.name)
        if (nameText?.isNotEmpty() == true) {
            nameEdit.setText(nameText)
        }

        val commentEdit = view.findViewById<EditText>(R.id.comment)
        // Example: presetName "Bob" prefills the name and focuses the comment field; presetName "
        // " gives a null nameText and focuses the empty name field.
        val focusView = if(nameText?.isNotEmpty() == true) commentEdit else nameEdit

        val blockButton = view.findViewById<View>(R.id.block)
        DisplayUtils.setSelectableForeground(blockButton)
        val nameErrorView = view.findViewById<TextView>(R.id.name_error)
        val commentErrorView = view.findViewById<TextView>(R.id.comment_error)
        blockButton.setOnClickListener {
            // This dialog always passes 9999 as the ban type.
            submitIfValid(context, phone, contactLastUpdateTimestamp, nameEdit, nameErrorView,
                commentEdit, commentErrorView, callback, 9999, anchor, tag, view, windowManager)
        }

        val cancelButton = view.findViewById<View>(R.id.cancel)
        DisplayUtils.setSelectableForeground(cancelButton)
        cancelButton.setOnClickListener {
            onCancel(commentEdit, view, windowManager, callback)
        }

        // Focus and keyboard are deferred by 100 ms on the comment field's queue, so they run
        // after the addView call below has attached the overlay.
        commentEdit.postDelayed({ focusField(focusView) }, 100)
        windowManager.addView(view, OverlayParams.create(-1, -2))
    }

    private fun submitIfValid(
        context: Context,
        phone: String?,
        contactLastUpdateTimestamp: Long?,
        nameEdit: EditText,
        nameErrorView: TextView,
        commentEdit: EditText,
        commentErrorView: TextView,
        callback: BlockCallback,
        banType: Int,
        anchor: Any?,
        tag: Any?,
        view: View,
        windowManager: WindowManager
    ) {
        if (submitBlockForm(context, phone, contactLastUpdateTimestamp, nameEdit, nameErrorView, commentEdit, commentErrorView,
                callback, banType, anchor, tag)) {
            // On failed validation the overlay stays open so the user can correct the field that
            // shows the error.
            removeView(view, windowManager)
        }
    }

    private fun onCancel(
        commentEdit: EditText,
        view: View,
        windowManager: WindowManager,
        callback: BlockCallback
    ) {
        KeyboardUtils.hideKeyboard(commentEdit)
        removeView(view, windowManager)
        callback.onCancel()
    }

    private fun submitBlockForm(
        context: Context,
        phone: String?,
        contactLastUpdateTimestamp: Long?,
        nameEdit: EditText,
        nameErrorView: TextView,
        commentEdit: EditText,
        commentErrorView: TextView,
        callback: BlockCallback,
        banType: Int,
        anchor: Any?,
        tag: Any?
    ): Boolean {

        // The keyboard is hidden on every attempt; showFieldError opens it again when a field
        // fails.
        KeyboardUtils.hideKeyboard(commentEdit)

        val nameString = nameEdit.text.toString()
        // The name is checked before the comment, so one tap shows at most one error. A name made
        // only of spaces passes and is sent unchanged.
        if (nameString.isEmpty()) {
            showFieldError(context.getString(R.string.block_dialog_name_empty_error), nameEdit, nameErrorView)
            return false
        }

        val commentString = commentEdit.text.toString()
        if (commentString.isEmpty()) {
            showFieldError(context.getString(R.string.block_dialog_reason_empty_error), commentEdit, commentErrorView)
            return false
        }
        // Here commentString is non-empty, so it becomes null only when it is all whitespace; for
        // example, "   " passes validation but reaches the callback as null.
        val comment = if(commentString.isBlank()) null else commentString

        callback.blockPhone(context, phone, nameString, contactLastUpdateTimestamp, comment, banType, anchor, tag)
        return true
    }

    private fun removeView(contentView: View, windowManager: WindowManager) {
        // Any Throwable is swallowed, so removing an overlay that is no longer attached has no
        // effect.
        try {
            windowManager.removeViewImmediate(contentView)
        } catch (_: Throwable) {}
    }

    private fun focusField(field: EditText) {
        try { field.requestFocus() }
        catch (_: Throwable) {}
        KeyboardUtils.showKeyboard(field)
    }

    private fun showFieldError(message: String, field: EditText, errorView: TextView) {

        errorView.text = message
        errorView.visibility = View.VISIBLE

        // The field's tag marks that a watcher is attached, so repeated failed taps add at most
        // one watcher. The watcher clears the tag and unregisters itself on the first edit, which
        // lets a later error attach a new one.
        if (field.tag == null) {
            field.tag = true
            field.addTextChangedListener(object : TextWatcher {

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                // The first edit after an error hides that field's message.
                override fun afterTextChanged(s: Editable?) {
                    try {
                        errorView.visibility = View.GONE
                        field.tag = null
                        field.removeTextChangedListener(this)
                    } catch (_: Throwable) {}
                }
            })
        }
        try {
            KeyboardUtils.showKeyboard(field)
            field.requestFocus()
        }
        catch (_: Throwable) {}
    }
}
