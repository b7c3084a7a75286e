/*
 * Stateless singleton for the no button; its invoke does nothing, so one instance serves every
 * dialog.
 */
package com.almelia.ui.checkers

import android.content.DialogInterface

// Вынесено из AutoStartPowerConfigChecker.showActionDialog()

internal object AutoStartPowerConfigCheckerNoClickListener: Function1<DialogInterface, Unit>{
    override fun invoke(dialog: DialogInterface) {}
}
