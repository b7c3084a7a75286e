/*
 * Wraps a no-argument callback as a dialog handler; the dialog itself is ignored.
 */
package com.almelia.ui.checkers

import android.content.DialogInterface

class XiaomiCheckerOldNoButtonHandler(
    private val noButtonHandler: () -> Unit
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        noButtonHandler()
    }
}
