package com.almelia.svc

import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import android.telephony.TelephonyManager
import com.almelia.App
import com.almelia.calls_receiver.CallsReceiver
import unnamed.logInfo

/**
 * Watches calls while it runs: it registers the app's CallsReceiver for phone-state broadcasts, which then reach
 * it directly (onReceive) besides through ProxyCallsReceiver; the receiver drops the repeated broadcast.
 */
class WatchMan : Service() {
    private var receiver: CallsReceiver? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        receiver = (application as? App)?.callsReceiver?.also {
            registerReceiver(it, IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED))
        }
        logInfo("WatchMan", null, "started")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onDestroy() {
        receiver?.let { unregisterReceiver(it) }
        receiver = null
        super.onDestroy()
    }
}
