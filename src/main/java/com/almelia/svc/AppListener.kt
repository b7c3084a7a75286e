/*
 * Receives a broadcast and compares the app's own package name with the scheme-specific part of
 * the intent's data URI.
 */
package com.almelia.svc

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class AppListener : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The comparison result is not used
        context.packageName == intent.data?.schemeSpecificPart
    }
}
