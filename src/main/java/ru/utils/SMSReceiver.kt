package ru.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

/**
 * Receives the SMS that Play services' SMS Retriever hands over (SMS_RETRIEVED_ACTION) and passes
 * its text to [onSms]. The retriever listens for five minutes; after [startTimeout] plus that
 * time, messages are no longer passed on.
 */
class SMSReceiver(private val onSms: (String) -> Unit) : BroadcastReceiver() {
    private val handler = Handler(Looper.getMainLooper())
    private var expired = false
    private val timeout = Runnable { expired = true }

    override fun onReceive(context: Context, intent: Intent) {
        if (expired || intent.action != SmsRetriever.SMS_RETRIEVED_ACTION) return
        val status = intent.extras?.get(SmsRetriever.EXTRA_STATUS) as? Status ?: return
        if (status.statusCode == CommonStatusCodes.SUCCESS) {
            intent.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)?.let(onSms)
        }
    }

    fun startTimeout() {
        handler.postDelayed(timeout, 5 * 60 * 1000L)
    }

    fun cancelTimeout() {
        handler.removeCallbacks(timeout)
    }
}
