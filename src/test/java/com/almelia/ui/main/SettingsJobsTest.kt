/*
 * Drives the settings fragment opened from the main screen's menu, as a user registered with
 * Calls.register and launched with Jobs.launch. Private helpers open the fragment and act on
 * preferences by key: click taps an entry, enter fills its edit dialog, choose picks from its list
 * dialog, and okLatestAlert confirms a platform alert. Tests then check what was written to the
 * default shared preferences, by stored key and value type, which intents the activity started, or
 * what the app's storage holds. The last three tests pin rules: a purchase path with no store on
 * the host, a tariff with nothing to change to, and fallbacks of number fields.
 */
package com.almelia.ui.main

import android.app.Activity
import android.app.AlertDialog
import android.app.role.RoleManager
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.EditText
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.preference.SeekBarPreference
import com.almelia.AppStart
import com.almelia.R
import com.almelia.calls_receiver.Calls
import com.almelia.StartApp
import com.almelia.model.BanPhone
import com.almelia.model.PhoneData
import com.almelia.model.Tariff
import com.almelia.model.TariffSubscriptionRequest
import com.almelia.ui.common.banPhone
import com.almelia.ui.common.subscribeUser
import com.almelia.ui.main.paymentFragment.PaymentFragment
import com.almelia.ui.main.settingsFragment.SettingsFragment
import com.almelia.ui.setup.SetupActivity
import unnamed.SecureStorage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowRoleManager
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.zip.ZipFile

