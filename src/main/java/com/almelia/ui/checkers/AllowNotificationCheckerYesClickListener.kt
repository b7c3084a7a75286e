/*
 * Handles the yes button by passing the stored context, runContext and noActivityHandler to the
 * owner's requestAccess. The dialog that was clicked is not passed on.
 */
package com.almelia.ui.checkers

import android.content.Context
import android.content.DialogInterface
import unnamed.AllowNotificationChecker

// Вынесено из AllowNotificationChecker.showActionDialog()

internal class AllowNotificationCheckerYesClickListener (
    val owner: AllowNotificationChecker,
    val context: Context,
    val runContext: Any,
    val noActivityHandler: () -> Unit
) : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface): Unit = owner.requestAccess(context, runContext, noActivityHandler)
}
