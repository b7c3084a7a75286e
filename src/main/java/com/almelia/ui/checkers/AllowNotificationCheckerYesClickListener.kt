package com.almelia.ui.checkers

import android.content.Context
import android.content.DialogInterface
import unnamed.NotificationAccessPermission

// Вынесено из NotificationAccessPermission.showActionDialog()

internal class AllowNotificationCheckerYesClickListener (
    val owner: NotificationAccessPermission,
    val context: Context,
    val runContext: Any,
    val noActivityHandler: () -> Unit
) : Function1<DialogInterface, Unit> {
    /**
     * Passes the captured context, runContext and noActivityHandler to requestAccess unchanged;
     * the dialog argument is unused.
     */
    override fun invoke(dialog: DialogInterface): Unit = owner.requestAccess(context, runContext, noActivityHandler)
}
