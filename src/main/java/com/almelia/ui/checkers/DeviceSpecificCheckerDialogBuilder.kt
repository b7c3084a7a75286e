/*
 * Fills in both buttons of the device-specific checker's yes/no dialog. Yes gets a listener that
 * calls the owner's requestAccess with the stored context, runContext and noActivityHandler, and
 * no gets one that runs noButtonHandler.
 */
package com.almelia.ui.checkers

import android.content.Context
import android.content.DialogInterface
import com.almelia.R
import unnamed.DeviceSpecificChecker
import unnamed.DialogBuilder

// Вынесено из DeviceSpecificChecker.showActionDialog()

internal class DeviceSpecificCheckerDialogBuilder(
    val owner: DeviceSpecificChecker,
    val context: Context,
    val runContext: Any,
    val noActivityHandler: () -> Unit,
    val noButtonHandler: () -> Unit
) : Function1<DialogBuilder<out DialogInterface>, Unit>{
    override fun invoke(builder: DialogBuilder<out DialogInterface>) {
        // The labels come from the app's string resources rather than the platform's.
        builder.positiveButton(R.string.yes_button_title,
                          DeviceSpecificCheckerYesClickListener(owner, context, runContext, noActivityHandler))
        builder.negativeButton(R.string.no_button_title,
                          DeviceSpecificCheckerNoClickListener(noButtonHandler))
    }
}
