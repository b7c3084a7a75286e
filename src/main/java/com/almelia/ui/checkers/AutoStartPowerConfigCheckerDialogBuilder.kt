/*
 * Fills in both buttons of the auto-start checker's yes/no dialog, using labels from the app's
 * string resources. The yes button forwards to the owner's requestAccess.
 */
package com.almelia.ui.checkers

import android.content.Context
import android.content.DialogInterface
import com.almelia.R
import unnamed.AutoStartPowerConfigChecker
import unnamed.DialogBuilder

// Вынесено из AutoStartPowerConfigChecker.showActionDialog()

internal class AutoStartPowerConfigCheckerDialogBuilder(
    val owner: AutoStartPowerConfigChecker,
    val context: Context,
    val runContext: Any,
    val noActivityHandler: () -> Unit
) : Function1<DialogBuilder<out DialogInterface>, Unit> {
    override fun invoke(builder: DialogBuilder<out DialogInterface>) {
        builder.positiveButton(R.string.yes_button_title,
                          AutoStartPowerConfigCheckerYesClickListener(owner, context, runContext, noActivityHandler))
        // The no button gets a shared stateless listener, so declining runs no caller callback and
        // this class needs no noButtonHandler.
        builder.negativeButton(R.string.no_button_title, AutoStartPowerConfigCheckerNoClickListener)
    }
}
