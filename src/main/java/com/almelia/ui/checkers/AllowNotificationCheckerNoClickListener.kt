/*
 * Handles the no button by running the handler passed in; the dialog argument is ignored.
 */
package com.almelia.ui.checkers

import android.content.DialogInterface

// Вынесено из AllowNotificationChecker.showActionDialog()

internal class AllowNotificationCheckerNoClickListener(val noButtonHandler: () -> Unit) : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) = noButtonHandler()
}
