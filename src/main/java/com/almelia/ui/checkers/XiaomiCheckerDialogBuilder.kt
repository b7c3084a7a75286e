/*
 * Fills in both buttons of this checker's yes/no dialog. Yes gets a listener that calls the
 * owner's requestAccess with the stored context, runContext and noActivityHandler, and no gets one
 * that runs noButtonHandler.
 */
package com.almelia.ui.checkers

import android.content.Context
import android.content.DialogInterface
import com.almelia.R
import unnamed.XiaomiChecker
import unnamed.DialogBuilder

// Вынесено из XiaomiChecker.showActionDialog()

internal class XiaomiCheckerDialogBuilder(
    val owner: XiaomiChecker,
    val context: Context,
    val runContext: Any,
    val noActivityHandler: () -> Unit,
    val noButtonHandler: () -> Unit
) : Function1<DialogBuilder<out DialogInterface>, Unit> {
    override fun invoke(builder: DialogBuilder<out DialogInterface>) {
        // The labels are app string resources, not the platform's yes/no strings.
        builder.positiveButton(R.string.yes_button_title,
                          XiaomiCheckerYesClickListener(owner, context, runContext, noActivityHandler))
        builder.negativeButton(R.string.no_button_title,
                          XiaomiCheckerNoClickListener(noButtonHandler))
    }
}
