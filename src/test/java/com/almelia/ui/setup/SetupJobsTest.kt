/*
 * Runs setup and sign-in from the launcher against the stub server, which prints SMS codes instead
 * of sending them. capture tees System.out into a buffer before each test and release restores it,
 * so smsCodes can read the codes printed so far. settle idles the main looper a second at a time
 * until a condition holds, and the other helpers build on it: openRegistration grants everything
 * and passes the intro, requestCode waits for the code field, and enterCode waits past the page's
 * double-tap guard. The mode extra tells setup's uses apart: 1 for a first run, 2 for a permission
 * recheck, 3 for login.
 */
package com.almelia.ui.setup

import android.Manifest.permission.ANSWER_PHONE_CALLS
import android.Manifest.permission.POST_NOTIFICATIONS
import android.Manifest.permission.READ_CALL_LOG
import android.Manifest.permission.READ_CONTACTS
import android.Manifest.permission.READ_PHONE_STATE
import android.app.Activity
import android.app.AlertDialog
import android.app.role.RoleManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.PowerManager
import android.provider.Settings
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.almelia.AppStart
import com.almelia.R
import com.almelia.StartApp
import com.almelia.calls_receiver.Calls
import com.almelia.ui.main.MainActivity
import com.almelia.ui.main.MainJobs
import com.almelia.ui.main.info
import com.almelia.ui.main.search
import com.almelia.ui.main.tap
import com.almelia.ui.main.texts
import com.google.android.gms.auth.api.credentials.Credential
import com.hbb20.CountryCodePicker
import com.ui.view.CaptchaField
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings
import stubserver.StubServer
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.io.PrintStream
import java.util.concurrent.TimeUnit

