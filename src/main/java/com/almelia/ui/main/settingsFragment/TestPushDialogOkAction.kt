/*
 * A dialog button action whose invoke method does nothing.
 */
package com.almelia.ui.main.settingsFragment

import android.content.DialogInterface

internal object TestPushDialogOkAction : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
    }
}
