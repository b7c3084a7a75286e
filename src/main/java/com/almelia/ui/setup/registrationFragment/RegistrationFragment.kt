/*
 * Runs a phone-number sign-up or login screen where the user enters a phone number, asks for an
 * SMS code (with or without a captcha) and then submits that code. Taps, editor actions and
 * captcha input all go through requestCode, which uses the codeRequested flag and the captcha's
 * visibility to pick sending or verifying, and each path calls the presenter. The presenter
 * answers through the RegistrationView callbacks, which hide the progress bar and switch the
 * screen into captcha or code-entry state. The phone number is written to securePreferences and
 * the full number to preferences on every send and when the view is destroyed, and onCreateView
 * reads them back. When no phone is known, a Google Play services credentials client offers a
 * phone-number hint picker, whose result returns through onActivityResult under request code 1000.
 */
package com.almelia.ui.setup.registrationFragment

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.material.textfield.TextInputLayout
import com.hbb20.CountryCodePicker
import com.ui.view.CaptchaField
import com.almelia.App
import com.almelia.R
import com.almelia.ui.showErrorCode
import com.almelia.ui.showErrorWithLog
import com.almelia.ui.showMessage
import com.almelia.ui.showMessageFromResource
import java.io.File
import unnamed.BaseSetupFragment
import unnamed.Dialogs
import unnamed.InputField
import unnamed.InputFieldListener
import unnamed.KeyboardUtils
import unnamed.RegistrationPresenter
import unnamed.RegistrationView
import unnamed.Router
import unnamed.SecureStorage
import unnamed.LogSetup.createShareIntent
import unnamed.isActionDone
import unnamed.logError

class RegistrationFragment : BaseSetupFragment(), RegistrationView {
    lateinit var presenter: RegistrationPresenter
    lateinit var activityView: Router
    lateinit var securePreferences: SecureStorage
    lateinit var preferences: SharedPreferences

    /**
     * credentialsInitStarted lets prefillPhone start the credentials client at most once per
     * fragment instance, and hintRequested makes requestPhoneHint act only on its first call,
     * however often the client reconnects.
     */
    private var credentialsInitStarted = false
    private var hintRequested = false
    private var credentialsClient: GoogleApiClient? = null
    private var initialPhone: String? = null
    /**
     * Stays null when the fragment has no arguments; 3 switches the title and button to login
     * strings and skips restoring the saved request state in onViewCreated.
     */
    private var mode: Int? = null
    /**
     * Start time in milliseconds of the last request that passed requestCode's 1000 ms gate; it
     * starts at 0, so the first call always passes.
     */
    private var lastRequestTime: Long = 0


    private lateinit var registerButton: Button
    private lateinit var codeRepeatButton: TextView
    private lateinit var captcha: CaptchaField
    /**
     * False while an SMS code still has to be requested, so requestCode sends rather than
     * verifies; the code field's watcher only toggles the register button once this is true.
     */
    private var codeRequested = false
    private var codeSent = false


    override fun onRequestFinished(o: Any?) {
        view?.findViewById<ProgressBar>(R.id.progress)
            ?.also { it.visibility = View.GONE }
    }

    /**
     * o is a marker handed back by the presenter: 0 also resets the presenter's request state for
     * slot 0 before re-enabling the button, 1 only re-enables it, and null or any other value
     * leaves the button as it is.
     */
    private fun handleRequestResult(o: Any?) {
        view?.findViewById<ProgressBar>(R.id.progress)
            ?.also { it.visibility = View.GONE }
        if (o != null) {
            if (o == 0) {
                presenter.resetRequestState(0)
                registerButton.isEnabled = true
            } else if (o == 1) {
                registerButton.isEnabled = true
            }
        }
    }

    /**
     * The elvis return inside the call leaves the method when file is null, so the share intent is
     * started only if both the activity and the file exist.
     */
    override fun onLogsReady(file: File?, o: Any?) {
        activity?.also { a ->
            a.startActivity(
                createShareIntent(a, "application/zip", "com.almelia", a.getString(R.string.send_logs_title), file ?: return)
            )
        }
    }

    override fun onRequestMessage(s: String?, o: Any?) {
        handleRequestResult(o)
        showMessage(this, null, s)
    }

