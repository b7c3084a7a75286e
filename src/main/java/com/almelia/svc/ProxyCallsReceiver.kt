/*
 * Forwards each received broadcast intent to the app's calls receiver for phone state handling,
 * and does nothing when no receiver is set.
 */
package com.almelia.svc

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.almelia.App

class ProxyCallsReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        (context.applicationContext as App).callsReceiver?.dispatchPhoneState(context, intent, true)
    }
}
