/*
 * Starts monitoring through WatchServiceStarter on every broadcast this receiver gets, whatever
 * the intent's action.
 */
package com.almelia.svc

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import unnamed.WatchServiceStarter

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        WatchServiceStarter.startMonitoring(context, true, false)
    }
}