    /**
     * Switches the screen into code-entry state; onViewCreated also calls it to restore that
     * state. In mode 3 the repeat button stays hidden and the button gets the login label; other
     * modes show the repeat button. The !! on codeLayout throws if the view is gone.
     */
    override fun onCodeSent() {
        codeSent = true
        codeRequested = true
        view?.findViewById<ProgressBar>(R.id.progress)
            ?.also { it.visibility = View.GONE }
        captcha.visibility = View.GONE
        mode.also {
            if (it != 3) {
                codeRepeatButton.visibility = View.VISIBLE
                registerButton.text = getText(R.string.register_button_title2)
            } else
                registerButton.text = getText(R.string.register_button_title_login)
        }
        view?.findViewById<TextInputLayout>(R.id.codeLayout)!!.visibility = View.VISIBLE
    }

    override fun onRequestFailed(e: Throwable, o: Any?) {
        handleRequestResult(o)
        showErrorWithLog(this, e)
    }

    override fun onRequestError(code: Int, message: String?, details: String?, o: Any?) {
        handleRequestResult(o)
        showErrorCode(code, message)
    }

    override fun onCodeReceived(s: String?) {
        view?.findViewById<AppCompatEditText>(R.id.codeEdit)?.setText(s)
        // Focus and keyboard are posted 100 ms later on the field rather than applied in the same
        // call as setText.
        view?.findViewById<AppCompatEditText>(R.id.codeEdit)?.postDelayed({
            focusCodeField()
        }, 100L)
    }

    private fun focusCodeField() {
        KeyboardUtils.showKeyboard(view?.findViewById<AppCompatEditText>(R.id.codeEdit))
    }

    override fun onRegistered(s: String?) {
        codeRequested = true
        // Setup completes unless the fragment has been detached.
        if (!isDetached) activityView.completeSetup(true)
    }

    /**
     * Once the captcha is visible, requestCode takes the captcha path until a code has been
     * requested; the old value is cleared so each new image starts empty.
     */
    override fun onCaptchaLoaded(bitmap: Bitmap?) {
        if (captcha.visibility != View.VISIBLE)
            captcha.visibility = View.VISIBLE
        view?.findViewById<ProgressBar>(R.id.progress)
            ?.also { it.visibility = View.GONE }
        captcha.setCaptchaImage(bitmap)
        captcha.value = ""
        captcha.showKeyboard()
    }


