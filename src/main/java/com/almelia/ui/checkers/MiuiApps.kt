package com.almelia.ui.checkers

import android.content.Context
import unnamed.IntentLauncher
import unnamed.XiaomiChecker

/** Opens MIUI's permission editor for the app through [launcher]; false when it could not be opened. */
fun startMiuiApp(launcher: IntentLauncher?, context: Context, runContext: Any?): Boolean =
    launcher?.startForResult(context, runContext, XiaomiChecker.permissionEditorIntent(context), true, 5469) == true
