/*
 * Fills in both buttons of a yes/no dialog from a DialogBuilder. The listeners it creates carry
 * this class's fields, so a yes tap reaches the owner's requestAccess and a no tap runs
 * noButtonHandler.
 */
package com.almelia.ui.checkers

import android.content.Context
import android.content.DialogInterface
import unnamed.AllowNotificationChecker
import unnamed.DialogBuilder

// Вынесено из AllowNotificationChecker.showActionDialog()

internal class AllowNotificationCheckerDialogBuilder(
    val owner: AllowNotificationChecker,
    val context: Context,
    val runContext: Any,
    val noActivityHandler: () -> Unit,
    val noButtonHandler: () -> Unit
) : Function1<DialogBuilder<out DialogInterface>, Unit>{
    override fun invoke(builder: DialogBuilder<out DialogInterface>) {
        // The button labels come from the platform's own yes/no strings, not from the app's string
        // resources.
        builder.positiveButton(android.R.string.yes,
                          AllowNotificationCheckerYesClickListener(owner, context, runContext, noActivityHandler))
        builder.negativeButton(android.R.string.no, AllowNotificationCheckerNoClickListener(noButtonHandler))
    }
}
