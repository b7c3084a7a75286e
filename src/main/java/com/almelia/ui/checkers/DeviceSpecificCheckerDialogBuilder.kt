package com.almelia.ui.checkers

import android.content.Context
import android.content.DialogInterface
import com.almelia.R
import unnamed.DeviceSpecificChecker
import unnamed.l1

// Вынесено из DeviceSpecificChecker.showActionDialog()

internal class DeviceSpecificCheckerDialogBuilder(
    val owner: DeviceSpecificChecker,
    val context: Context,
    val runContext: Any,
    val noActivityHandler: () -> Unit,
    val noButtonHandler: () -> Unit
) : Function1<l1<out DialogInterface>, Unit>{
    override fun invoke(p1: l1<out DialogInterface>) {
        // Labels come from the app's string resources. noActivityHandler goes only to the Yes
        // listener; noButtonHandler goes only to the No listener.
        p1.e(R.string.yes_button_title,
                          DeviceSpecificCheckerYesClickListener(owner, context, runContext, noActivityHandler))
        p1.b(R.string.no_button_title,
                          DeviceSpecificCheckerNoClickListener(noButtonHandler))
    }
}
