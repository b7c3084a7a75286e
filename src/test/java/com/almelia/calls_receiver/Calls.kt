package com.almelia.calls_receiver

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.PowerManager
import android.provider.CallLog
import android.telecom.Call
import android.telecom.CallScreeningService
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.preference.PreferenceManager
import com.almelia.App
import com.almelia.AppStart
import com.almelia.R
import com.almelia.StartApp
import com.almelia.config.Culture
import com.almelia.model.AddContactsData
import com.almelia.model.BanPhoneRequest
import com.almelia.model.ContactListItem
import com.almelia.model.InitRequest
import com.almelia.model.VerifyRequest
import com.almelia.svc.CallScreeningServiceImpl
import com.almelia.ui.setup.registrationFragment.RegistrationFragmentPresenterImpl
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.CallDetailsBuilder
import org.robolectric.shadows.ShadowCallScreeningService
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import unnamed.ApiFactory
import unnamed.ApiService
import unnamed.AppSettings
import unnamed.AuthSession
import unnamed.RegistrationView
import unnamed.SecureStorage

/** Calls as the phone reports them to the started app, and what the app shows for them. */
object Calls {
    val app: App get() = AppStart.app
    val receiver: CallsReceiver get() = app.callsReceiver
    val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    /** What the stub server prints while [block] runs (the SMS codes it would send). */
    fun printed(block: () -> Unit): String {
        val out = System.out
        val text = ByteArrayOutputStream()
        System.setOut(PrintStream(text, true))
        try { block() } finally { System.setOut(out) }
        return text.toString()
    }

    fun code(text: String) = Regex("SMS code for .*: (\\d{4})").findAll(text).last().groupValues[1]

