package com.almelia.ui.checkers

import android.content.Context
import android.content.DialogInterface
import unnamed.CallScreeningServiceChecker
import unnamed.l1

// Вынесено из CallScreeningServiceChecker.showActionDialog()

internal class CallScreeningServiceCheckerDialogBuilder(
    val owner: CallScreeningServiceChecker,
    val context: Context,
    val runContext: Any,
    val noActivityHandler: () -> Unit,
    val noButtonHandler: () -> Unit
) : Function1<l1<out DialogInterface>, Unit> {
    override fun invoke(p1: l1<out DialogInterface>) {
        // Labels use the platform's android.R.string yes/no, not the app's strings. Yes forwards
        // owner and handlers; No only runs noButtonHandler.
        p1.e(android.R.string.yes,
                          CallScreeningServiceCheckerYesClickListener(owner, context, runContext, noActivityHandler))
        p1.b(android.R.string.no, CallScreeningServiceCheckerNoClickListener(noButtonHandler))
    }
}
