/*
 * Dismisses the dialog before calling startMiuiApp, so it closes whether or not the launch works;
 * noActivityHandler runs only when startMiuiApp returns false.
 */
package com.almelia.ui.checkers

import android.content.Context
import android.content.DialogInterface
import unnamed.IntentLauncher

class XiaomiCheckerOldYesButtonHandler(
    private val launcher: IntentLauncher?,
    private val context: Context,
    private val runContext: Any?,
    private val noActivityHandler: () -> Unit
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        dialog.dismiss()
        if (!startMiuiApp(launcher,context,runContext)) {
            noActivityHandler()
        }
    }
}
