/*
 * Lets login screens fill in a verification code from an incoming SMS using the Play services SMS
 * Retriever. startAutoSMSResponseIfNeeded registers one receiver on the application context and
 * starts the retriever. Each message the receiver delivers goes to onSmsRetrieved, which extracts
 * a code and hands it to the subclass's onCodeExtracted. onStop unregisters the receiver, so a
 * screen that needs autofill again after being stopped must call the start method again.
 */
package com.almelia.ui.setup

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.util.Log
import androidx.appcompat.widget.AppCompatEditText
import com.almelia.R
import com.google.android.gms.auth.api.phone.SmsRetriever
import java.util.regex.Pattern
import ru.utils.SMSReceiver
import unnamed.BaseFragment

abstract class BaseLoginFragment : BaseFragment() {

    private var smsReceiver: SMSReceiver? = null

    override fun onStop() {
        unregisterSmsReceiver()
        super.onStop()
    }

    private fun unregisterSmsReceiver() {
        try {
            smsReceiver?.let {
                it.cancelTimeout()
                // The field is cleared before unregistering, so a later start call can register a
                // fresh receiver even if unregisterReceiver throws.
                smsReceiver = null
                context?.applicationContext?.unregisterReceiver(it)
            }
        } catch (e: Throwable) {
            Log.e("error", e.message, e)
        }
    }

    protected abstract fun onCodeExtracted(code: String)

    // Takes the first run of 4 to 8 digits as the code, only while the code field is still empty
    protected fun onSmsRetrieved(smsText: String) {
        // Example: for "12 and 34567" no match can start at the 12, because [^0-9]* cannot skip
        // digits, so find moves on and group 1 is 34567. A longer run such as 123456789 yields its
        // first eight digits.
        val pattern = Pattern.compile("[^0-9]*([0-9]{4,8})")
        val matcher = pattern.matcher(smsText)

        if (matcher.find()) {
            val code = matcher.group(1)

            if (code.isNullOrEmpty()) return

            view?.findViewById<AppCompatEditText>(R.id.codeEdit)?.let { input ->
                val text = input.text

                if (text != null && text.isEmpty()) {
                    onCodeExtracted(code)
                }
            }
        }
    }

    protected fun startAutoSMSResponseIfNeeded() {
        // Returning early stops a second call from registering another receiver while one is still
        // held.
        if (smsReceiver != null) return

        context?.let {

            this.smsReceiver = SMSReceiver {
                onSmsRetrieved(it)
            }

            val intentFilter = IntentFilter()
            intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION)

            // Play services sends the broadcast, so the receiver is exported (flag needed from API 33).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                it.applicationContext.registerReceiver(this.smsReceiver, intentFilter, Context.RECEIVER_EXPORTED)
            else it.applicationContext.registerReceiver(this.smsReceiver, intentFilter)

            val task = SmsRetriever.getClient(it).startSmsRetriever()

            task.apply {
                // The receiver's timeout starts only once the retriever is running. A failed start
                // leaves the receiver registered until onStop.
                addOnSuccessListener { this@BaseLoginFragment.smsReceiver?.startTimeout() }
                addOnFailureListener { }
            }
        }
    }

}
