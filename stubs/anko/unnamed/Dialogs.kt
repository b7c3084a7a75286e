// Stands in for Anko's alert builder functions (org.jetbrains.anko's Context.alert), which no
// registry serves: they make a DialogBuilder over android.app.AlertDialog.Builder.
package unnamed

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

object Dialogs {
    /** A dialog with the message (and title), set up by [init]; shown by the caller. */
    fun alert(
        context: Context,
        message: CharSequence,
        title: CharSequence? = null,
        init: (DialogBuilder<DialogInterface>.() -> Unit)? = null
    ): DialogBuilder<AlertDialog> = alert(context) {
        title?.let { setTitle(it) }
        setMessage(message)
        init?.invoke(this)
    }

    /** The same with the message (and title) from resources. */
    fun alert(
        context: Context,
        messageResource: Int,
        titleResource: Int? = null,
        init: (DialogBuilder<DialogInterface>.() -> Unit)? = null
    ): DialogBuilder<AlertDialog> =
        alert(context, context.getText(messageResource), titleResource?.let { context.getText(it) }, init)

    /** A dialog set up wholly by [init]. */
    fun alert(context: Context, init: DialogBuilder<DialogInterface>.() -> Unit): DialogBuilder<AlertDialog> =
        AlertDialogBuilder(context).also { it.init() }

    private class AlertDialogBuilder(context: Context) : DialogBuilder<AlertDialog> {
        private val builder = AlertDialog.Builder(context)

        override fun setTitle(title: CharSequence) {
            builder.setTitle(title)
        }

        override fun setMessage(message: CharSequence) {
            builder.setMessage(message)
        }

        override fun setCancelable(cancelable: Boolean) {
            builder.setCancelable(cancelable)
        }

        override fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
            builder.setPositiveButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
        }

        override fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
            builder.setNegativeButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
        }

        override fun show(): AlertDialog = builder.show()
    }
}