    /**
     * Arguments win over storage: with no phone argument the last saved phone is used, and a
     * stored "4912345" becomes "+4912345". An empty string is left as it is.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_registration, container, false)

        arguments?.also {
            initialPhone = it.getString("phone")
            mode = it.getInt("mode", 0)
        }
        if (initialPhone.isNullOrEmpty()) initialPhone = securePreferences.getString("WHmzo6pK", null)
        initialPhone?.also { if (it.isNotEmpty() && it.first() != '+') initialPhone = "+$it" }
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        registerButton = view.findViewById<Button>(R.id.registerButton)
        codeRepeatButton = view.findViewById<TextView>(R.id.codeRepeatButton)
        // Typing auto-submits at 6 characters, the same minimum that sendCodeWithCaptcha checks,
        // and Done submits at any length. Refresh asks for a code through the no-captcha path.
        captcha = view.findViewById<CaptchaField>(R.id.captcha).also {
            it.symbolicMode = false
            it.setValidationListener(object : InputFieldListener {
                override fun onInputChanged(p0: InputField?) {
                    if (captcha.value.length >= 6) requestCode()
                }

                override fun onInputDone(p0: InputField?) {
                    requestCode()
                }

            })
            it.setOnRefreshListener { sendCodeWithoutCaptcha() }
        }

        mode.also { if (it == 3) view.findViewById<TextView>(R.id.titleView).text = getString(R.string.login_title) }

        registerButton.setOnClickListener { v -> onRegisterClicked(v) }

        // The last full number saved by savePhone is handed to setupPhoneEntry together with the
        // phone widgets.
        val lastCountryFullPhone = preferences.getString("xH9zo6pY", null)
        setupPhoneEntry(
            view.findViewById<AppCompatEditText>(R.id.phoneEdit),
            view.findViewById<TextInputLayout>(R.id.phoneLayout),
            view.findViewById<CountryCodePicker>(R.id.countryCodePicker),
            lastCountryFullPhone
        )

        val code = view.findViewById<AppCompatEditText>(R.id.codeEdit)
        // The tag marks the field once its watcher is attached, so running onViewCreated again on
        // the same view instance does not add a second watcher.
        if (code.tag == null) {
            code.tag = true
            code.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    //noop
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    //noop
                }

                override fun afterTextChanged(s: Editable) {
                    try {
                        if (codeRequested) {
                            // Before a code has been requested the watcher leaves the button
                            // alone; afterwards the button is enabled only from 4 typed characters
                            // upward, and any exception here is swallowed.
                            registerButton.isEnabled = s.length >= 4
                        }
                    } catch (e: Throwable) {
                    }
                }

            })
        }
        code.imeOptions = code.imeOptions or EditorInfo.IME_ACTION_DONE
        // Done on the code field clicks the register button, so it goes through onRegisterClicked
        // and its 1000 ms disable.
        code.setOnEditorActionListener { v, actionId, event -> onEditorAction(registerButton, v, actionId, event) }
        prefillPhone()

        // The whole repeat text gets the primary color and becomes one clickable span;
        // LinkMovementMethod is needed for the span to receive taps. OK in the confirmation dialog
        // calls retryWithoutCaptcha.
        codeRepeatButton.also { tv ->
            val text = tv.text
            val ss = SpannableString(text)
            val color = ContextCompat.getColor(tv.context, R.color.primary)
            ss.setSpan(ForegroundColorSpan(color), 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            ss.setSpan(
                object : ClickableSpan() {
                    override fun onClick(view: View) {
                        Dialogs.alert(view.context) {
                            setMessage(getString(R.string.code_request_question))
                            positiveButton(android.R.string.ok) { retryWithoutCaptcha() }
                            negativeButton(android.R.string.cancel) {  }
                        }.show()
                    }
                },
                0,
                ss.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tv.text = ss
            tv.movementMethod = LinkMovementMethod.getInstance()
        }

        // Mode 3 forces flags to 0, so code-entry state is never restored there. Example: flags 2
        // and a request 10 minutes ago (600000 < 900000 ms) calls onCodeSent; in mode 3, 3 minutes
        // (180000 > 120000 ms) since the last request shows the repeat button.
        val flags = if (mode == 3) 0 else presenter.getRequestState(0)
        val limitExpiredTime = presenter.getLastRequestTime()
        if (flags == 2 && System.currentTimeMillis() - limitExpiredTime < 15*60*1000) {
            onCodeSent()
        } else {
            if (mode == 3 && System.currentTimeMillis() - limitExpiredTime > 2*60*1000)
              codeRepeatButton.visibility = View.VISIBLE
        }

    }
    
    /**
     * Disabling the clicked view for 1000 ms blocks repeated taps while the first request starts.
     */
    private fun onRegisterClicked(v: View) {
        v.isEnabled = false
        requestCode()
        v.postDelayed({
            v.isEnabled = true
        }, 1000L)
    }
    
    private fun requestCode() {
        val current = System.currentTimeMillis()
        // Requests within 1000 ms of the last accepted one are dropped. This stops the captcha's
        // onInputChanged and onInputDone, or a tap plus a captcha event, from sending twice.
        if (current - lastRequestTime < 1000) return
        lastRequestTime = current

        // Example: before any code, with the captcha hidden, the request goes without captcha;
        // once onCaptchaLoaded has shown the captcha, the typed value is sent; after onCodeSent,
        // the code is verified.
        if (!codeRequested && captcha.visibility != View.VISIBLE) {
            sendCodeWithoutCaptcha()
            return
        }
        if (!codeRequested) {
            sendCodeWithCaptcha()
            return
        }
        verifyCode()
    }

    /**
     * Returns false without calling the presenter when the code is empty or readPhone gives no
     * number; otherwise it shows the progress bar and sends the code with mode (0 when null).
     */
    private fun verifyCode(): Boolean {
        val code = view?.findViewById<AppCompatEditText>(R.id.codeEdit)?.text?.toString()
        if (code.isNullOrEmpty()) {
            showMessageFromResource(this, R.string.register_code_empty_error)
            return false
        }
        val phone = readPhone(
            view?.findViewById<AppCompatEditText>(R.id.phoneEdit),
            view?.findViewById<TextInputLayout>(R.id.phoneLayout)
        )
        if (phone.isNullOrEmpty()) return false

        view?.findViewById<ProgressBar>(R.id.progress)
            ?.also { it.visibility = View.VISIBLE }
        presenter.confirmCode(lifecycleScope, requestId, phone, code, mode ?: 0, 1)
        return true
    }

    private fun ignoreResult(result: ConnectionResult?) {
        //noop
    }

