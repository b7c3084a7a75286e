/*
 * Fills in both buttons of the call-screening checker's yes/no dialog. A yes tap reaches the
 * owner's requestAccess with the stored context, runContext and noActivityHandler, and a no tap
 * runs noButtonHandler.
 */
package com.almelia.ui.checkers

import android.content.Context
import android.content.DialogInterface
import unnamed.CallScreeningServiceChecker
import unnamed.DialogBuilder

// Вынесено из CallScreeningServiceChecker.showActionDialog()

internal class CallScreeningServiceCheckerDialogBuilder(
    val owner: CallScreeningServiceChecker,
    val context: Context,
    val runContext: Any,
    val noActivityHandler: () -> Unit,
    val noButtonHandler: () -> Unit
) : Function1<DialogBuilder<out DialogInterface>, Unit> {
    override fun invoke(builder: DialogBuilder<out DialogInterface>) {
        // The labels are the platform's built-in yes/no strings.
        builder.positiveButton(android.R.string.yes,
                          CallScreeningServiceCheckerYesClickListener(owner, context, runContext, noActivityHandler))
        builder.negativeButton(android.R.string.no, CallScreeningServiceCheckerNoClickListener(noButtonHandler))
    }
}
