/*
 * Runs the caller-supplied noButtonHandler when no is tapped; which dialog fired the click does
 * not matter.
 */
package com.almelia.ui.checkers

import android.content.DialogInterface

// Вынесено из BatteryOptimizationChecker.showActionDialog()

internal class BatteryOptimizationCheckerNoClickListener(val noButtonHandler: () -> Unit): Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) = noButtonHandler()
}