    /**
     * Only the first call can open the picker; it needs an App context that reports Play services
     * available plus a built client. Any failure falls back to showing the phone keyboard. Later
     * calls do nothing and return false.
     */
    private fun requestPhoneHint(): Boolean {
        if (!hintRequested) {
            hintRequested = true
            val client = credentialsClient
            val a = context?.applicationContext.run { if (this is App) this else null }
            if (a?.isGooglePlayServicesAvailable() == true && client != null) {
                try {
                    val hintRequest = HintRequest.Builder()
                        .setHintPickerConfig(CredentialPickerConfig.Builder().setShowCancelButton(true).build())
                        .setPhoneNumberIdentifierSupported(true)
                        .build()
                    startIntentSenderForResult(
                        Auth.CredentialsApi.getHintPickerIntent(client, hintRequest).intentSender,
                        1000,
                        null, 0, 0, 0, null
                    )
                    return true
                }
                catch(e: Throwable) {
                    //noop
                }
            }
            KeyboardUtils.showKeyboard(view?.findViewById<AppCompatEditText>(R.id.phoneEdit))
        }
        return false;
    }

    private fun onEditorAction(button: Button?, v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Only a done action is consumed, and then it is forwarded as a click on the button; any
        // other action returns false.
        if (actionId.isActionDone(event)) {
            button?.callOnClick()
            return true
        }
        return false
    }

    /**
     * The phone is saved before the presenter call, so the number survives even if the request
     * fails.
     */
    private fun sendCodeWithoutCaptcha(): Boolean {
        val phone = readPhone(
            view?.findViewById<AppCompatEditText>(R.id.phoneEdit),
            view?.findViewById<TextInputLayout>(R.id.phoneLayout)
        )
        if (phone.isNullOrEmpty()) return false
        view?.findViewById<ProgressBar>(R.id.progress)
            ?.also { it.visibility = View.VISIBLE }
        savePhone(phone)
        presenter.requestSmsCode(lifecycleScope, requestId, phone, 5)

        return true
    }

    /**
     * Checks run in order: phone, empty captcha, then fewer than 6 characters; each failure marks
     * the captcha field and stops before the progress bar or presenter call.
     */
    private fun sendCodeWithCaptcha(): Boolean {
        val phone = readPhone(
            view?.findViewById<AppCompatEditText>(R.id.phoneEdit),
            view?.findViewById<TextInputLayout>(R.id.phoneLayout)
        )
        if (phone.isNullOrEmpty()) return false
        val value = captcha.value
        if (value.isNullOrEmpty()) {
            captcha.highlightError()
            captcha.setError(getString(R.string.empty_captcha_error))
            return false
        }
        if (value.length < 6) {
            captcha.highlightError()
            captcha.setError(getString(R.string.captcha_too_short_hint))
            return false
        }
        view?.findViewById<ProgressBar>(R.id.progress)
             ?.also { it.visibility = View.VISIBLE }
        view?.findViewById<AppCompatEditText>(R.id.codeEdit)?.also {
            it.requestFocus()
            KeyboardUtils.showKeyboard(it)
        }
        clearErrors()
        savePhone(phone)
        presenter.requestSmsCodeWithCaptcha(lifecycleScope, requestId, phone, value, 0)

        return true
    }

    /**
     * Resetting codeRequested sends the next requestCode back to the sending path instead of
     * verifying.
     */
    private fun retryWithoutCaptcha() {
        codeRequested = false
        sendCodeWithoutCaptcha()
    }