/** The settings screen from the main screen's menu, as a registered user. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApp::class, qualifiers = "w360dp-h640dp-xhdpi")
class SettingsJobsTest {
    /**
     * A getter, so each read asks PreferenceManager afresh for the app's default preferences after
     * whatever the previous step wrote.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(AppStart.app)

    private fun open(main: MainActivity): SettingsFragment {
        // The menu item is clicked through the activity's shadow; after the idle, the newest
        // SettingsFragment in the fragment manager is the screen just opened.
        shadowOf(main).clickMenuItem(R.id.settings)
        Jobs.idle()
        return Jobs.shown(main)
    }

    private fun SettingsFragment.pref(key: Int): Preference = findPreference(getString(key))!!

    /**
     * Clicks by key string, for entries such as send_records that have no string resource, and
     * idles so the click's work runs before the next step.
     */
    private fun SettingsFragment.click(key: String) = findPreference<Preference>(key)!!.run { performClick(); Jobs.idle() }

    private fun SettingsFragment.click(key: Int) = click(getString(key))

    /** Types [text] into the edit dialog of the preference and confirms it. */
    private fun SettingsFragment.enter(key: Int, text: String) {
        click(key)
        // Preference edit dialogs are AndroidX AlertDialogs, not android.app.AlertDialog, so
        // ShadowAlertDialog cannot return them; the latest dialog of any kind is taken and cast.
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // android.R.id.edit is the field of a preference's edit dialog.
        dialog.findViewById<EditText>(android.R.id.edit)!!.setText(text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Jobs.idle()
    }

    /** Picks the entry at [index] of the list preference. */
    private fun SettingsFragment.choose(key: Int, index: Int) {
        // The click opens the list dialog; clicking its row at index then saves that entry's value
        // as a user tap would.
        click(key)
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView.performItemClick(null, index, index.toLong())
        Jobs.idle()
    }

    private fun okLatestAlert() {
        // Takes the latest platform alert, which is what the fragment itself shows, unlike the
        // preference dialogs above.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Jobs.idle()
    }

    @Test
    fun callChoicesAreKeptUnderTheKeysTheAppReads() {
        Calls.register("+79002100001")
        val main = Jobs.launch().get()
        // The call-screening role is made available on the host, so the fragment shows the entry
        // that asks for it.
        Shadow.extract<ShadowRoleManager>(main.getSystemService(RoleManager::class.java)).addAvailableRole(RoleManager.ROLE_CALL_SCREENING)
        val settings = open(main)
        AppStart.screenshot(main, "settings")

        // Each of these five preferences is tapped once.
        listOf(R.string.ignore_contacts_book_calls, R.string.show_buttons_on_call, R.string.reject_not_phonebook_calls,
            R.string.auto_block_spam_call, R.string.handle_missed_calls).forEach { settings.click(it) }
        // The reject delay entry must be visible once the reject switch has been tapped.
        assertTrue(settings.pref(R.string.reject_not_phonebook_calls_delay).isVisible)
        settings.enter(R.string.reject_not_phonebook_calls_delay, "5")
        settings.enter(R.string.call_activity_delay, "1500")
        settings.enter(R.string.cache_ring_live_time, "7")
        settings.enter(R.string.cache_app_live_time, "30")
        // assertEquals on maps also compares value types: 5 must be stored as an Int and 1500, 7
        // and 30 as Longs, so a delay saved as the other type fails even with the same number.
        // Filtering to these nine keys ignores whatever else the app keeps.
        assertEquals(mapOf("3VoldTz1" to true, "3V7ldTC1" to true, "Bm5Yj59t" to true, "6V7ldTy1" to false, "MiN_KxTl" to false,
            "3Wo9dTz7" to 5, "2Wo8dTz7" to 1500L, "mA93jJTZ" to 7L, "NAm3U9jt" to 30L),
            prefs.all.filterKeys { it in setOf("3VoldTz1", "3V7ldTC1", "Bm5Yj59t", "6V7ldTy1", "MiN_KxTl", "3Wo9dTz7", "2Wo8dTz7", "mA93jJTZ", "NAm3U9jt") })

        // Call screening: the role is asked for; once granted, its two switches are offered.
        settings.click(R.string.call_screening_on)
        // Asking for the role starts the system's request activity for a result; its request code
        // is checked as it stands.
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, request.intent.action)
        assertEquals(13242, request.requestCode)
        // RESULT_OK is sent back as though the role was granted, which hides the asking entry.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null)
        Jobs.idle()
        assertFalse(settings.pref(R.string.call_screening_on).isVisible)
        settings.click(R.string.auto_reject_skip_call_log)
        settings.click(R.string.auto_reject_skip_notification)
        // Each getBoolean default is the opposite of the value expected, so a key that was never
        // written fails the check.
        assertEquals(false, prefs.getBoolean("Gb5FAp2K", true))
        assertEquals(true, prefs.getBoolean("UwnzL4mV", false))
    }

    @Test
    fun recordingIsTurnedOnItsOptionsKeptAndItsRecordsSharedAndDeleted() {
        Calls.register("+79002100002")
        // The microphone permission is granted before launch; the test drives only the
        // accessibility step.
        shadowOf(AppStart.app).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        val controller = Jobs.launch()
        val main = controller.get()
        val settings = open(main)

        // Recording goes through the app's accessibility service, switched on in the device's settings.
        settings.click(R.string.record_call_setting_enable)
        // The alert shown first is confirmed; then the device's accessibility settings open for a
        // result.
        okLatestAlert()
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, request.intent.action)
        // The secure setting is written as the device would after the user switches the service
        // on.
        Settings.Secure.putString(main.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "com.almelia/com.almelia.WTAccessibilityService")
        // The result comes back CANCELED, so the options appearing rests on the enabled-services
        // entry the page sees after the pause and resume that follow.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        controller.pause().resume()
        Jobs.idle()
        assertTrue(settings.pref(R.string.audio_source).isVisible)

        settings.click(R.string.record_call_setting_on)
        settings.choose(R.string.audio_source, 1)
        settings.choose(R.string.audio_format, 0)
        settings.choose(R.string.record_mode, 1)
        settings.choose(R.string.record_call_delay, 2)
        // Indices pick list entries, each stored as its entry value: index 22 of the short-record
        // list stores 60, and index 4 of the old-record list stores 604,800,000 ms, which is 7 ×
        // 86,400,000, one week.
        settings.choose(R.string.delete_short_records, 22)
        settings.choose(R.string.delete_old_records, 4)
        settings.click(R.string.set_in_comm_mode)
        // Filtering by the record_ prefix checks every recording key except record_prompt_shown,
        // which this test does not drive.
        assertEquals(mapOf("record_on" to true, "record_source" to 4, "record_format" to "3gp", "record_mode" to 1, "record_delay" to 2,
            "record_min_length" to 60, "record_max_age" to 604_800_000L, "record_in_comm_mode" to true),
            prefs.all.filterKeys { it.startsWith("record_") && it != "record_prompt_shown" })
        // With recording on, the screen opened again offers the loudness slider.
        main.onBackPressed()
        val again = open(main)
        val loudness = again.pref(R.string.loudness_level) as SeekBarPreference
        // callChangeListener only calls the preference's listener, so the 100 found in preferences
        // shows the listener itself stores the value.
        assertTrue(loudness.isVisible && loudness.callChangeListener(100))
        assertEquals(100, prefs.getInt("record_loudness", 0))

        // The records are zipped and shared through the file provider, then deleted.
        val records = File(main.filesDir, "records").apply { mkdirs() }
        // One record in the records folder of the files dir; the zip must contain just this file.
        File(records, "call1.lrec").writeText("sound")
        // Intents left by earlier steps are dropped, so the next one seen is the share.
        shadowOf(main).clearNextStartedActivities()
        again.click("send_records")
        // The share is not started within the click itself, hence the wait; peek leaves the intent
        // in place for the next line to take.
        Jobs.waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        // The started intent is a chooser; the share itself rides in its EXTRA_INTENT.
        val share = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/zip", share.type)
        assertEquals("content://com.almelia.provider/records/records.zip", share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())
        // The zip is written into the records folder and lists only the record, not itself.
        ZipFile(File(records, "records.zip")).use { zip -> assertEquals(listOf("call1.lrec"), zip.entries().toList().map { it.name }) }
        again.click("delete_records")
        // The toast comes once deletion is done; by then the whole records folder, zip included,
        // is gone.
        Jobs.waitUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.records_deleted) }
        assertFalse(records.exists())
    }

    @Test
    fun tariffIsShownChangedAndItsRenewalCancelled() {
        Calls.register("+79002100003")
        val first = Jobs.launch()
        // The user has seen the tariffs on offer (the app keeps them) and paid Basic, renewed monthly, on the web.
        Jobs.tap(first.get(), R.id.navigation_who_search_me)
        // Opening the buy screen from the who-searched tab makes the app fetch and store the
        // tariffs on offer; three are expected.
        Jobs.tap(first.get(), R.id.buy_tariff)
        val app = AppStart.app.callsReceiver
        Jobs.waitUntil { app.boxStore.boxFor(Tariff::class.java).all.size == 3 }
        // Subscribes to monthly Basic with renewal through the API, as the web payment would; the
        // server then marks the tariff active.
        runBlocking { subscribeUser(app.api, app.storage, TariffSubscriptionRequest(tariffName = "basic-month", recurrent = true)) }
        AppStart.server.activateTariff("+79002100003", 1)
        // The first activity is destroyed and a new one launched, so the tariff is read at start;
        // awaitPaidTariff waits until storage has it.
        first.pause().stop().destroy()
        val main = Jobs.launch().get()
        Jobs.awaitPaidTariff()
        val settings = open(main)
        assertEquals("Tariff: Basic", settings.pref(R.string.bpv).title.toString())
        // The rrpv entry is shown while the tariff renews.
        assertTrue(settings.pref(R.string.rrpv).isVisible)
        AppStart.screenshot(main, "settings-tariff")

        // Another tariff is offered: the change opens the payment.
        settings.click(R.string.bpv)
        // Changing the tariff opens the PaymentFragment; dismissing it returns to settings.
        Jobs.shown<PaymentFragment>(main).dismiss()
        Jobs.idle()

        settings.click(R.string.rrpv)
        // Cancelling renewal clears the recurrent flag in storage and hides the entry, while the
        // paid tariff stays active.
        Jobs.waitUntil { !app.storage.isRecurrent && !settings.pref(R.string.rrpv).isVisible }
        assertEquals(main.getString(R.string.subscribe_of), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        assertTrue(app.storage.hasActiveTariff(app.boxStore))
    }

    @Test
    fun linksNotificationSettingsAndExitWithTheAccountsDataGone() {
        Calls.register("+79002100004")
        val main = Jobs.launch().get()
        val app = AppStart.app.callsReceiver
        // A ban is stored first, so the exit can be seen emptying the object boxes.
        runBlocking { banPhone(app.api, app.storage, app.boxStore, "+79005553333", null, null, "ads", 1, null, null) }
        val settings = open(main)
        // A release build: no server-URL editor or tariff sync (dev builds only); no log or test-push entries.
        assertEquals(listOf(false, false, false, false, false), listOf(settings.getString(R.string.erpv), settings.getString(R.string.drpv),
            "send_logs", "test_push_subs", "send_push_subs").map { settings.findPreference<Preference>(it)!!.isVisible })

        // Each link entry starts a view intent; its data string is taken, which also consumes the
        // intent.
        val opened = listOf("home_page", "license", "private_policy", "additional_settings").map {
            settings.click(it)
            shadowOf(main).nextStartedActivity.dataString
        }
        assertEquals(listOf("https://almelia.example/", "https://almelia.example/license", "https://almelia.example/privacy", "https://app.example/help"), opened)
        settings.click(R.string.button_notification_settings)
        val notifications = shadowOf(main).nextStartedActivity
        // Compared as a pair, so one assertion checks both the action and the package extra.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS to "com.almelia", notifications.action to notifications.getStringExtra(Settings.EXTRA_APP_PACKAGE))

        settings.click(R.string.preferences_exit)
        okLatestAlert()
        // Exit finishes the activity once the account's data is cleared; the wait lets that work
        // run.
        Jobs.waitUntil { main.isFinishing }
        assertFalse(app.storage.isLoggedIn)
        // The same flag the setup tests wait to turn true after a code is accepted.
        assertFalse(prefs.getBoolean("uZ#5LKw1", false))
        // The sum of both box sizes is 0 only if each box is empty.
        assertEquals(0, app.boxStore.boxFor(BanPhone::class.java).all.size + app.boxStore.boxFor(PhoneData::class.java).all.size)
        // The app starts over, now unregistered: setup.
        val again = AppStart.start(shadowOf(main).nextStartedActivity).get()
        // The main screen started again, now unregistered, sends the user to SetupActivity.
        assertEquals(SetupActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    // The rules these jobs rest on.

    @Test
    fun googlePlayPurchaseAsksToLogInAgainThenFindsNoPlayStoreAndLeavesTheTariffUnpaid() {
        Calls.register("+79002100005")
        val main = Jobs.launch().get()
        val settings = open(main)
        // Nothing in the app calls onLoginRequired: it is how the presenter would start a Google Play purchase.
        settings.onLoginRequired(null)
        // The first call, with no purchase token stored, only asks the user to log in again.
        assertEquals(main.getString(R.string.purchase_relogin), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        okLatestAlert()
        val login = shadowOf(main).nextStartedActivityForResult
        // The login is SetupActivity for result with request code 101, in mode 3, the mode the
        // setup tests see on the login screen.
        assertEquals(Triple(SetupActivity::class.java.name, 101, 3), Triple(login.intent.component!!.className, login.requestCode, login.intent.getIntExtra("mode", 0)))

        // With a purchase token (which nothing here stores) billing starts, finds no Play Store, and offers nothing to buy.
        shadowOf(main).clearNextStartedActivities()
        SecureStorage(AppStart.app).putString("7j6Ge9mc", "token")
        settings.onLoginRequired(null)
        Jobs.idle()
        // With a token stored no login is asked for; billing never becomes ready on the host and
        // no purchase listener is added.
        assertNull(shadowOf(main).nextStartedActivity)
        assertFalse(settings.billingClient.isReady)
        assertTrue(settings.purchasesUpdatedListenerImpl.listeners.isEmpty())
        // Nothing was bought, so storage holds no active tariff.
        assertFalse(AppStart.app.callsReceiver.storage.hasActiveTariff(AppStart.app.callsReceiver.boxStore))
    }

    @Test
    fun aTariffWithNoOtherToChangeToIsExplainedNotSold() {
        Calls.register("+79002100006")
        // The tariff is activated on the server before launch, so the app finds it paid at start.
        AppStart.server.activateTariff("+79002100006", 2)
        val main = Jobs.launch().get()
        Jobs.awaitPaidTariff()
        val settings = open(main)
        // This tariff shows no renewal entry.
        assertFalse(settings.pref(R.string.rrpv).isVisible)
        settings.click(R.string.bpv)
        // Tapping the tariff explains in an alert, its two strings joined by a newline, that there
        // is nothing to change to; no payment fragment is added.
        assertEquals(main.getString(R.string.no_sutable_tariff_change_1) + "\n" + main.getString(R.string.no_sutable_tariff_change_2),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        assertTrue(main.supportFragmentManager.fragments.none { it is PaymentFragment })
    }

    @Test
    fun numberFieldsTakeDigitsOnlyAndFallBackToTheirDefaults() {
        Calls.register("+79002100007")
        val settings = open(Jobs.launch().get())
        settings.enter(R.string.cache_app_live_time, "0")
        settings.enter(R.string.call_activity_delay, "9x")
        settings.enter(R.string.reject_not_phonebook_calls_delay, "0")
        // 0 for the app cache time and "9x" for the delay are replaced by their defaults, 45 and
        // 900 stored as Longs, while 0 for the reject delay is kept as the Int 0.
        assertEquals(listOf<Any>(45L, 900L, 0), listOf("NAm3U9jt", "2Wo8dTz7", "3Wo9dTz7").map { prefs.all[it] })
        // The summary shows the value in force, the fallback, with its unit.
        assertEquals("45 days", settings.pref(R.string.cache_app_live_time).summary.toString())
    }
}
