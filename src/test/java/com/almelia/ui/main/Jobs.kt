package com.almelia.ui.main

import android.Manifest
import android.content.SharedPreferences
import android.os.Looper
import android.os.PowerManager
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.almelia.AppStart
import com.almelia.ui.setup.registrationFragment.RegistrationFragmentPresenterImpl
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSettings
import unnamed.ApiFactory
import unnamed.ApiService
import unnamed.AppSettings
import unnamed.AuthSession
import unnamed.RegistrationView
import unnamed.SecureStorage
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.lang.reflect.Proxy
import java.time.Duration

/** The app of the start with a registered user, for the jobs of the main screen; other users of the stub server. */
object Jobs {
    private val page = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RegistrationView::class.java)) { _, _, _ -> null } as RegistrationView

    /** Registers [phone] through the registration presenter with the code the server printed, as setup does. */
    private fun register(phone: String, service: ApiService, session: AuthSession, prefs: SharedPreferences) {
        val app = AppStart.app
        val presenter = RegistrationFragmentPresenterImpl(app, app.callsReceiver.boxStore, service, session, prefs, SecureStorage(app), page)
        val out = System.out
        val printed = ByteArrayOutputStream()
        System.setOut(PrintStream(printed, true))
        try {
            runBlocking { coroutineScope { presenter.requestSmsCode(this, 0, phone, 0) } }
        } finally {
            System.setOut(out)
        }
        val code = Regex("SMS code for .*: (\\d+)").find(printed.toString())!!.groupValues[1]
        runBlocking { coroutineScope { presenter.confirmCode(this, 0, phone, code, 1, 0) } }
        check(prefs.getBoolean("uZ#5LKw1", false)) { "$phone not registered" }
    }

    /** The app's user: registered, the number kept as the registration screen keeps it, setup's checks passed. */
    fun registerUser(phone: String) {
        val app = AppStart.app
        register(phone, app.callsReceiver.api, app.callsReceiver.storage, PreferenceManager.getDefaultSharedPreferences(app))
        SecureStorage(app).putString("WHmzo6pK", phone)
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
            Manifest.permission.READ_CONTACTS, Manifest.permission.ANSWER_PHONE_CALLS)
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
    }

    /** Another user of the server, with a session of its own. */
    fun otherUser(phone: String): ApiService {
        val app = AppStart.app
        val session = AuthSession(app, SecureStorage(app, AppSettings("$phone.secure")), app.getSharedPreferences(phone, 0))
        session.setApiUrl(AppStart.server.baseUrl())
        val service = ApiFactory.createService(ApiFactory.createRetrofit(ApiFactory.createHttpClient(session), session))
        register(phone, service, session, app.getSharedPreferences(phone, 0))
        return service
    }

    /** MainActivity from the launcher, its start work done. */
    fun launch(): ActivityController<MainActivity> {
        @Suppress("UNCHECKED_CAST")
        val controller = AppStart.launch() as ActivityController<MainActivity>
        idle(1000)
        // The notification permission asked at start is left unanswered.
        shadowOf(controller.get()).clearNextStartedActivities()
        return controller
    }

    /** Lets the main looper run for [ms] of its clock, with the IO threads working meanwhile. */
    fun idle(ms: Long = 500) {
        repeat((ms / 50).toInt()) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    /** Runs the app until [done] holds (at most about half a minute: the machine may be busy). */
    fun waitUntil(done: () -> Boolean) {
        repeat(600) {
            if (done()) return
            idle(50)
            Thread.sleep(40)
        }
        check(done()) { "timed out" }
    }

    /** The newest fragment of type [T] that the activity shows. */
    inline fun <reified T> shown(main: MainActivity): T = main.supportFragmentManager.fragments.filterIsInstance<T>().last()

    /** A tap on the view under [root] that shows [text]. */
    fun tapText(root: View, text: String) {
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        (find(root) ?: throw AssertionError("no \"$text\" shown")).performClick()
        idle()
    }

    /** Writes what a dialog shows to target/screens/<name>.png, as AppStart.screenshot does for activities. */
    fun screenshot(dialog: Dialog, name: String) {
        val view = dialog.window!!.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(System.getProperty("basedir") ?: ".", "target/screens/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** A tap on the view of [id] in the activity's window. */
    fun tap(main: MainActivity, id: Int) {
        main.findViewById<View>(id).performClick()
        idle()
    }
}