    /**
     * A non-empty credential id is put into the arguments, so a later view keeps it, and is
     * applied as the phone; a cancelled or empty pick focuses the phone field instead.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1000) {
            val cred: Credential? = data?.getParcelableExtra("com.google.android.gms.credentials.Credential")
            cred?.id?.also {
                if (it.isNotEmpty()) {
                    arguments?.putString("phone", it)
                    applyPhone(it, false)
                    return
                }
            }
            focusPhoneEntry(true)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onPause() {
        super.onPause()
        // The client is detached from the activity and disconnected here, and onResume reconnects
        // it; a new connection triggers onConnected, where requestPhoneHint no longer acts after
        // its first call.
        credentialsClient?.also { client ->
            if (client.isConnected) {
                activity?.also { client.stopAutoManage(it) }
                client.disconnect()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        credentialsClient?.also {
            if (!it.isConnected && !it.isConnecting) it.connect()
        }
    }

    override fun onDestroyView() {
        // Saving happens before super.onDestroyView while view is still non-null, so readPhone can
        // still reach the fields.
        savePhone(
            readPhone(
                view?.findViewById<AppCompatEditText>(R.id.phoneEdit),
                view?.findViewById<TextInputLayout>(R.id.phoneLayout)
            )
        )
        super.onDestroyView()
    }

    /**
     * Builds the client only once and only with an activity; the hint request then happens in
     * onConnected. If the client already exists or there is no activity, the hint is requested
     * directly, which without a client just shows the keyboard.
     */
    private fun initCredentialsClient() {
        val a = activity
        if (credentialsClient == null && a != null) {
            credentialsClient = GoogleApiClient.Builder(a)
                .addConnectionCallbacks(object : GoogleApiClient.ConnectionCallbacks {
                    override fun onConnected(b: Bundle?) {
                        requestPhoneHint()
                    }

                    override fun onConnectionSuspended(i: Int) {
                        focusPhoneEntry(true)
                    }
                })
                .enableAutoManage(a) { ignoreResult(it) }
                .addApi(Auth.CREDENTIALS_API)
                .build()

        } else
            requestPhoneHint()
    }

    /**
     * The phone is stored even when null, while the full number from getFullNumber is stored only
     * when non-null.
     */
    private fun savePhone(phone: String?) {
        securePreferences.putString("WHmzo6pK", phone)
        getFullNumber().also {
            if (it != null)
                preferences.edit().putString("xH9zo6pY", it).apply()
        }
    }

    /**
     * Does nothing special when the phone field already has text. With no initial phone the first
     * call starts the credentials client and returns without the keyboard, and later calls just
     * show it; a known phone is applied first.
     */
    private fun prefillPhone() {
        if (view?.findViewById<AppCompatEditText>(R.id.phoneEdit)!!.text?.isNotEmpty() == false) {
            if (initialPhone.isNullOrEmpty()) {
                if (!credentialsInitStarted) {
                    credentialsInitStarted = true
                    try {
                        initCredentialsClient()
                    } catch (e: Throwable) {
                        logError("RegistrationFragment", null, e, e.message ?: "error")
                    }
                    return
                }
            } else {
                val phone = initialPhone ?: return
                applyPhone(phone, false)
            }
        }
        KeyboardUtils.showKeyboard(view?.findViewById<AppCompatEditText>(R.id.phoneEdit))
    }

    /**
     * Passes the typed phone on together with the number from getFullNumber.
     */
    fun submitPhone(phone: String) = submitPhoneNumber(phone, getFullNumber())

    /**
     * overrideCountry true only focuses the phone field 100 ms later; false submits the phone
     * right away.
     */
    fun applyPhone(phone: String, overrideCountry: Boolean) {
        if (overrideCountry) {
            view?.findViewById<AppCompatEditText>(R.id.phoneEdit)?.postDelayed({
                focusPhoneNow()
            }, 100L)
        } else submitPhone(phone)
    }

    private fun focusPhoneNow() {
        val phoneEdit = view?.findViewById<AppCompatEditText>(R.id.phoneEdit)
        phoneEdit?.requestFocus()
        KeyboardUtils.showKeyboard(phoneEdit)
    }

    private fun focusPhoneLater() {
        val phoneEdit = view?.findViewById<AppCompatEditText>(R.id.phoneEdit)
        phoneEdit?.requestFocus()
        KeyboardUtils.showKeyboard(phoneEdit)
    }

    /**
     * true delays focus by 140 ms, false shows the keyboard at once without requesting focus.
     */
    private fun focusPhoneEntry(overrideCountry: Boolean) {
        if (overrideCountry) {
            view?.findViewById<AppCompatEditText>(R.id.phoneEdit)?.postDelayed({
                focusPhoneLater()
            }, 140L)
        } else KeyboardUtils.showKeyboard(view?.findViewById<AppCompatEditText>(R.id.phoneEdit))
    }

    companion object {
        /**
         * A null mode becomes 0, and an empty phone is left out of the arguments; initialPhone and
         * mode are also set on the instance directly.
         */
        fun create(mode: Int? = null, phone: String? = null) = RegistrationFragment().also {
            val args = Bundle()
            if (!phone.isNullOrEmpty())
                args.putString("phone", phone)
            args.putInt("mode", mode ?: 0)
            it.initialPhone = phone
            it.mode = mode ?: 0
            it.arguments = args
        }
    }

}
