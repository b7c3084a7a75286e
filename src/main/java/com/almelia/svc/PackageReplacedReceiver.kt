/*
 * Starts monitoring through WatchServiceStarter on each broadcast, with the same first flag as the
 * boot receiver but true as the third.
 */
package com.almelia.svc

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import unnamed.WatchServiceStarter

class PackageReplacedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        WatchServiceStarter.startMonitoring(context, true, true)
    }
}
