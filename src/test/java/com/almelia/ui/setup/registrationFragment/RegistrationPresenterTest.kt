package com.almelia.ui.setup.registrationFragment

import android.content.Context
import android.graphics.Bitmap
import com.almelia.model.MyObjectBox
import io.objectbox.BoxStore
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer
import unnamed.ApiFactory
import unnamed.AppSettings
import unnamed.AuthSession
import unnamed.RegistrationView
import unnamed.SecureStorage
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.nio.file.Files

/** The registration presenter against the stub server: code asked, code verified, wrong code. */
@RunWith(RobolectricTestRunner::class)
class RegistrationPresenterTest {
    private lateinit var server: StubServer
    private lateinit var dir: File
    private lateinit var store: BoxStore
    private val printed = ByteArrayOutputStream()
    private val out = System.out

    /** Keeps what the presenter told the page. */
    private class Page : RegistrationView {
        var codeSent = false
        var registered = false
        val errors = mutableListOf<Pair<Int, Any?>>()
        override fun onRequestFinished(o: Any?) {}
        override fun onLogsReady(file: File?, o: Any?) {}
        override fun onRequestMessage(s: String?, o: Any?) {}
        override fun onCodeSent() { codeSent = true }
        override fun onRequestFailed(e: Throwable, o: Any?) { throw AssertionError(e) }
        override fun onRequestError(code: Int, message: String?, details: String?, o: Any?) { errors += code to o }
        override fun onCodeReceived(s: String?) {}
        override fun onRegistered(s: String?) { registered = true }
        override fun onCaptchaLoaded(bitmap: Bitmap?) {}
    }

    @Before
    fun start() {
        server = StubServer(0, File(System.getProperty("basedir"), "stubs/server/tariffs.json").path).start()
        dir = Files.createTempDirectory("box").toFile()
        store = MyObjectBox.builder().directory(dir).build()
        System.setOut(PrintStream(printed, true))
    }

    @After
    fun stop() {
        System.setOut(out)
        server.stop()
        store.close()
        BoxStore.deleteAllFiles(dir)
    }

    /** The code the server printed for [phone] instead of sending it. */
    private fun smsCode(phone: String) =
        Regex("SMS code for ${Regex.escape(phone)}: (\\d{4})").findAll(printed.toString()).last().groupValues[1]

    @Test
    fun registersWithTheSmsCodeAndRefusesAWrongOne() = runBlocking {
        val context: Context = RuntimeEnvironment.getApplication()
        val prefs = context.getSharedPreferences("registration", 0)
        val secure = SecureStorage(context, AppSettings("registration.secure"))
        val session = AuthSession(context, secure, prefs)
        session.setApiUrl(server.baseUrl())
        val service = ApiFactory.createService(ApiFactory.createRetrofit(ApiFactory.createHttpClient(session), session))
        val page = Page()
        val presenter = RegistrationFragmentPresenterImpl(context, store, service, session, prefs, secure, page)

        // The code is asked for: the page is told, and the state is kept for a reopened page.
        coroutineScope { presenter.requestSmsCode(this, 0, "+15550001111", 5) }
        assertTrue(page.codeSent)
        assertEquals(2, presenter.getRequestState(0))
        assertTrue(System.currentTimeMillis() - presenter.getLastRequestTime() < 60_000)

        // A wrong code reaches the page as the server's error, with the request's tag.
        val code = smsCode("+15550001111")
        val wrong = if (code == "0000") "1111" else "0000"
        coroutineScope { presenter.confirmCode(this, 0, "+15550001111", wrong, 1, 1) }
        assertEquals(listOf<Pair<Int, Any?>>(5002 to 1), page.errors)
        assertFalse(page.registered)
        assertFalse(prefs.getBoolean("uZ#5LKw1", false))

        // The right code: tokens in the session, the app marked registered, the state cleared.
        coroutineScope { presenter.confirmCode(this, 0, "+15550001111", code, 1, 1) }
        assertTrue(page.registered)
        assertTrue(session.accessToken!!.startsWith("bearer "))
        assertTrue(!session.savedRefreshToken.isNullOrEmpty())
        assertTrue(prefs.getBoolean("uZ#5LKw1", false))
        assertEquals(0, presenter.getRequestState(0))
    }
}
