package com.almelia.ui.setup.registrationFragment

import android.content.Context
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import com.almelia.config.Culture
import com.almelia.model.InitRequest
import com.almelia.model.VerifyRequest
import com.almelia.network.ErrorCode
import io.objectbox.BoxStore
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.ApiService
import unnamed.AuthSession
import unnamed.RegistrationPresenter
import unnamed.RegistrationView
import unnamed.SecureStorage

/**
 * Registration over the server API: asks for an SMS code (with the captcha text when the server
 * wants one, and then shows a new captcha), verifies the code, keeps the account's tokens in the
 * session and marks the app registered ("uZ#5LKw1", which MainActivity reads). Whether a code was
 * sent, and when, is kept in the app's preferences, so a reopened page can go on with it.
 */
class RegistrationFragmentPresenterImpl(
    context: Context,
    boxStore: BoxStore,
    private val service: ApiService,
    private val session: AuthSession,
    private val preferences: SharedPreferences,
    secureStorage: SecureStorage,
    private val view: RegistrationView
) : RegistrationPresenter {

    private fun stateKey(requestId: Int) = "registration_request_state_$requestId"

    override fun resetRequestState(requestId: Int) {
        preferences.edit().remove(stateKey(requestId)).apply()
    }

    override fun getRequestState(requestId: Int): Int = preferences.getInt(stateKey(requestId), 0)

    override fun getLastRequestTime(): Long = preferences.getLong(TIME_KEY, 0)

    override fun requestSmsCode(scope: CoroutineScope, requestId: Int, phone: String, tag: Int) =
        sendCode(scope, requestId, phone, null, tag)

    override fun requestSmsCodeWithCaptcha(scope: CoroutineScope, requestId: Int, phone: String, captcha: String, tag: Int) =
        sendCode(scope, requestId, phone, captcha, tag)

    private fun sendCode(scope: CoroutineScope, requestId: Int, phone: String, captcha: String?, tag: Int) {
        request(scope, tag) {
            val response = service.requestSmsCode(InitRequest().apply {
                this.phone = phone
                culture = Culture.instance.locale
                this.captcha = captcha
            })
            val body = response.body()
            when {
                !response.isSuccessful || body == null -> view.onRequestError(response.code(), response.message(), null, tag)
                body.code == ErrorCode.Success.code -> {
                    preferences.edit()
                        .putInt(stateKey(requestId), CODE_SENT)
                        .putLong(TIME_KEY, System.currentTimeMillis())
                        .apply()
                    view.onCodeSent()
                }
                // A captcha is wanted: a first request just shows one, a wrong answer is told first.
                body.code == ErrorCode.CaptureVerifyError.code -> {
                    if (captcha != null) view.onRequestError(body.code!!, body.description, body.data, tag)
                    loadCaptcha(phone, tag)
                }
                else -> view.onRequestError(body.code ?: ErrorCode.Unknown.code, body.description, body.data, tag)
            }
        }
    }

    private suspend fun loadCaptcha(phone: String, tag: Int) {
        val response = service.getCaptcha(phone)
        val bytes = response.body()?.bytes()
        if (!response.isSuccessful || bytes == null) view.onRequestError(response.code(), response.message(), null, tag)
        else view.onCaptchaLoaded(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
    }

    override fun confirmCode(scope: CoroutineScope, requestId: Int, phone: String, code: String, mode: Int, tag: Int) {
        request(scope, tag) {
            val response = service.verify(VerifyRequest().apply {
                this.phone = phone
                answer = code
                culture = Culture.instance.locale
                deviceId = session.androidId
            })
            val body = response.body()
            when {
                !response.isSuccessful || body == null -> view.onRequestError(response.code(), response.message(), null, tag)
                body.statusCode != ErrorCode.Success.code ->
                    view.onRequestError(body.statusCode ?: ErrorCode.Unknown.code, body.description, body.data, tag)
                else -> {
                    session.login(body.token, body.refreshToken)
                    preferences.edit().putBoolean("uZ#5LKw1", true).remove(stateKey(requestId)).apply()
                    view.onRegistered(body.externalId)
                }
            }
        }
    }

    /** Runs [block] in [scope]; a failure (no network...) reaches the view, and the request always ends there. */
    private fun request(scope: CoroutineScope, tag: Int, block: suspend () -> Unit) {
        scope.launch {
            try {
                block()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                view.onRequestFailed(e, tag)
            } finally {
                view.onRequestFinished(tag)
            }
        }
    }

    companion object {
        private const val CODE_SENT = 2
        private const val TIME_KEY = "registration_request_time"
    }
}
