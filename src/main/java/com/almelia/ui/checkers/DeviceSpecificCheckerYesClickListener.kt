/*
 * Handles the yes button by calling the owner's requestAccess with the stored context, runContext
 * and noActivityHandler. The dialog is ignored.
 */
package com.almelia.ui.checkers

import android.content.Context
import android.content.DialogInterface
import unnamed.DeviceSpecificChecker

// Вынесено из DeviceSpecificChecker.showActionDialog()

internal class DeviceSpecificCheckerYesClickListener (
    val owner: DeviceSpecificChecker,
    val context: Context,
    val runContext: Any,
    val noActivityHandler: () -> Unit
) : Function1<DialogInterface, Unit>{
    override fun invoke(dialog: DialogInterface): Unit = owner.requestAccess(context, runContext, noActivityHandler)
}
