/*
 * Runs the caller-supplied noButtonHandler when no is tapped; the dialog argument goes unused.
 */
package com.almelia.ui.checkers

import android.content.DialogInterface

// Вынесено из DeviceSpecificChecker.showActionDialog()

internal class DeviceSpecificCheckerNoClickListener(val noButtonHandler: () -> Unit) : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) = noButtonHandler()
}
