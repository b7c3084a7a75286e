/*
 * Fills a dialog builder for a test push: sets the title when one is given, and adds an OK button
 * that runs TestPushDialogOkAction.
 */
package com.almelia.ui.main.settingsFragment

import android.content.DialogInterface
import unnamed.DialogBuilder

internal class TestPushDialogAction(private val title: String?) : (DialogBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: DialogBuilder<out DialogInterface>) {
        title?.let {
            builder.setTitle(it)
        }

        builder.positiveButton(android.R.string.ok, TestPushDialogOkAction)
    }
}
