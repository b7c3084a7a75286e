/*
 * Fills a dialog builder with two buttons: yes dismisses the dialog and calls startMiuiApp,
 * running noActivityHandler when that returns false; no only runs noButtonHandler.
 */
package com.almelia.ui.checkers

import android.content.Context
import android.content.DialogInterface
import com.almelia.R
import unnamed.DialogBuilder
import unnamed.IntentLauncher

class XiaomiCheckerOldActionDialog(
    private val launcher: IntentLauncher?,
    private val context: Context,
    private val runContext: Any?,
    private val noActivityHandler: () -> Unit,
    private val noButtonHandler: () -> Unit
) : (DialogBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: DialogBuilder<out DialogInterface>) {
        // The launcher, context and runContext values are passed through unchanged to the yes
        // handler.
        builder.positiveButton(R.string.yes_button_title,XiaomiCheckerOldYesButtonHandler(launcher,context,runContext,noActivityHandler))

        builder.negativeButton(R.string.no_button_title, XiaomiCheckerOldNoButtonHandler(noButtonHandler))
    }
}
