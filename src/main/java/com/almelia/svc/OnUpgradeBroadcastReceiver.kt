/*
 * Accepts a broadcast and returns without acting on it.
 */
package com.almelia.svc

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class OnUpgradeBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // ignore
    }
}