/** The setup and sign-in cases, each from the app's launcher against the stub server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApp::class, qualifiers = "w360dp-h640dp-xhdpi")
class SetupJobsTest {
    /**
     * Holds every byte written to System.out while a test runs, including the stub server's code
     * lines.
     */
    private val printed = ByteArrayOutputStream()
    private val out = System.out
    private val app get() = AppStart.app
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)
    /**
     * Getters, so each read goes to the app's current storage and preferences.
     */
    private val session get() = app.callsReceiver.storage

    @Before
    fun capture() = System.setOut(PrintStream(object : OutputStream() {
        override fun write(b: Int) = printed.write(b).also { out.write(b) }
    }, true))

    @After
    fun release() = System.setOut(out)

    /** The codes the server printed for [phone] instead of sending them. */
    private fun smsCodes(phone: String) =
        Regex("SMS code for ${Regex.escape(phone)}: (\\d{4})").findAll(printed.toString()).map { it.groupValues[1] }.toList()

    /** Lets the app's main thread run, waiting (for the server) until [done]. */
    private fun settle(done: () -> Boolean = { true }) {
        // Each round idles the main looper by one second of its clock; waitFor retries until done
        // gives a non-null value, with the same bound of 30 that Jobs.waitUntil passes.
        Calls.waitFor(30, { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) }) { done().takeIf { it } }
    }

    /**
     * performClick returns true only when a click listener ran, so tapping a view with no listener
     * fails at once.
     */
    private fun tap(view: View) = assertTrue(view.performClick()).also { settle() }

    private fun <T : View> Activity.view(id: Int): T = findViewById(id)

    private fun Activity.text(id: Int) = view<TextView>(id).text.toString()

    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    /** Waits for the dialog with the text of [message] (Play services' own may come between). */
    private fun awaitDialog(activity: Activity, message: Int) = settle {
        // Compares the latest alert's message with the string; while no alert has shown, the ?.let
        // gives null and the wait goes on.
        ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message.toString() } == activity.getString(message)
    }

    private fun resend(setup: Activity) {
        // The resend link is a ClickableSpan inside this text; single() also checks there is
        // exactly one.
        val link = setup.view<TextView>(R.id.codeRepeatButton)
        (link.text as Spanned).getSpans(0, link.text.length, ClickableSpan::class.java).single().onClick(link)
        awaitDialog(setup, R.string.code_request_question)
        tap(dialog().getButton(AlertDialog.BUTTON_POSITIVE))
        // The page has handled the server's answer (a code sent or a captcha shown) before going on.
        settle { setup.view<View>(R.id.progress).visibility == View.GONE }
    }

    /** The user allows what the page asked for in the system's permission dialog. */
    private fun allowRequested(activity: Activity, vararg expected: String) {
        // A permission request shows up as an activity started for result whose extras name the
        // permissions asked for.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        val names = request.getStringArrayExtra(NAMES)!!
        assertEquals(expected.toList(), names.toList())
        shadowOf(app).grantPermissions(*names)
        // IntArray(size) is all zeros and 0 is PERMISSION_GRANTED, so every asked permission is
        // reported granted.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().putExtra(NAMES, names).putExtra(RESULTS, IntArray(names.size)))
        settle()
    }

    /** Everything setup asks for is given already (the phone has no vendor pages). */
    private fun allowAll() {
        // With these granted before start, setup has no permission or access page to show and goes
        // from the intro to registration.
        shadowOf(app).grantPermissions(READ_PHONE_STATE, ANSWER_PHONE_CALLS, READ_CALL_LOG, READ_CONTACTS, POST_NOTIFICATIONS)
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
    }

    /** A first run once nothing is left to allow: the intro, Next, and the registration page. */
    private fun openRegistration(): FragmentActivity {
        allowAll()
        // Launching opens the main screen, which starts setup for an unregistered user; that
        // intent is started to get the setup activity.
        val setup = AppStart.start(shadowOf(AppStart.launch().get()).nextStartedActivity).get() as FragmentActivity
        tap(setup.view(R.id.nextButton))
        return setup
    }

    /** Types the number (of the picker's country) and asks for the code. */
    private fun requestCode(setup: Activity, number: String) {
        setup.view<EditText>(R.id.phoneEdit).setText(number)
        tap(setup.view(R.id.registerButton))
        // The code field turns visible only after the server answers the request.
        settle { setup.view<View>(R.id.codeLayout).visibility == View.VISIBLE }
    }

    /** Types the code and sends it, slower than the page's one-second guard against double taps. */
    private fun enterCode(setup: Activity, code: String) {
        Thread.sleep(1100)
        setup.view<EditText>(R.id.codeEdit).setText(code)
        tap(setup.view(R.id.registerButton))
    }

    @Test
    fun firstRunGoesThroughEveryPageAndRegistrationToTheMainScreen() {
        // The vendor is set and its autostart activity installed so the autostart and vendor pages
        // show; the role is made available for the call-screening page.
        ShadowBuild.setManufacturer("Xiaomi")
        shadowOf(app.getSystemService(RoleManager::class.java)).addAvailableRole(RoleManager.ROLE_CALL_SCREENING)
        shadowOf(app.packageManager).addActivityIfNotPresent(
            ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"))
        val main = AppStart.launch().get()
        val setup = AppStart.start(shadowOf(main).nextStartedActivity).get() as FragmentActivity
        // Mode 1 marks a first run; the recheck and login tests expect 2 and 3.
        assertEquals(1, setup.intent.getIntExtra("mode", 0))
        AppStart.screenshot(setup, "setup-01-intro")

        // The licence and privacy links open in the browser.
        val description = setup.view<TextView>(R.id.description)
        val links = (description.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        // The description holds the two link spans in order: licence first, then privacy.
        for ((link, url) in links.zip(listOf(R.string.license, R.string.private_policy))) {
            link.onClick(description)
            assertEquals(setup.getString(url), shadowOf(setup).nextStartedActivity.dataString)
        }

        // The runtime permissions, each on its page.
        val next = setup.view<Button>(R.id.nextButton)
        // Each page is reached with one Next and asks with a second; the screenshots are numbered
        // 02 to 04 from 2 + i.
        for ((i, page) in listOf(
            Triple(R.string.perm_phone_title, "phone", arrayOf(READ_PHONE_STATE, ANSWER_PHONE_CALLS)),
            Triple(R.string.perm_call_log_title, "call-log", arrayOf(READ_CALL_LOG)),
            Triple(R.string.perm_contacts_title, "contacts", arrayOf(READ_CONTACTS))
        ).withIndex()) {
            tap(next)
            assertEquals(setup.getString(page.first), setup.text(R.id.title))
            AppStart.screenshot(setup, "setup-%02d-%s".format(2 + i, page.second))
            tap(next)
            allowRequested(setup, *page.third)
        }
        // The permission requests are used up; clearing them leaves the access pages' intents as
        // the next ones seen.
        shadowOf(setup).clearNextStartedActivities()

        // The special accesses: each page asks Yes/No, then opens its settings screen for the result.
        val role = shadowOf(app.getSystemService(RoleManager::class.java))
        // Each entry pairs the page title with the action its settings screen must have, and a
        // step that grants the access on the host.
        for ((i, page) in listOf(
            Triple(R.string.perm_popup_title, Settings.ACTION_MANAGE_OVERLAY_PERMISSION) { ShadowSettings.setCanDrawOverlays(true) },
            Triple(R.string.perm_battery_optimization_title, Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS) {
                shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
            },
            Triple(R.string.call_screening_service_title, RoleManager.ACTION_REQUEST_ROLE) { role.addHeldRole(RoleManager.ROLE_CALL_SCREENING) },
            Triple(R.string.perm_autostart_title, null) {},
            // Then the phone is taken for another vendor's, which has a page of its own.
            Triple(R.string.xiaomi_specific_title, "miui.intent.action.APP_PERM_EDITOR") { ShadowBuild.setManufacturer("Huawei") }
        ).withIndex()) {
            val (title, action, allow) = page
            assertEquals(setup.getString(title), setup.text(R.id.title))
            AppStart.screenshot(setup, "setup-%02d-access".format(5 + i))
            // On the first access page only, No is tried first: it starts nothing, and the page
            // stays to be asked again.
            if (i == 0) {
                tap(next)
                tap(dialog().getButton(AlertDialog.BUTTON_NEGATIVE))
                assertEquals(null, shadowOf(setup).nextStartedActivityForResult)
            }
            tap(next)
            // Each Yes/No alert carries the page's title as its own.
            assertEquals(setup.getString(title), shadowOf(dialog()).title)
            tap(dialog().getButton(AlertDialog.BUTTON_POSITIVE))
            val started = shadowOf(setup).nextStartedActivityForResult.intent
            // The autostart entry has no action, so only the started intent is taken; its screen
            // is the vendor activity added above.
            if (action != null) assertEquals(action, started.action)
            // The access is granted before RESULT_OK comes back, so the page finds it granted when
            // handling the result.
            allow()
            shadowOf(setup).receiveResult(started, Activity.RESULT_OK, null)
            settle()
        }
        // The last step switched the vendor, so the device page that follows belongs to the other
        // vendor.
        assertEquals(setup.getString(R.string.device_specific_title), setup.text(R.id.title))
        AppStart.screenshot(setup, "setup-10-device")
        tap(next)
        // Next opens two screens in turn: a web page for that vendor, then the app's details in
        // system settings.
        assertEquals("https://dontkillmyapp.com/huawei", shadowOf(setup).nextStartedActivity.dataString)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(setup).nextStartedActivity.action)
        tap(next)
        // The flag setup sets once its pages are done.
        assertTrue(prefs.getBoolean("O4YziB#6", false))

        // Registration, then the main screen.
        AppStart.screenshot(setup, "setup-11-registration")
        // No country is picked, so the picker's default gives the +91 number the server prints a
        // code for.
        requestCode(setup, "9876543210")
        AppStart.screenshot(setup, "setup-12-code")
        // single() also checks that exactly one code was printed for the number.
        enterCode(setup, smsCodes("+919876543210").single())
        settle { prefs.getBoolean("uZ#5LKw1", false) }
        // Both tokens are stored once the code is accepted.
        assertTrue(session.accessToken!!.isNotEmpty() && session.savedRefreshToken!!.isNotEmpty())
        val home = shadowOf(setup).nextStartedActivity
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        // The main screen is started in mode 1, as after a first run.
        assertEquals(1, home.getIntExtra("mode", 0))
        val shown = AppStart.start(home).get()
        AppStart.screenshot(shown, "setup-13-main")
        assertFalse(shown.isFinishing)
    }

    @Test
    fun missingPermissionIsAskedAgainWithoutTheIntroAndTheMainScreenComesBack() {
        allowAll()
        // A registered user with a stored session who has lost one permission.
        shadowOf(app).denyPermissions(READ_CONTACTS)
        prefs.edit().putBoolean("uZ#5LKw1", true).commit()
        session.login("kept", "kept")
        val token = session.accessToken

        val main = AppStart.launch().get()
        // The main screen finishes at once and starts setup in mode 2, which opens straight on the
        // missing permission's page.
        assertTrue(main.isFinishing)
        val setup = AppStart.start(shadowOf(main).nextStartedActivity).get()
        assertEquals(2, setup.intent.getIntExtra("mode", 0))
        assertEquals(setup.getString(R.string.perm_contacts_title), setup.text(R.id.title))
        AppStart.screenshot(setup, "setup-20-recheck")
        tap(setup.view(R.id.nextButton))
        allowRequested(setup, READ_CONTACTS)

        val home = shadowOf(setup).nextStartedActivity
        // Home is started in mode 2 as well, and the stored access token is kept, not renewed.
        assertEquals(2, home.getIntExtra("mode", 0))
        assertTrue(setup.isFinishing)
        assertEquals(token, session.accessToken)
        assertFalse(AppStart.start(home).get().isFinishing)
    }

    @Test
    fun codeForANumberOfAnotherCountryIsSentAgainAndItsEntryIsRestoredOnReopening() {
        val setup = openRegistration()
        // rlClickConsumer is the picker's tap target; the country dialog is the only shown dialog
        // with a search field.
        tap(setup.view<View>(R.id.countryCodePicker).findViewById(R.id.rlClickConsumer))
        val picker = ShadowDialog.getShownDialogs().single { it.findViewById<View>(R.id.editText_search) != null }
        picker.findViewById<EditText>(R.id.editText_search).setText("United Kingdom")
        // Typing filters the country list; the first row is then the searched country.
        settle()
        tap(picker.findViewById<RecyclerView>(R.id.recycler_countryDialog).findViewHolderForAdapterPosition(0)!!.itemView)
        // With the UK code the server prints for +447400123456.
        requestCode(setup, "7400123456")

        // An empty code is refused on the page.
        enterCode(setup, "")
        awaitDialog(setup, R.string.register_code_empty_error)

        // The resend link asks first, then a new code is sent.
        resend(setup)
        // Two codes now: one from the first request and one from the resend.
        settle { smsCodes("+447400123456").size == 2 }

        // Reopened, setup skips the intro it has shown, and the page waits for the code of that number.
        val again = AppStart.start(shadowOf(AppStart.launch().get()).nextStartedActivity).get()
        // The new activity shows the code field without a new request, so the number and step were
        // kept.
        assertEquals(View.VISIBLE, again.view<View>(R.id.codeLayout).visibility)
        AppStart.screenshot(again, "setup-30-code-restored")
        // The newest code is entered, and the wait below sees registration succeed with it.
        enterCode(again, smsCodes("+447400123456").last())
        settle { prefs.getBoolean("uZ#5LKw1", false) }
    }

    @Test
    fun wrongCodeShowsTheServersErrorAndRegistersNothing() {
        val setup = openRegistration()
        requestCode(setup, "9876543211")
        val code = smsCodes("+919876543211").single()
        // Sends a code that differs from the printed one: "1111" if the code happens to be "0000",
        // else "0000".
        enterCode(setup, if (code == "0000") "1111" else "0000")
        awaitDialog(setup, R.string.e_sms_challenge_verify_error)
        AppStart.screenshot(setup, "setup-40-wrong-code")
        // The button is enabled again for another try, and neither the flag nor a token is stored.
        assertTrue(setup.view<Button>(R.id.registerButton).isEnabled)
        assertFalse(prefs.getBoolean("uZ#5LKw1", false))
        assertTrue(session.accessToken.isNullOrBlank())
    }

    @Test
    fun captchaIsShownAfterTwoCodesRenewedOnATapAndAnsweredWithSixCharacters() {
        val setup = openRegistration()
        requestCode(setup, "9876543212")
        val captcha = setup.view<CaptchaField>(R.id.captcha)
        // Two resends after the first request: the first sends a second code, the second brings
        // the captcha instead.
        resend(setup)
        resend(setup)
        settle { captcha.visibility == View.VISIBLE }
        AppStart.screenshot(setup, "setup-50-captcha")
        val image = setup.view<ImageView>(R.id.saf_image)
        // The current bitmap is kept to see the tap fetch a new image.
        val first = (image.drawable as BitmapDrawable).bitmap
        tap(image)
        settle { (image.drawable as BitmapDrawable).bitmap != first }

        @Suppress("UNCHECKED_CAST")
        val texts = StubServer::class.java.getDeclaredField("captchas").apply { isAccessible = true }.get(AppStart.server) as Map<String, String>
        // Past the page's one-second guard, as in enterCode.
        Thread.sleep(1100)
        // Setting all six characters sends the answer without a tap, and the server then prints
        // the third code.
        captcha.editText.setText(texts.getValue("919876543212"))
        settle { smsCodes("+919876543212").size == 3 }
        // Once answered, the captcha hides and the code field is shown again.
        settle { captcha.visibility == View.GONE && setup.view<View>(R.id.codeLayout).visibility == View.VISIBLE }
    }

    @Test
    fun refusedRefreshTokenOpensLoginWhichLeadsBackToTheMainScreen() {
        allowAll()
        prefs.edit().putBoolean("uZ#5LKw1", true).commit()
        session.login("stale", "stale")
        // The stored access token, kept to check later that login replaced it.
        val stale = session.accessToken
        Thread.sleep(1100) // a token stored within the last second is reused without asking the server
        val main = AppStart.launch().get()
        // The main screen's refresh is refused and it starts login; the wait lets the server's
        // refusal come back.
        settle { shadowOf(main).peekNextStartedActivity() != null }
        val login = AppStart.start(shadowOf(main).nextStartedActivity).get()
        // Mode 3 is login; the main screen finishes behind it.
        assertEquals(3, login.intent.getIntExtra("mode", 0))
        assertTrue(main.isFinishing)
        assertEquals(login.getString(R.string.login_title), login.text(R.id.titleView))
        AppStart.screenshot(login, "setup-60-login")

        requestCode(login, "9876543213")
        // In login mode the register button reads as the login action.
        assertEquals(login.getString(R.string.register_button_title_login), login.text(R.id.registerButton))
        enterCode(login, smsCodes("+919876543213").single())
        settle { shadowOf(login).peekNextStartedActivity() != null }
        assertNotEquals(stale, session.accessToken)
        assertFalse(session.accessToken.isNullOrBlank())
        val home = shadowOf(login).nextStartedActivity
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        // Home is started with mode 0; the default of -1 makes a missing extra fail.
        assertEquals(0, home.getIntExtra("mode", -1))
    }

    @Test
    fun aRefusedTokenTheRefresherCannotRenewSendsThePhoneInfoThroughLoginAndItsLookupIsRedone() {
        val number = "+79005558001"
        // Another user names the number, and renames it after the first lookup, so only a redone
        // lookup can show "Night Taxi".
        Calls.report("+79001170001", number, "Taxi")
        val main = MainJobs.launch("+79001170002")
        main.search(number)
        Calls.report("+79001170001", number, "Night Taxi")
        // Stored just now, so the refresher hands it back instead of asking the server: the lookup stays refused.
        session.login("stale", "stale")
        // Refresh asks the server again with the stale token, which is refused.
        main.info().tap(main.getString(R.string.action_refresh))
        settle { shadowOf(main).peekNextStartedActivity() != null }
        val started = shadowOf(main).nextStartedActivity
        val login = AppStart.start(started).get()
        // Login is started for a result, so it finishes back onto the phone info instead of
        // opening a new main screen.
        assertTrue(login.intent.getBooleanExtra("for_result", false))
        requestCode(login, "9001170002")
        enterCode(login, smsCodes("+79001170002").single())
        settle { login.isFinishing }
        // The main screen stays alive behind login.
        assertFalse(main.isFinishing)

        // The login's result is handed to the main screen by hand, as the system would deliver it.
        shadowOf(main).receiveResult(started, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        // The lookup is redone after login and shows the new name.
        settle { main.info().texts(0).firstOrNull() == "Night Taxi" }
    }

    @Test
    fun numberPickedFromThePhoneNumberHintIsEnteredWithItsCountry() {
        val setup = openRegistration()
        // Play services' hint picker answers the page (the picker itself cannot open on this host).
        setup.supportFragmentManager.findFragmentById(R.id.frameLayout)!!.onActivityResult(
            1000, Activity.RESULT_OK, Intent().putExtra(Credential.EXTRA_KEY, Credential.Builder("+447400123457").build()))
        // The +44 prefix selects GB in the picker, and the phone field keeps the national digits
        // 7400123457, whatever formatting it adds.
        assertEquals("GB", setup.view<CountryCodePicker>(R.id.countryCodePicker).selectedCountryNameCode)
        assertEquals("7400123457", setup.text(R.id.phoneEdit).filter { it.isDigit() })
    }

    private companion object {
        /**
         * The platform's extra keys for a permission request's names and results, written out as
         * literals.
         */
        const val NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
        const val RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS"
    }
}
