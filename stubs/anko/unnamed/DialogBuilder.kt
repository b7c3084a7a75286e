// Stands in for Anko's alert builder (org.jetbrains.anko.AlertBuilder), which no registry serves:
// the members the app calls, over android.app.AlertDialog.Builder (see Dialogs.kt).
package unnamed

import android.content.DialogInterface

/** An alert dialog being built; [show] builds and shows it. */
interface DialogBuilder<out D : DialogInterface> {
    fun setTitle(title: CharSequence)

    fun setMessage(message: CharSequence)

    fun setCancelable(cancelable: Boolean)

    fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit)

    fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit)

    fun show(): D
}