    /** Registers the app's user through its registration presenter, and lets the app draw over other apps. */
    fun register(phone: String) = runBlocking {
        FlakyNetwork.up = true
        val page = object : RegistrationView {
            override fun onRequestFinished(o: Any?) {}
            override fun onLogsReady(file: File?, o: Any?) {}
            override fun onRequestMessage(s: String?, o: Any?) {}
            override fun onCodeSent() {}
            override fun onRequestFailed(e: Throwable, o: Any?) { throw AssertionError(e) }
            override fun onRequestError(code: Int, message: String?, details: String?, o: Any?) { throw AssertionError(code) }
            override fun onCodeReceived(s: String?) {}
            override fun onRegistered(s: String?) {}
            override fun onCaptchaLoaded(bitmap: Bitmap?) {}
        }
        val r = receiver
        val presenter = RegistrationFragmentPresenterImpl(app, r.boxStore, r.api, r.storage, prefs, SecureStorage(app), page)
        val code = code(printed { runBlocking { coroutineScope { presenter.requestSmsCode(this, 0, phone, 1) } } })
        coroutineScope { presenter.confirmCode(this, 0, phone, code, 1, 1) }
        assertTrue(r.storage.isLoggedIn && prefs.getBoolean("uZ#5LKw1", false))
        // What setup leaves behind: the number kept, its permissions granted, the app let draw over others.
        SecureStorage(app).putString("WHmzo6pK", phone)
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS)
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        // The first window of a test JVM takes seconds of class loading: not at the ring.
        LayoutInflater.from(app).inflate(R.layout.call_window, null)
    }

    /** Another user of the server (a phone of its own) tells it a name for [number] and/or bans it. */
    fun report(user: String, number: String, name: String? = null, ban: Boolean = false) = runBlocking {
        val service = otherUser(user)
        name?.let { service.addContacts(AddContactsData(Culture.instance.locale, listOf(ContactListItem(it, number)))) }
        if (ban) service.banPhone(BanPhoneRequest().populate(number, "spam", 1))
    }

    /** Another user of the server, signed in with a session of its own. */
    fun otherUser(user: String): ApiService = signIn(user).second

    /** Signs [user] in at the server of [url] by the SMS code it prints, as a user would. */
    fun signIn(user: String, url: String = AppStart.server.baseUrl()): Pair<AuthSession, ApiService> = runBlocking {
        val context: Context = RuntimeEnvironment.getApplication()
        val session = AuthSession(context, SecureStorage(context, AppSettings("$user.secure")), context.getSharedPreferences(user, 0))
        session.setApiUrl(url)
        val service = ApiFactory.createService(ApiFactory.createRetrofit(ApiFactory.createHttpClient(session), session))
        val code = code(printed { runBlocking { service.requestSmsCode(InitRequest().apply { phone = user; culture = Culture.instance.locale }) } })
        val verified = service.verify(VerifyRequest().apply { phone = user; answer = code; deviceId = session.androidId }).body()!!
        session.login(verified.token, verified.refreshToken)
        session to service
    }

    /** The phone-state broadcast of the system for [number]. */
    fun phoneState(state: String, number: String) {
        app.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number))
        ShadowLooper.idleMainLooper()
    }

    /** Telecom hands a ringing call to the app's call-screening service. */
    fun screen(number: String): CallScreeningServiceImpl =
        Robolectric.buildService(CallScreeningServiceImpl::class.java).create().get().apply {
            onScreenCall(CallDetailsBuilder.newBuilder().setHandle(Uri.fromParts("tel", number, null))
                .setCallDirection(Call.Details.DIRECTION_INCOMING).build())
        }

    /** The service's last answer to Telecom. */
    fun response(service: CallScreeningServiceImpl): CallScreeningService.CallResponse? =
        Shadow.extract<ShadowCallScreeningService>(service).lastRespondToCallInput.orElse(null)?.callResponse

    /** The views the app has put over other apps. */
    fun windows(): List<View> =
        Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE) as WindowManager).views

    /** Lets the app's main-thread work ([step]) and background work run until [value] gives a result. */
    fun <T : Any> waitFor(seconds: Int = 20, step: () -> Unit = { ShadowLooper.idleMainLooper() }, value: () -> T?): T {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            step()
            value()?.let { return it }
            if (System.currentTimeMillis() > end) throw AssertionError("not reached in $seconds s")
            Thread.sleep(50)
        }
    }

    fun text(window: View, id: Int): String? =
        window.findViewById<android.widget.TextView>(id).takeIf { it.visibility == View.VISIBLE }?.text?.toString()

    /** Writes what a window over other apps shows to target/screens/<name>.png, as AppStart.screenshot does. */
    fun screenshot(view: View, name: String) {
        val width = (360 * view.resources.displayMetrics.density).toInt()
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        println("Start: window over other apps written to ${AppStart.draw(view, name)}")
    }
}

/** The server as the app reaches it over a network that can fail: while [up] is false it drops every request. */
object FlakyNetwork {
    @Volatile var up = true

    val url: String by lazy {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        http.createContext("/") { ex ->
            ex.use {
                if (!up) return@use
                val conn = URL(AppStart.server.baseUrl() + ex.requestURI.toString().substring(1)).openConnection() as HttpURLConnection
                conn.requestMethod = ex.requestMethod
                ex.requestHeaders.forEach { (k, v) -> conn.setRequestProperty(k, v.first()) }
                if (ex.requestMethod == "POST") conn.apply { doOutput = true }.outputStream.use { ex.requestBody.copyTo(it) }
                val body = ((if (conn.responseCode < 400) conn.inputStream else conn.errorStream)?.readBytes()) ?: ByteArray(0)
                ex.sendResponseHeaders(conn.responseCode, if (body.isEmpty()) -1 else body.size.toLong())
                ex.responseBody.write(body)
            }
        }
        http.start()
        "http://127.0.0.1:${http.address.port}/"
    }
}

/** The app with its server-URL setting pointed at the server behind [FlakyNetwork]. */
class FlakyNetworkApp : StartApp() {
    override val serverUrl get() = FlakyNetwork.url
}
