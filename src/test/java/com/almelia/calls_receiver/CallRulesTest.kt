/*
 * Sends the app's call receiver system-style phone-state broadcasts and checks the results in its
 * box store, its notifications and its overlay windows. Each test first registers a user of its
 * own, then puts banned numbers, phone data or contacts straight into the store. Calls.waitFor
 * polls until a condition holds, while settle sleeps for a fixed time and then drains the main
 * looper, giving the background work time to act.
 */
package com.almelia.calls_receiver

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.telephony.TelephonyManager
import android.telephony.TelephonyManager.EXTRA_STATE_IDLE
import android.telephony.TelephonyManager.EXTRA_STATE_OFFHOOK
import android.telephony.TelephonyManager.EXTRA_STATE_RINGING
import android.view.View
import com.almelia.StartApp
import com.almelia.calls_receiver.Calls.phoneState
import com.almelia.calls_receiver.Calls.prefs
import com.almelia.calls_receiver.Calls.waitFor
import com.almelia.calls_receiver.Calls.windows
import com.almelia.model.BanPhone
import com.almelia.model.Contact
import com.almelia.model.PhoneData
import com.almelia.model.RejectedCall
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The rules of the incoming-call path: repeated broadcasts, the age of stored caller data, what is rejected. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApp::class, qualifiers = "w360dp-h640dp-xhdpi")
class CallRulesTest {
    /**
     * The numbers of rejected calls, in the order the box returns them, read afresh on each
     * access.
     */
    private val rejected get() = Calls.receiver.boxStore.boxFor(RejectedCall::class.java).all.map { it.phone }

    private fun ban(vararg numbers: String) = numbers.forEach {
        // The id is the number without its first character, so "+79005554001" gets 79005554001.
        Calls.receiver.boxStore.boxFor(BanPhone::class.java).put(BanPhone(it.drop(1).toLong(), it))
    }

    /** Lets the calls' background work run for a while. */
    private fun settle(ms: Long) { Thread.sleep(ms); ShadowLooper.idleMainLooper() }

    @Test
    fun repeatedBroadcastIsDroppedWithinItsWindowShortDirectLongAfterTheProxy() {
        Calls.register("+79001160001")
        ban("+79005554001", "+79005554002")
        val ring = Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            .putExtra(TelephonyManager.EXTRA_STATE, EXTRA_STATE_RINGING).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+79005554001")
        // Directly (the watch service's registration): 1.1 s.
        Calls.receiver.onReceive(Calls.app, ring)
        // Sent again at once, the same broadcast must not add a second rejection.
        Calls.receiver.onReceive(Calls.app, ring)
        waitFor { rejected.takeIf { it.size == 1 } }
        // A wait of 1.2 s is past the 1.1 s window of the direct path, so the next identical
        // broadcast counts again.
        settle(1200)
        Calls.receiver.onReceive(Calls.app, ring)
        waitFor { rejected.takeIf { it.size == 2 } }
        // Through ProxyCallsReceiver: after such a broadcast, 6.5 s.
        phoneState(EXTRA_STATE_RINGING, "+79005554001")
        settle(1200)
        // Neither ring of +79005554001 on this path may add an entry, since the final list holds
        // that number only twice.
        phoneState(EXTRA_STATE_RINGING, "+79005554001")
        // Another number, or another state of the same one, is never a repeat.
        phoneState(EXTRA_STATE_RINGING, "+79005554002")
        waitFor { rejected.takeIf { it.size == 3 } }
        // Gives any late rejection time to appear before the exact list is compared.
        settle(1000)
        assertEquals(listOf("+79005554001", "+79005554001", "+79005554002"), rejected)
    }

    @Test
    fun missedCallIsToldFromStoredDataYoungerThanTheAppCacheUnlessSpam() {
        Calls.register("+79001160002")
        prefs.edit().putBoolean("6V7ldTy1", false).commit()
        // One day in ms: 24 × 60 × 60 × 1000.
        val day = 86_400_000L
        val box = Calls.receiver.boxStore.boxFor(PhoneData::class.java)
        fun stored(number: String, name: String, days: Long, spam: Boolean = false) = box.put(PhoneData().apply {
            // updatedTime is set back by whole days, so the stored data is 10, 30 and 30 days old
            // when the calls come.
            id = number.drop(1).toLong(); displayName = name; updatedTime = System.currentTimeMillis() - days * day; this.spam = spam
        })
        stored("+79005554011", "Ten days", 10)
        stored("+79005554012", "Thirty days", 30)
        stored("+79005554013", "Old spam", 30, spam = true)
        for (number in listOf("+79005554011", "+79005554012", "+79005554013")) {
            phoneState(EXTRA_STATE_RINGING, number)
            // A ring followed by idle, with no off-hook between them, is what yields the
            // missed-call notifications checked below.
            phoneState(EXTRA_STATE_IDLE, number)
            settle(1000)
        }
        settle(3000)
        val told = shadowOf(Calls.app.getSystemService(NotificationManager::class.java)).allNotifications
            .map { it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() }.sorted()
        // Titles are sorted, so the order of arrival does not matter; the 30-day spam number gets
        // no notification, while both other numbers do, whatever their age.
        assertEquals(listOf("Missed call: Ten days", "Missed call: Thirty days"), told)
    }

    @Test
    fun contactsAreNeverRejectedAndAnAnsweredCallOutlivesTheNotInBookDelay() {
        Calls.register("+79001160003")
        prefs.edit().putBoolean("Bm5Yj59t", true).commit()
        // The same number is banned next, so only being a contact can keep it from being rejected.
        Calls.receiver.boxStore.boxFor(Contact::class.java).put(Contact(79005554021L, phone = "+79005554021", displayName = "Friend"))
        ban("+79005554021")
        phoneState(EXTRA_STATE_RINGING, "+79005554021")
        // The contact's ring brings up a window rather than a rejection.
        waitFor { windows().singleOrNull() }
        phoneState(EXTRA_STATE_IDLE, "+79005554021")

        // Without a delay a number out of the phone book goes at once, with no window.
        phoneState(EXTRA_STATE_RINGING, "+79005554022")
        waitFor { rejected.takeIf { it.isNotEmpty() } }
        phoneState(EXTRA_STATE_IDLE, "+79005554022")
        // +79005554022 is neither banned nor a contact, yet it is rejected, and no window is left
        // showing.
        assertEquals(emptyList<View>(), windows())

        prefs.edit().putInt("3Wo9dTz7", 2).commit()
        phoneState(EXTRA_STATE_RINGING, "+79005554023")
        waitFor { windows().singleOrNull() }
        phoneState(EXTRA_STATE_OFFHOOK, "+79005554023")
        // The call is answered while its window shows; 2.5 s later it has still not been rejected,
        // so the list holds only the earlier number.
        settle(2500)
        assertEquals(listOf("+79005554022"), rejected)
    }
}
