/*
 * Builds the settings screen from the preferences XML and ties each item to a stored value,
 * writing the user's changes back to the injected SharedPreferences or to the record config
 * helpers. initPreferences binds the general items, the call screening items, the tariff items,
 * the version info and the recording category. Tariff data comes in through the presenter view
 * callbacks and goes into updateTariffPreferences, which caches it in the tariff field for
 * onTariffsChanged to use. A purchase runs onLoginRequired, then setupBillingClient, then
 * queryPurchaseDetails and launchBillingFlow; the fragment is registered on the purchase
 * dispatcher until onPurchasesUpdated removes it and acknowledges each purchase. onAttach must
 * inject before the event bus registration, and a return from accessibility settings sets
 * pendingRefresh so that later resumes check again whether recording is available.
 */
package com.almelia.ui.main.settingsFragment

import android.app.Activity
import android.app.role.RoleManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.annotation.RequiresApi
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceScreen
import androidx.preference.SeekBarPreference
import androidx.preference.SwitchPreference
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.almelia.R
import com.almelia.WTAccessibilityService
import com.almelia.config.getRecordMinLength
import com.almelia.config.getRecordFormat
import com.almelia.config.getRecordDelay
import com.almelia.config.getRecordLoudness
import com.almelia.config.getRecordSource
import com.almelia.config.getRecordMaxAge
import com.almelia.config.getRecordMode
import com.almelia.config.hasRecordPermissions
import com.almelia.config.isAndroidQOrLater
import com.almelia.config.isAutoRecordEnabled
import com.almelia.config.isRecordInCommMode
import com.almelia.config.isRecordingEnabled
import com.almelia.config.isRecordingPromptShown
import com.almelia.config.isRecordingUnsupported
import com.almelia.config.setAutoRecordEnabled
import com.almelia.config.setRecordInCommMode
import com.almelia.config.setRecordMinLength
import com.almelia.config.setRecordFormat
import com.almelia.config.setRecordDelay
import com.almelia.config.setRecordLoudness
import com.almelia.config.setRecordSource
import com.almelia.config.setRecordMaxAge
import com.almelia.config.setRecordingPromptShown
import com.almelia.config.setRecordMode
import com.almelia.events.OnChangeTariffEvent
import com.almelia.model.Tariff
import com.almelia.ui.main.paymentFragment.PaymentFragment
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.Logger
import unnamed.AccessibilitySettings
import com.android.billingclient.api.AcknowledgePurchaseParams
import unnamed.MainActivityView
import unnamed.AdditionalSettings
import unnamed.AppRestarter
import unnamed.BasePreferenceFragment
import com.android.billingclient.api.BillingClientStateListener
import unnamed.BuildFlags
import androidx.core.content.ContextCompat
import unnamed.DeviceInfo
import unnamed.DigitsInputFilter
import unnamed.EventBusRegistry
import org.greenrobot.eventbus.Subscribe
import dagger.android.HasAndroidInjector
import unnamed.LogSetup
import unnamed.logInfo
import unnamed.LogsView
import unnamed.PurchaseUpdatesDispatcher
import com.android.billingclient.api.PurchasesUpdatedListener
import unnamed.SecureStorage
import unnamed.SettingsFragmentPresenter
import unnamed.SettingsFragmentView
import unnamed.AuthSession
import dagger.android.support.AndroidSupportInjection
import unnamed.UrlOpener
import unnamed.Dialogs
import unnamed.checkPermissions
import androidx.lifecycle.lifecycleScope
import unnamed.onRequestPermissionsResult
import unnamed.openAccessibilitySettingsWithPermissionCheck
import unnamed.plusArrays
import unnamed.logError
import com.almelia.ui.showErrorMessage
import com.almelia.ui.showMessage
import com.almelia.ui.showToast
import com.almelia.ui.showToastFromResource

class SettingsFragment : BasePreferenceFragment(),
    SettingsFragmentView,
    HasAndroidInjector,
    PurchasesUpdatedListener,
    LogsView {

    /**
     * Handles the tariff, account, record and log requests made from the click handlers here,
     * always with the fragment's lifecycleScope or a null data argument.
     */
    @Inject
    lateinit var presenter: SettingsFragmentPresenter

    /**
     * The purchase dispatcher runs the subscription details query. The fragment adds itself as a
     * listener just before it launches the billing flow, and removes itself as the first step of
     * onPurchasesUpdated.
     */
    @Inject
    lateinit var purchasesUpdatedListenerImpl: PurchaseUpdatesDispatcher

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    /**
     * Backing store for the plain switches and text fields. They are read under short string keys
     * when the screen is bound and written by the change handlers, and the record config helpers
     * also receive this instance.
     */
    @Inject
    lateinit var preferences: SharedPreferences

    @Inject
    lateinit var securePreferences: SecureStorage

    /**
     * Provides isRecurrent, which controls whether the cancel-subscription item shows, and the API
     * URL that the dev-only field shows and changes.
     */
    @Inject
    lateinit var storage: AuthSession

    /**
     * Used to open the setup flow when no purchase token is stored, and to report a failed log
     * send.
     */
    @Inject
    lateinit var activityView: MainActivityView

    /**
     * Connected only when setupBillingClient runs. The same client then launches the billing flow
     * and acknowledges purchases.
     */
    @Inject
    lateinit var billingClient: BillingClient

    /**
     * The last tariff passed to updateTariffPreferences, including null. onTariffsChanged compares
     * the offered tariffs with its id.
     */
    private var tariff: Tariff? = null
    /**
     * Filled the first time initPreferences looks up the role service on Q or later, and reused
     * after that.
     */
    private var roleManager: RoleManager? = null

    val logger: Logger? = null

    /**
     * Used only to add the current time to the version summary in debug builds.
     */
    private val dateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.GERMAN)

    /**
     * The number of upcoming onResume calls that will still check recording availability again.
     * onActivityResult sets it to 3 when accessibility settings return, and each resume uses up
     * one.
     */
    private var pendingRefresh = 0

    /**
     * Undoes the event bus registration made in onAttach before the fragment is torn down.
     */
    override fun onDestroy() {
        EventBusRegistry.unregister(this)
        super.onDestroy()
    }

    override fun androidInjector(): AndroidInjector<Any> {
        return androidInjector
    }

    /**
     * Loading and activation both show the subscribe_of message and then refresh the tariff items;
     * onTariffUpdated below refreshes them without the message.
     */
    override fun onTariffLoaded(tariff: Tariff?) {
        showMessage(this, null, getString(R.string.subscribe_of))
        updateTariffPreferences(tariff)
    }

    override fun onTariffActivated(tariff: Tariff?) {
        showMessage(this, null, getString(R.string.subscribe_of))
        updateTariffPreferences(tariff)
    }

    override fun onTariffUpdated(tariff: Tariff?) {
        updateTariffPreferences(tariff)
    }

    /**
     * Uses the unknown_error string when the throwable has no message.
     */
    override fun onError(e: Throwable, data: Any?) {
        dismissProgress(data)
        showErrorMessage(this, e.message ?: getString(R.string.unknown_error))
    }

    /**
     * The shown text is built from responseCode and errCode, and unknown_error stands in when
     * errCode is null.
     */
    override fun onErrorWithCode(responseCode: Int, errCode: String?, errorMessage: String?, data: Any?) {
        dismissProgress(data)
        showErrorMessage(this, getString(R.string.error_with_code_message, responseCode, errCode ?: getString(R.string.unknown_error)))
    }

    /**
     * Starts the purchase path. If the fragment is detached and has no context, nothing happens.
     */
    override fun onLoginRequired(data: Any?) {
        context?.let {
            setupBillingClient(it)
        }
    }

    override fun onDismiss(data: Any?) {
        dismissProgress(data)
    }

    /**
     * First caches the tariff. With a tariff, it shows the tariff item with a title, a bold change
     * prompt and a subscribe click, and shows the cancel item according to storage.isRecurrent.
     * With null, it hides both items. The dev-only restore item and API URL field are handled in
     * both cases.
     */
    private fun updateTariffPreferences(tariff: Tariff?) {
        this.tariff = tariff
        // The tariff is cached before this lookup. So when the screen has no tariff item, the
        // tariff is still stored, but no item, including the restore and API URL items, is
        // updated.
        val tariffPref = preferenceScreen.findPreference<Preference>(getString(R.string.bpv)) ?: return
        if (tariff != null) {
            val title = tariff.title
            val aboutTxt = tariff.description

            // Uses the description when the title is null or empty. For example, a title of "" and
            // a description of "Basic" format tariff_title with "Basic".
            tariffPref.title = getString(R.string.tariff_title, if (title.isNullOrEmpty()) aboutTxt else title)

            val builder = SpannableStringBuilder()
            if (!aboutTxt.isNullOrEmpty()) {
                builder.append(aboutTxt)
                builder.append('\n').append('\n')
            }

            // Marks where the bold text starts. For example, with the description "Basic" (5
            // characters) and two newlines, startChange is 7 and the bold span covers the prompt
            // from index 7 to the end; with no description it starts at 0.
            val startChange = builder.length
            // Expired tariffs get a different change prompt.
            val resId = if (tariff.isExpired) R.string.tariff_change_expired else R.string.tariff_change
            builder.append(getString(resId))
            // Text added later at either edge is not made bold.
            builder.setSpan(StyleSpan(Typeface.BOLD), startChange, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tariffPref.summary = builder

            // A click asks the presenter for the list of tariffs through onSubscribeClick and
            // onSubscribeRequest.
            tariffPref.setOnPreferenceClickListener {
                onSubscribeClick(it)
            }

            // Visibility is written only when it differs from the wanted state. The same check is
            // used for every item in this file.
            if (!tariffPref.isVisible) {
                tariffPref.isVisible = true
            }

            val cancelPref = preferenceScreen.findPreference<Preference>(getString(R.string.rrpv))
            if (cancelPref != null) {
                // The cancel item is visible exactly when storage.isRecurrent is true.
                val expiredTariff = storage.isRecurrent
                if (cancelPref.isVisible != expiredTariff) {
                    cancelPref.isVisible = expiredTariff
                }

                cancelPref.setOnPreferenceClickListener {
                    onCancelSubscriptionClick(it)
                }
            }
        } else {
            if (tariffPref.isVisible) {
                tariffPref.isVisible = false
            }

            // With no tariff, both the tariff item and the cancel item end up hidden, and their
            // click listeners stay as they were.
            val cancelPref = preferenceScreen.findPreference<Preference>(getString(R.string.rrpv))
            if (cancelPref != null && cancelPref.isVisible) {
                cancelPref.isVisible = false
            }
        }

        val restorePref = preferenceScreen.findPreference<Preference>(getString(R.string.drpv))
        if (restorePref != null) {
            // Shown only in dev builds and only when the tariff id is not 1. A null tariff counts
            // as id 0, so in a dev build with no tariff the item is visible, and with a tariff of
            // id 1 it is hidden.
            val loadTariffAllowType = BuildFlags.isDev() && (tariff?.id ?: 0L) != 1L
            if (restorePref.isVisible != loadTariffAllowType) {
                restorePref.isVisible = loadTariffAllowType
            }

            restorePref.setOnPreferenceClickListener {
                onSyncClick(it)
            }
        }

        // The field is visible only in dev builds, but its summary, text and change listener are
        // set in every build.
        val apiUrlPref = preferenceScreen.findPreference<EditTextPreference>(getString(R.string.erpv))
        if (apiUrlPref != null) {
            val isDev = BuildFlags.isDev()
            if (apiUrlPref.isVisible != isDev) {
                apiUrlPref.isVisible = isDev
            }

            val apiUrl = storage.apiUrl
            apiUrlPref.summary = apiUrl
            apiUrlPref.text = apiUrl

            apiUrlPref.setOnPreferenceChangeListener { preference, newValue ->
                onApiUrlChange(preference, newValue)
            }
        }
    }

    /**
     * Also passes the result to the two-argument onRequestPermissionsResult extension imported
     * above, which takes only the request code and the grant results.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        this.onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * While the counter is positive, each resume uses one step and runs refreshRecordSettings. So
     * after a return from accessibility settings, up to three resumes check availability again.
     */
    override fun onResume() {
        super.onResume()
        if (pendingRefresh > 0) {
            pendingRefresh -= 1
            refreshRecordSettings()
        }
    }

    /**
     * On Q and later, recording needs the accessibility service to be enabled as well as the
     * record permissions. Below Q, only the permissions count.
     */
    private fun isRecordAvailable(context: Context): Boolean {
        val appAccessibilityEnabled = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WTAccessibilityService.isServiceEnabled(context)
        } else {
            true
        }

        return appAccessibilityEnabled && hasRecordPermissions(context)
    }

    /**
     * On O and later, uses the platform action and package extra. Earlier versions use the same
     * action string with the app_package and app_uid extras. startActivity can throw here, and
     * onNotificationSettingsClick catches that.
     */
    private fun openAppNotificationSettings() {
        val intent = Intent()
        val packageName = activity?.packageName
        // Create intent depending on Android version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        } else {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", activity?.applicationInfo?.uid)
        }

        // Start the intent
        startActivity(intent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = view.context
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.content_background))
    }

    /**
     * Does nothing when the fragment is detached or recording is still unavailable. Otherwise it
     * binds the record items with isEnabled set to true, but only when the audio source item is
     * missing or hidden, so a screen that is already bound is not bound again on each resume.
     */
    private fun refreshRecordSettings() {
        val context = context ?: return
        if (isRecordAvailable(context)) {
            val audioSourcePref = preferenceScreen.findPreference<ListPreference>(context.getString(R.string.audio_source))
            if (audioSourcePref == null || !audioSourcePref.isVisible) {
                initRecordPreferences(preferenceScreen, context, true)
            }
        }
    }

    private fun onEnableRecord() {
        // After the warning has been accepted once, the dialog is skipped and the code goes
        // straight to the permission-checked accessibility settings.
        if (isRecordingPromptShown(preferences)) {
            openAccessibilitySettingsWithPermissionCheck()
        } else {
            // The shown flag is saved only when the user presses yes. Pressing no closes the
            // dialog, and the warning comes back on the next click.
            Dialogs.alert(requireContext(), R.string.record_on_warning) {
                positiveButton(R.string.yes_button_title) {
                    setRecordingPromptShown(preferences, true)
                    this@SettingsFragment.openAccessibilitySettingsWithPermissionCheck()
                }
                negativeButton(R.string.no_button_title) {
                }
            }?.show()
        }
    }

    /**
     * Does nothing without a role manager or a request intent. The request is started from the
     * hosting activity with CALL_SCREEN_ROLE_REQUEST_CODE.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun requestCallScreeningRole(roleManager: RoleManager?) {
        if (roleManager == null) {
            return
        }
        val roleRequestIntent = roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING)
        if (roleRequestIntent != null) {
            activity?.startActivityForResult(roleRequestIntent, CALL_SCREEN_ROLE_REQUEST_CODE)
        }
    }

    /**
     * Opens the payment dialog unless a known current tariff has no alternative. For example, with
     * current id 5 and the list [id 5 changeable, id 7 not changeable], the count is 0 and a
     * message is shown instead. A null or empty list, or no cached tariff, goes straight to the
     * payment dialog.
     */
    override fun onTariffsChanged(tariffs: List<Tariff>?, data: Any?) {
        val currentTariff = tariff
        if (!tariffs.isNullOrEmpty() && currentTariff != null) {
            val currentId = currentTariff.id
            val suitableTariff = tariffs.count {
                it.isChangeable && it.id != currentId
            }

            if (suitableTariff == 0) {
                val message = StringBuilder()
                message.append(getString(R.string.no_sutable_tariff_change_1))
                // The second line of the message is added only when the current tariff itself is
                // changeable.
                if (currentTariff.isChangeable) {
                    message.append('\n')
                    message.append(getString(R.string.no_sutable_tariff_change_2))
                }
                showMessage(this, null, message)
                return
            }
        }

        openPaymentFragment()
    }

    /**
     * Shows or hides the two auto-reject sub-switches together. A missing item is skipped.
     */
    private fun setAutoRejectEnabled(enabled: Boolean) {
        val rejectPrefByCallLog = findPreference<Preference>(getString(R.string.auto_reject_skip_call_log))
        rejectPrefByCallLog?.isVisible = enabled

        val rejectPrefByNotification = findPreference<Preference>(getString(R.string.auto_reject_skip_notification))
        rejectPrefByNotification?.isVisible = enabled
    }

    /**
     * Adds the spinner before the request. The only code here that removes it is hideProgress,
     * which onFragmentStart calls.
     */
    private fun resetAccount() {
        showProgress()
        presenter.resetAccount()
    }

    /**
     * Without a stored token, the user is asked to log in again, OK opens the setup flow, and no
     * connection is made. With a token, the client connects, and only an OK setup result goes on
     * to the details query. Other results and disconnects are only logged.
     */
    private fun setupBillingClient(context: Context) {
        val purchaseToken = securePreferences.getString("7j6Ge9mc", null)
        if (purchaseToken.isNullOrEmpty()) {
            Dialogs.alert(context) {
                setMessage(getString(R.string.purchase_relogin))
                positiveButton(android.R.string.ok) {
                    activityView.openSetupFlow(false, TAG)
                }
                negativeButton(android.R.string.cancel) {
                }
            }.show()

            return
        }

        billingClient.startConnection(
            object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    // The BillingClient is ready. You can query purchases here.
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        logInfo(TAG, logger, "onBillingSetupFinished success")
                        queryPurchaseDetails(billingClient, purchaseToken)
                    } else {
                        logInfo(
                            TAG,
                            logger,
                            "onBillingSetupFinished error = ${billingResult.responseCode}, msg = ${billingResult.debugMessage}}"
                        )
                    }
                }

                override fun onBillingServiceDisconnected() {
                    logError(TAG, logger, null, "onBillingServiceDisconnected()")
                }
            }
        )
    }

    /**
     * Binds the two auto-reject switches, with defaults of true and false. It is called when the
     * call screening role is held, or right after the role is granted.
     */
    private fun initCallScreeningPreferences() {
        val rejectPrefByLog = findPreference<SwitchPreference>(getString(R.string.auto_reject_skip_call_log))
        if (rejectPrefByLog != null) {
            rejectPrefByLog.isChecked = preferences.getBoolean("Gb5FAp2K", true)
            rejectPrefByLog.setOnPreferenceChangeListener { _, newValue ->
                onAutoRejectCallLogChange(newValue)
            }
        }

        val rejectPrefByNotification = findPreference<SwitchPreference>(getString(R.string.auto_reject_skip_notification))
        if (rejectPrefByNotification != null) {
            rejectPrefByNotification.isChecked = preferences.getBoolean("UwnzL4mV", false)
            rejectPrefByNotification.setOnPreferenceChangeListener { _, newValue ->
                onAutoRejectNotificationChange(newValue)
            }
        }
    }

    /**
     * Binds each recording item to its stored value and change listener. isEnabled only makes
     * hidden items visible and never hides them. initCallRecordPreferences passes false, which
     * keeps the current visibility, and refreshRecordSettings passes true.
     */
    private fun initRecordPreferences(screen: PreferenceScreen, context: Context, isEnabled: Boolean) {

        val enableCallRecordPref = screen.findPreference<SwitchPreference>(context.getString(R.string.record_call_setting_on))
        if (enableCallRecordPref != null) {
            // The auto-record switch starts unchecked when nothing is stored, because false is
            // passed as the default.
            val autoRecordEnabled = isAutoRecordEnabled(preferences, context, false)
            enableCallRecordPref.isChecked = autoRecordEnabled

            enableCallRecordPref.setOnPreferenceChangeListener { _, newValue ->
                onRecordEnabledChange(newValue)
            }
            if (isEnabled && !enableCallRecordPref.isVisible) {
                enableCallRecordPref.isVisible = true
            }
        }

        // Send and delete use literal keys instead of string resources. Each click calls the
        // presenter with null data and reports the click as handled.
        val sendRecordsPref = screen.findPreference<Preference>("send_records")
        if (sendRecordsPref != null) {
            if (isEnabled && !sendRecordsPref.isVisible) {
                sendRecordsPref.isVisible = true
            }
            sendRecordsPref.setOnPreferenceClickListener {
                onSendRecordsClick()
                true
            }
        }

        val deleteRecordsPref = screen.findPreference<Preference>("delete_records")
        if (deleteRecordsPref != null) {
            if (isEnabled && !deleteRecordsPref.isVisible) {
                deleteRecordsPref.isVisible = true
            }
            deleteRecordsPref.setOnPreferenceClickListener {
                onDeleteRecordsClick()
                true
            }
        }

        val audioSourcePref = screen.findPreference<ListPreference>(context.getString(R.string.audio_source))
        if (audioSourcePref != null) {
            // The stored int source is written as a string so it can match the list's string entry
            // values. entry is null when no value matches, and then the summary is cleared.
            audioSourcePref.value = "${getRecordSource(preferences)}"
            audioSourcePref.summary = audioSourcePref.entry
            // A non-null choice is parsed back to an int and stored, and returning true lets the
            // list keep it. A null value returns false and the list rejects the change.
            audioSourcePref.setOnPreferenceChangeListener { _, newValue ->
                if (newValue != null) {
                    val mode = "$newValue"
                    setRecordSource(preferences, mode.toInt())

                    // The summary is set from the chosen index because the list's own value and
                    // entry change only after this listener returns true.
                    val position = audioSourcePref.findIndexOfValue(mode)
                    if (position >= 0) {
                        audioSourcePref.summary = audioSourcePref.entries[position]
                    }
                    return@setOnPreferenceChangeListener true
                }
                false
            }

            if (isEnabled && !audioSourcePref.isVisible) {
                audioSourcePref.isVisible = true
            }
        }

        val audioFormatPref = screen.findPreference<ListPreference>(context.getString(R.string.audio_format))
        if (audioFormatPref != null) {
            // The format is stored as the string itself, with no int conversion like the source
            // and mode lists have.
            audioFormatPref.value = getRecordFormat(preferences)
            audioFormatPref.summary = audioFormatPref.entry
            audioFormatPref.setOnPreferenceChangeListener { _, newValue ->
                if (newValue != null) {
                    val format = "$newValue"
                    setRecordFormat(preferences, format)

                    val position = audioFormatPref.findIndexOfValue(format)
                    if (position >= 0) {
                        audioFormatPref.summary = audioFormatPref.entries[position]
                    }
                    return@setOnPreferenceChangeListener true
                }
                false
            }

            if (isEnabled && !audioFormatPref.isVisible) {
                audioFormatPref.isVisible = true
            }
        }

        val recordModePref = screen.findPreference<ListPreference>(context.getString(R.string.record_mode))
        if (recordModePref != null) {
            // This list is backed by getRecordMode and setRecordMode; the int goes
            // through a string the same way as the audio source.
            recordModePref.value = "${getRecordMode(preferences)}"
            recordModePref.summary = recordModePref.entry
            recordModePref.setOnPreferenceChangeListener { _, newValue ->
                if (newValue != null) {
                    val mode = "$newValue"
                    setRecordMode(preferences, mode.toInt())

                    val recordModePosition = recordModePref.findIndexOfValue(mode)
                    if (recordModePosition >= 0) {
                        recordModePref.summary = recordModePref.entries[recordModePosition]
                    }
                    return@setOnPreferenceChangeListener true
                }
                false
            }

            if (isEnabled && !recordModePref.isVisible) {
                recordModePref.isVisible = true
            }
        }

        val recordInCommModePref = screen.findPreference<SwitchPreference>(context.getString(R.string.set_in_comm_mode))
        if (recordInCommModePref != null) {
            // Below Q this switch is always hidden and gets no listener. From Q on, it mirrors
            // isRecordInCommMode.
            if (!isAndroidQOrLater()) {
                recordInCommModePref.isVisible = false
            } else {
                val recordInCommMode = isRecordInCommMode(preferences)
                recordInCommModePref.isChecked = recordInCommMode

                recordInCommModePref.setOnPreferenceChangeListener { _, newValue ->
                    onCommModeChange(newValue)
                }
                if (isEnabled && !recordInCommModePref.isVisible) {
                    recordInCommModePref.isVisible = true
                }
            }
        }

        val recordCallDelayPref = screen.findPreference<ListPreference>(context.getString(R.string.record_call_delay))
        if (recordCallDelayPref != null) {
            val delay = getRecordDelay(preferences)
            // Delay choices are 0 to 4 seconds. The stored value comes from getRecordDelay, and
            // its summary uses the record_delays1 plural plus a fixed postfix.
            val seconds = arrayOf(0, 1, 2, 3, 4)
            // The values are "0" to "4" and the labels are the seconds2 plural for each number, so
            // a list index matches both the value and the label.
            recordCallDelayPref.setEntryValues(seconds.map { "$it" }.toTypedArray())
            recordCallDelayPref.setEntries(seconds.map { resources.getQuantityString(R.plurals.seconds2, it, it) }.toTypedArray())
            // A stored delay outside 0 to 4 matches no entry, but the summary is still built from
            // the stored number.
            recordCallDelayPref.value = "$delay"
            val delaySummary = resources.getQuantityString(R.plurals.record_delays1, delay, delay)
            recordCallDelayPref.summary =
                "$delaySummary. ${
                    resources.getString(R.string.record_call_delay_summary_postfix)
                }"

            recordCallDelayPref.setOnPreferenceChangeListener { _, newValue ->
                onCallDelayChange(recordCallDelayPref, seconds, newValue)
            }

            if (isEnabled && !recordCallDelayPref.isVisible) {
                recordCallDelayPref.isVisible = true
            }
        }

        val deleteShortRecordsPref = screen.findPreference<ListPreference>(context.getString(R.string.delete_short_records))
        if (deleteShortRecordsPref != null) {
            val minLength = getRecordMinLength(preferences)
            // Array(20) gives the values 0 to 19, and plusArrays adds 30, 40, 60 and 90. The
            // labels and values below are both mapped from this one array, so their indexes line
            // up.
            val seconds = Array(20) { i -> i }.plusArrays(arrayOf(30, 40, 60, 90))
            deleteShortRecordsPref.setEntryValues(seconds.map { "$it" }.toTypedArray())
            deleteShortRecordsPref.setEntries(
                seconds.map {
                    // Zero gets the not-defined label instead of a seconds count.
                    if (it == 0) {
                        resources.getString(R.string.delete_short_records_not_defined)
                    } else {
                        resources.getQuantityString(R.plurals.seconds2, it, it)
                    }
                }.toTypedArray()
            )
            deleteShortRecordsPref.value = "$minLength"

            // A stored length of 0 shows the not-defined text. Any other value uses the
            // delete_short_records plural for that number of seconds.
            val summary = if (minLength == 0) {
                resources.getString(R.string.delete_short_records_not_defined)
            } else {
                resources.getQuantityString(R.plurals.delete_short_records, minLength, minLength)
            }
            deleteShortRecordsPref.summary = summary

            deleteShortRecordsPref.setOnPreferenceChangeListener { _, newValue ->
                onDeleteShortChange(deleteShortRecordsPref, seconds, newValue)
            }

            if (isEnabled && !deleteShortRecordsPref.isVisible) {
                deleteShortRecordsPref.isVisible = true
            }
        }

        val deleteOldRecordsPref = screen.findPreference<ListPreference>(context.getString(R.string.delete_old_records))
        if (deleteOldRecordsPref != null) {
            // titles and values are built as parallel lists, so index i in one matches index i in
            // the other. Each value is a duration in milliseconds, and 0 means records are never
            // deleted by age.
            val titles = mutableListOf<String>()
            val values = mutableListOf<Long>()
            values.add(0L)
            titles.add(resources.getString(R.string.delete_old_records_not_defined))
            // 86_400_000 is 24 × 3600 × 1000, one day. The later values are multiples of it: 3, 5,
            // 7, 14, 30, 90, 182 and 365 days.
            values.add(86_400_000L)
            titles.add(resources.getQuantityString(R.plurals.days, 1, 1))
            values.add(259_200_000L)
            titles.add(resources.getQuantityString(R.plurals.days, 3, 3))
            values.add(432_000_000L)
            titles.add(resources.getQuantityString(R.plurals.days, 5, 5))
            values.add(604_800_000L)
            titles.add(resources.getQuantityString(R.plurals.weeks, 1, 1))
            values.add(1_209_600_000L)
            titles.add(resources.getQuantityString(R.plurals.weeks, 2, 2))
            values.add(2_592_000_000L)
            titles.add(resources.getQuantityString(R.plurals.months, 1, 1))
            values.add(7_776_000_000L)
            titles.add(resources.getQuantityString(R.plurals.months, 3, 3))
            values.add(15_724_800_000L)
            titles.add(resources.getString(R.string.half_year))
            values.add(31_536_000_000L)
            titles.add(resources.getQuantityString(R.plurals.years, 1, 1))

            val maxAge = getRecordMaxAge(preferences)

            deleteOldRecordsPref.setEntries(titles.toTypedArray())
            deleteOldRecordsPref.setEntryValues(values.map { "$it" }.toTypedArray())

            // A stored age that is not one of the listed values leaves the summary as it was.
            when {
                maxAge == 0L -> deleteOldRecordsPref.summary = resources.getString(R.string.delete_old_records_not_defined)
                else -> {
                    val index = values.indexOf(maxAge)
                    if (index >= 0) {
                        deleteOldRecordsPref.summary = resources.getString(R.string.delete_old_records_summary, titles[index])
                    }
                }
            }

            // The titles list is passed to the handler, which builds the summary for the chosen
            // index.
            deleteOldRecordsPref.setOnPreferenceChangeListener { _, newValue ->
                onDeleteOldChange(deleteOldRecordsPref, titles, newValue)
            }

            if (isEnabled && !deleteOldRecordsPref.isVisible) {
                deleteOldRecordsPref.isVisible = true
            }
        }

        // The loudness slider is bound only while isRecordingEnabled is true. Its range is 0..255,
        // read from and written via the RecordLoudness accessors.
        if (isRecordingEnabled(context, preferences)) {
            // SeekBarPreference delivers Int values, and onLoudnessChange also accepts other types
            // by parsing their string form.
            val loudnessPref = screen.findPreference<SeekBarPreference>(context.getString(R.string.loudness_level))
            loudnessPref?.let { pref ->
                pref.min = 0
                pref.max = 255
                pref.value = getRecordLoudness(preferences)

                pref.setOnPreferenceChangeListener { _, newValue ->
                    onLoudnessChange(newValue)
                }

                if (isEnabled && !pref.isVisible) {
                    pref.isVisible = true
                }
            }
        }
    }

    /**
     * Shares the packed log file as a zip through a share intent started from the activity. If the
     * fragment is detached, nothing happens.
     */
    override fun onSendLogs(file: File, data: Any?) {
        activity
                ?.let { context ->
                    val shareIntent = LogSetup.createShareIntent(
                        context,
                        "application/zip",
                        "com.almelia",
                        context.getString(R.string.send_logs_title),
                        file
                    )

                    context.startActivity(shareIntent)
                }
    }

    /**
     * Reports the failure to the activity with this fragment's log tag and the same data.
     */
    override fun onSendFailed(data: Any?) {
        dismissProgress(data)
        activityView.onRequestFailed(getLogTag(), data)
    }

    /**
     * Binds the general switches and number fields to their stored keys and defaults. It then sets
     * up call screening by API level and role state, the tariff items, version info, the recording
     * category, and the link items.
     */
    override fun initPreferences(screen: PreferenceScreen) {
        val ignoreContactsPref = screen.findPreference<SwitchPreference>(getString(R.string.ignore_contacts_book_calls))

        if (ignoreContactsPref != null) {
            ignoreContactsPref.isChecked = preferences.getBoolean("3VoldTz1", false)
            ignoreContactsPref.setOnPreferenceChangeListener { _, newValue ->
                onIgnoreContactsChange(newValue)
            }
        }

        val showButtonsPref = screen.findPreference<SwitchPreference>(getString(R.string.show_buttons_on_call))
        if (showButtonsPref != null) {
            showButtonsPref.isChecked = preferences.getBoolean("3V7ldTC1", false)
            showButtonsPref.setOnPreferenceChangeListener { _, newValue ->
                onShowButtonsChange(newValue)
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Uses the cached role manager, or gets the system service and caches it when the
            // lookup succeeds.
            screen.findPreference<Preference>(getString(R.string.call_screening_on))?.let { pref ->
                val roleManager = roleManager ?: pref.context.getSystemService(RoleManager::class.java)
                            ?.also { roleManager = it }

                // If the role is held, the request item is hidden and the auto-reject switches are
                // bound. If the role is not held, the sub-switches are hidden and a click on the
                // item requests the role. If the role is unavailable, the item's whole parent
                // group is hidden.
                if (roleManager?.isRoleAvailable(RoleManager.ROLE_CALL_SCREENING) == true) {
                    if (roleManager.isRoleHeld(RoleManager.ROLE_CALL_SCREENING)) {
                        pref.isVisible = false
                        initCallScreeningPreferences()
                    } else {
                        setAutoRejectEnabled(false)
                        pref.setOnPreferenceClickListener {
                            requestCallScreeningRole(roleManager)
                            true
                        }
                    }
                } else {
                    pref.parent?.isVisible = false
                }
            }
        } else {
            // Below Q, the whole call screening group is hidden.
            screen.findPreference<PreferenceCategory>(getString(R.string.call_screening_group))?.isVisible = false
        }

        // When tariffs are disabled, null is passed on, which hides the tariff and cancel items.
        val tariff = if (BuildFlags.isTariffsEnabled()) {
            presenter.getTariff(false)
        } else {
            null
        }

        updateTariffPreferences(tariff)

        val rejectDelayPref = screen.findPreference<EditTextPreference>(getString(R.string.reject_not_phonebook_calls_delay))
        val rejectOnCallPref = screen.findPreference<SwitchPreference>(getString(R.string.reject_not_phonebook_calls))

        // The delay field is visible only while the reject switch is checked, and
        // onRejectNotPhonebookCallsChange keeps them in step.
        if (rejectOnCallPref != null) {
            val checked = preferences.getBoolean("Bm5Yj59t", false)
            rejectOnCallPref.isChecked = checked
            if (rejectDelayPref != null) {
                rejectDelayPref.isVisible = checked
            }

            rejectOnCallPref.setOnPreferenceChangeListener { _, newValue ->
                onRejectNotPhonebookCallsChange(rejectDelayPref, newValue)
            }
        }

        val autoBlockSpamPref = screen.findPreference<SwitchPreference>(getString(R.string.auto_block_spam_call))
        if (autoBlockSpamPref != null) {
            autoBlockSpamPref.isChecked = preferences.getBoolean("6V7ldTy1", true)
            autoBlockSpamPref.setOnPreferenceChangeListener { _, newValue ->
                onAutoBlockSpamChange(newValue)
            }
        }

        val handleMissedPref = screen.findPreference<SwitchPreference>(getString(R.string.handle_missed_calls))
        if (handleMissedPref != null) {
            handleMissedPref.isChecked = preferences.getBoolean("MiN_KxTl", true)

            handleMissedPref.setOnPreferenceChangeListener { _, newValue ->
                onHandleMissedChange(newValue)
            }
        }

        val callActivityDelayPref = screen.findPreference<EditTextPreference>(getString(R.string.call_activity_delay))
        if (callActivityDelayPref != null) {
            // The field gets a digits filter with allowZero true and a maximum length of 5.
            setupTextFilter(callActivityDelayPref, true, 5)
            // Stored as a Long in milliseconds with a default of 900. It is converted to Int only
            // to choose the plural form.
            val delay = preferences.getLong("2Wo8dTz7", 900L)
            val delayMsec = delay.toInt()
            callActivityDelayPref.summary = resources.getQuantityString(R.plurals.mseconds, delayMsec, delayMsec)
            callActivityDelayPref.text = delay.toString()

            callActivityDelayPref.setOnPreferenceChangeListener { preference, newValue ->
                onCallActivityDelayChange(preference, newValue)
            }
        }

        val callLiveTimePref = screen.findPreference<EditTextPreference>(getString(R.string.cache_ring_live_time))
        if (callLiveTimePref != null) {
            // The cache lifetimes are in days, with allowZero false and up to 4 digits. The
            // defaults are 20 days here and 45 days below.
            setupTextFilter(callLiveTimePref, false, 4)

            val liveTime = preferences.getLong("mA93jJTZ", 20L)
            val liveDays = liveTime.toInt()
            callLiveTimePref.summary = resources.getQuantityString(R.plurals.days, liveDays, liveDays)
            callLiveTimePref.text = liveTime.toString()

            callLiveTimePref.setOnPreferenceChangeListener { preference, newValue ->
                onCacheRingTimeChange(preference, newValue)
            }
        }

        val appLiveTimePref = screen.findPreference<EditTextPreference>(getString(R.string.cache_app_live_time))
        if (appLiveTimePref != null) {
            setupTextFilter(appLiveTimePref, false, 4)

            val liveTime = preferences.getLong("NAm3U9jt", 45L)
            val liveDays = liveTime.toInt()
            appLiveTimePref.summary = resources.getQuantityString(R.plurals.days, liveDays, liveDays)
            appLiveTimePref.text = liveTime.toString()

            appLiveTimePref.setOnPreferenceChangeListener { preference, newValue ->
                onCacheAppTimeChange(preference, newValue)
            }
        }

        if (rejectDelayPref != null) {
            // The reject delay is stored as an Int number of seconds with a default of 0. Its
            // filter is set up here, separately from the switch handled earlier.
            val rejectDelaySec = preferences.getInt("3Wo9dTz7", 0)
            setupTextFilter(rejectDelayPref, true, 4)
            rejectDelayPref.summary = resources.getQuantityString(R.plurals.seconds, rejectDelaySec, rejectDelaySec)
            rejectDelayPref.text = rejectDelaySec.toString()

            rejectDelayPref.setOnPreferenceChangeListener { preference, newValue ->
                onRejectDelayChange(preference, newValue)
            }
        }

        val context = screen.context
        // The version summary is the versionName, then " dev" in dev builds, then " debug " and
        // the current time in debug builds. Any exception during the lookup is printed and leaves
        // the summary unset.
        try {
            val pInfo = context.packageManager?.getPackageInfo(context.packageName, 0)
            var pVersion = pInfo?.versionName ?: ""
            if (BuildFlags.isDev()) {
                pVersion += " dev"
            }
            if (BuildFlags.isDebug()) {
                pVersion += " debug " + dateFormat.format(Date())
            }
            screen.findPreference<Preference>("app_versionName")?.summary = pVersion
        } catch (e: Exception) {
            e.printStackTrace()
        }

        screen.findPreference<Preference>("os_version")?.summary = DeviceInfo.osVersion()
        screen.findPreference<Preference>("os_api")?.summary = Build.VERSION.SDK_INT.toString()

        // These three items are hidden unconditionally by this method.
        screen.findPreference<Preference>("send_logs")?.isVisible = false
        screen.findPreference<Preference>("test_push_subs")?.isVisible = false
        screen.findPreference<Preference>("send_push_subs")?.isVisible = false

        initCallRecordPreferences(screen, context)

        val additionalSettings = screen.findPreference<Preference>("additional_settings")
        if (additionalSettings != null) {
            // The additional settings item is kept with a click handler only when
            // AdditionalSettings.isAvailable(false) is true; otherwise it is hidden.
            if (AdditionalSettings.isAvailable(false)) {
                additionalSettings.setOnPreferenceClickListener {
                    onAdditionalSettingsClick(it)
                }
            } else {
                additionalSettings.isVisible = false
            }
        }

        val notificationSettingsPrefs = screen.findPreference<Preference>(getString(R.string.button_notification_settings))
        if (notificationSettingsPrefs != null) {
            notificationSettingsPrefs.setOnPreferenceClickListener {
                onNotificationSettingsClick(it)
            }
        }

        // The link items open URLs through the host activity, and only when that activity
        // implements UrlOpener; otherwise the click does nothing but still counts as handled.
        screen.findPreference<Preference>(getString(R.string.preferences_exit))
                ?.setOnPreferenceClickListener {
                    onExitClick(it)
                }
        screen.findPreference<Preference>("home_page")
                ?.setOnPreferenceClickListener {
                    onHomePageClick(it)
                }
        screen.findPreference<Preference>("license")
                ?.setOnPreferenceClickListener {
                    onLicenseClick(it)
                }
        screen.findPreference<Preference>("private_policy")
                ?.setOnPreferenceClickListener {
                    onPrivacyPolicyClick(it)
                }
    }

    override fun onPurchasesUpdated(
        result: BillingResult,
        purchases: List<Purchase>?
    ) {
        // Removes the listener first, so each launched billing flow delivers its update to this
        // fragment only once.
        purchasesUpdatedListenerImpl.removeListener(this)

        // An OK result with a list acknowledges each purchase. A user cancel does nothing. Every
        // other case, including OK with a null list, shows the error toast with the debug message.
        if (result.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            purchases.forEach { acknowledgePurchase(it) }
        } else if (result.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // handle canceled
        } else {
            // handle error
            showToast(this, getString(R.string.purchase_error, result.debugMessage))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // A granted role hides the request item, binds the auto-reject switches and shows
            // them. A refused role changes nothing.
            CALL_SCREEN_ROLE_REQUEST_CODE -> {
                // Your app is now the call screening app
                if (resultCode == Activity.RESULT_OK) {
                    findPreference<Preference>(getString(R.string.call_screening_on))
                            ?.isVisible = false

                    initCallScreeningPreferences()
                    setAutoRejectEnabled(true)
                } else {
                    // Your app is not the call screening app
                }
            }

            ACCESSIBILITY_SETTINGS_REQUEST_CODE -> {
                // The counter is used up in onResume, which checks recording availability again.
                // Super is called after the when block for every request code.
                pendingRefresh = 3
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Removes the spinner and then restarts the host activity. If the fragment is detached, only
     * the spinner is removed.
     */
    override fun onFragmentStart() {
        hideProgress()

        val activity = activity ?: return
        AppRestarter.restartActivity(activity)
    }

    /**
     * On Q and later, opens the accessibility settings for a result, so that the return sets
     * pendingRefresh; a failure to open them is only logged. Below Q, availability depends only on
     * permissions, so the enable item is hidden and the record items are refreshed at once.
     */
    fun openAccessibilitySettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                val intent = AccessibilitySettings.createIntent()
                startActivityForResult(intent, ACCESSIBILITY_SETTINGS_REQUEST_CODE)
            } catch (e: Throwable) {
                Log.e(TAG, "getAccessibilityServiceSettingsIntent error", e)
            }
        } else {
            preferenceScreen.findPreference<Preference>(getString(R.string.record_call_setting_enable))?.isVisible = false
            refreshRecordSettings()
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super and before the event bus registration. Registering can
        // deliver the sticky OnChangeTariffEvent at once, and that handler uses the injected
        // presenter.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        EventBusRegistry.register(this)
    }

    private fun acknowledgePurchase(purchase: Purchase) {
        // Skips purchases that are not in the purchased state or are already acknowledged, logging
        // each case.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            logInfo(TAG, logger, "not purchased = ${purchase.orderId}")
            return
        }

        if (purchase.isAcknowledged) {
            logInfo(TAG, logger, "already Acknowledged = ${purchase.orderId}")
            return
        }

        logInfo(TAG, logger, "acknowledgePurchase, purchase = ${purchase.orderId}")

        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        // Only an OK acknowledgement goes on to presenter.confirmPurchase. Other results are only
        // logged.
        billingClient.acknowledgePurchase(acknowledgePurchaseParams) { result: BillingResult ->
            logInfo(TAG, logger, "acknowledgePurchase, responseCode = ${result.responseCode} order = ${purchase.orderId} message = ${result.debugMessage}")

            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                presenter.confirmPurchase(purchase)
            } else {
                logInfo(TAG, logger, "acknowledgePurchase error = ${result.responseCode}, msg = ${result.debugMessage}}")
            }
        }
    }

    /**
     * Removes the view with the progress id from the container, and only when the container is a
     * FrameLayout. This is the same place where showProgress adds the spinner.
     */
    private fun hideProgress() {
        activity
                ?.findViewById<View>(R.id.container)
                ?.run {
                    (this as? FrameLayout)?.let { layout ->
                        layout.findViewById<View>(R.id.progress)?.let {
                            layout.removeView(it)
                        }
                    }
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onCreateOptionsMenu below to run.
        setHasOptionsMenu(true)
    }

    /**
     * Does nothing if the category is missing, and removes it when recording is unsupported.
     * Otherwise it binds the items when recording is available, or hides every item in the
     * category when it is not, and then sets up the enable item.
     */
    private fun initCallRecordPreferences(screen: PreferenceScreen, context: Context) {
        val groupPref = screen.findPreference<PreferenceCategory>(getString(R.string.record_call_settings_category))
            ?: return

        // When isRecordingUnsupported() returns true, the whole record category is removed and
        // nothing below runs.
        if (isRecordingUnsupported()) {
            // весь раздел не поддерживается
            screen.removePreference(groupPref)
            return
        } else {
            val available = isRecordAvailable(context)
            if (available) {
                initRecordPreferences(screen, context, false)
            } else {
                // Hides each direct child of the category one by one.
                for (i in 0 until groupPref.preferenceCount) {
                    groupPref.getPreference(i)
                        .isVisible = false
                }
            }

            screen.findPreference<Preference>(getString(R.string.record_call_setting_enable))?.let {
                // On Q and later, the enable item is always visible. Below Q, it is hidden only
                // when recording is available and the warning was accepted; otherwise it is shown
                // with an empty summary.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    it.isVisible = true
                } else if (available && isRecordingPromptShown(preferences)) {
                    it.isVisible = false
                } else {
                    it.isVisible = true
                    it.summary = ""
                }

                it.setOnPreferenceClickListener {
                    onEnableRecord()
                    true
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes any items already in the menu before super is called.
        menu.clear()
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Adds a centered ProgressBar with the progress id to the container when it is a FrameLayout,
     * so that hideProgress can find it by that id.
     */
    private fun showProgress() {
        activity
                ?.findViewById<View>(R.id.container)
                ?.run {
                    val frameLayout = this as? FrameLayout ?: return
                    val progress = ProgressBar(activity)
                    val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER)

                    progress.id = R.id.progress
                    frameLayout.addView(progress, params)
                }
    }

    override fun onRecordsDeleted() {
        showToastFromResource(this, R.string.records_deleted)
    }

    override fun onPurchaseError(purchase: Purchase, e: Throwable) {
        showToast(this, getString(R.string.purchase_error, e.message))
    }

    /**
     * Queries the subscription details, then launches the billing flow for the entry whose sku
     * equals the literal below. The fragment is registered as a purchase listener just before the
     * launch. A non-OK result or an empty list is only logged.
     */
    private fun queryPurchaseDetails(billingClient: BillingClient, purchaseToken: String?) {
        purchasesUpdatedListenerImpl.querySubscriptionDetails(billingClient) { result, skuDetailsList ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                if (!skuDetailsList.isNullOrEmpty()) {
                    logInfo(TAG, logger, "skuDetailsList: $skuDetailsList")
                    for (skuDetails in skuDetailsList) {
                        logInfo(TAG, logger, "sku = ${skuDetails.sku}, description = ${skuDetails.description}, extId set = ${!purchaseToken.isNullOrEmpty()}")

                        if (skuDetails.sku == "com.almelia.test_susbsription") {
                            val billingFlowParamsBuilder = BillingFlowParams.newBuilder()
                                .run {
                                    if (purchaseToken.isNullOrEmpty()) {
                                        this
                                    } else {
                                        setObfuscatedAccountId(purchaseToken)
                                    }
                                }
                                .setSkuDetails(skuDetails)

                            // A detached fragment returns from the whole callback, so any later
                            // details entries are skipped too.
                            val activity = activity ?: return@querySubscriptionDetails
                            purchasesUpdatedListenerImpl.addListener(this)

                            billingClient.launchBillingFlow(activity, billingFlowParamsBuilder.build())
                        }
                    }
                } else {
                    logInfo(TAG, logger, "skuDetailsList is empty")
                }
            } else {
                logError(TAG, logger, null, "querySkuDetailsAsync error, response code = ${result.responseCode}, message = ${result.debugMessage} ")
            }
        }
    }

    /**
     * Turns off recurrence through the presenter, with the fragment's lifecycle scope.
     */
    private fun onManageSubscription(context: Context) {
        presenter.disableRecurrent(lifecycleScope)
    }

    private fun dismissProgress(data: Any?) {
    }

    private fun onSubscribeRequest(context: Context) {
        // Requests the tariff list through the presenter, with null data.
        presenter.getTariffs(lifecycleScope, null)
    }

    private fun onSendRecordsClick() {
        presenter.packRecords(null)
    }

    /**
     * Each time the dialog's EditText is bound, it gets the phone keypad and the digits filter.
     * The cursor is moved to the end of the text 100 ms later, which runs after the current
     * binding step; nothing happens for empty text.
     */
    private fun setupTextFilter(preference: EditTextPreference, allowZero: Boolean, maxLength: Int) {
        preference.setOnBindEditTextListener { editText ->
            editText.inputType = InputType.TYPE_CLASS_PHONE
            editText.filters = arrayOf<InputFilter>(DigitsInputFilter(allowZero, maxLength))
            // move the cursor to the end of the current value
            editText.postDelayed({
                val length = editText.text.length
                if (length > 0) {
                    editText.setSelection(length)
                }
            }, 100L)
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences)
    }

    private fun onHelpClick() {
        (activity as? UrlOpener)?.openUrl(AdditionalSettings.getUrl())
    }

    private fun onDeleteRecordsClick() {
        presenter.deleteRecords(null)
    }

    fun getLogTag(): String = TAG

    override fun onPurchaseConfirmed(purchase: Purchase) {
        showToastFromResource(this, R.string.purchase_confirmed)
    }

    fun requestPermissionsCheck() {
        checkPermissions()
    }

    /**
     * The subscription is sticky, so an event posted before onAttach registered the fragment is
     * still delivered at registration. POSTING runs the handler on the thread that posted the
     * event.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    @Suppress("unused")
    fun onOnChangeTariffEvent(event: OnChangeTariffEvent) {
        presenter.syncTariff(lifecycleScope)
    }

    /**
     * Shows the payment fragment as a dialog on the parent fragment manager.
     */
    private fun openPaymentFragment() {
        val newFragment = PaymentFragment()

        newFragment.show(parentFragmentManager, PaymentFragment.TAG)
    }

    override fun onPurchaseErrorWithCode(purchase: Purchase, responseCode: Int?, errorMessage: String?) {
        showToast(this, getString(R.string.purchase_error_with_code, responseCode, errorMessage))
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onAdditionalSettingsClick(pref: Preference): Boolean {
        onHelpClick()
        return true
    }

    /**
     * Returns false and logs the error when opening the notification settings throws, for example
     * when no activity handles the intent.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onNotificationSettingsClick(pref: Preference): Boolean {
        return try {
            openAppNotificationSettings()
            true
        } catch (e: Throwable) {
            logError(TAG, logger, e, "open notificationSettings")
            false
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onSyncClick(pref: Preference): Boolean {
        presenter.syncTariff(lifecycleScope)
        return true
    }

    /**
     * The summary is updated first. An empty URL or the same URL returns true without a restart;
     * any other URL is stored and the app is restarted so that it takes effect.
     */
    private fun onApiUrlChange(pref: Preference, newValue: Any?): Boolean {
        val apiUrl = "$newValue"
        pref.summary = apiUrl

        if (apiUrl.isNullOrEmpty() || storage.apiUrl == apiUrl) {
            return true
        }

        storage.setApiUrl(apiUrl)
        AppRestarter.restartApp(activity)

        return true
    }

    /**
     * The account is reset only after OK is pressed in the confirmation dialog.
     */
    private fun onExitClick(pref: Preference): Boolean {
        Dialogs.alert(pref.context) {
            setTitle(getString(R.string.app_exit_question))
            positiveButton(android.R.string.ok) {
                resetAccount()
            }
            negativeButton(android.R.string.cancel) {
            }
        }.show()

        return true
    }

    private fun onHomePageClick(pref: Preference): Boolean {
        (activity as? UrlOpener)?.openUrl(pref.context.getString(R.string.home_page))
        return true
    }

    private fun onLicenseClick(pref: Preference): Boolean {
        (activity as? UrlOpener)?.openUrl(pref.context.getString(R.string.license))
        return true
    }

    private fun onPrivacyPolicyClick(pref: Preference): Boolean {
        (activity as? UrlOpener)?.openUrl(pref.context.getString(R.string.private_policy))
        return true
    }

    private fun onSubscribeClick(pref: Preference): Boolean {
        onSubscribeRequest(pref.context)
        return true
    }

    private fun onCancelSubscriptionClick(pref: Preference): Boolean {
        onManageSubscription(pref.context)
        return true
    }

    /**
     * The plain switch handlers cast newValue to Boolean, so a non-Boolean value throws. They
     * write under the same key the bind step reads, with apply, and return true so the switch
     * shows the new state.
     */
    private fun onAutoBlockSpamChange(newValue: Any?): Boolean {
        val autoBlockSpam = newValue as Boolean
        preferences
                .edit()
                .putBoolean("6V7ldTy1", autoBlockSpam)
                .apply()

        return true
    }

    private fun onHandleMissedChange(newValue: Any?): Boolean {
        val handleMissed = newValue as Boolean
        preferences
                .edit()
                .putBoolean("MiN_KxTl", handleMissed)
                .apply()

        return true
    }

    private fun onAutoRejectNotificationChange(newValue: Any?): Boolean {
        preferences
                .edit()
                .putBoolean("UwnzL4mV", newValue as Boolean)
                .apply()

        return true
    }

    private fun onAutoRejectCallLogChange(newValue: Any?): Boolean {
        preferences
                .edit()
                .putBoolean("Gb5FAp2K", newValue as Boolean)
                .apply()

        return true
    }

    private fun onShowButtonsChange(newValue: Any?): Boolean {
        preferences
                .edit()
                .putBoolean("3V7ldTC1", newValue as Boolean)
                .apply()

        return true
    }

    /**
     * A non-Boolean value falls back to false here instead of throwing.
     */
    private fun onRecordEnabledChange(newValue: Any?): Boolean {
        val autoRecordEnabled = newValue as? Boolean ?: false
        setAutoRecordEnabled(preferences, autoRecordEnabled)

        return true
    }

    /**
     * The new string is parsed to an int and stored. Because the entry values were built from
     * seconds in order, the found position indexes seconds directly; for example, "3" gives
     * position 3, seconds[3] is 3, and the record_delays1 plural is used for 3.
     */
    private fun onCallDelayChange(recordCallDelayPref: ListPreference, seconds: Array<Int>, newValue: Any?): Boolean {
        if (newValue == null) {
            return false
        }
        val delayValue = "$newValue"
        setRecordDelay(preferences, delayValue.toInt())

        val position = recordCallDelayPref.findIndexOfValue(delayValue)
        if (position >= 0) {
            val delay = seconds[position]
            val delaySummary = resources.getQuantityString(R.plurals.record_delays1, delay, delay)
            recordCallDelayPref.summary =
                "$delaySummary. ${
                    resources.getString(R.string.record_call_delay_summary_postfix)
                }"
        }

        return true
    }

    /**
     * SeekBarPreference passes an Int. Any other non-null value is parsed from its string form,
     * and null is rejected.
     */
    private fun onLoudnessChange(newValue: Any?): Boolean {
        if (newValue != null) {
            val loudness = when (newValue) {
                is Int -> newValue
                else -> "$newValue".toInt()
            }

            setRecordLoudness(preferences, loudness)

            return true
        }
        return false
    }

    /**
     * As in onCallDelayChange, the position indexes the seconds array the values were built from.
     * For example, "5" gives position 5 and the plural for 5, and "0" gives the not-defined text.
     */
    private fun onDeleteShortChange(deleteShortRecordsPref: ListPreference, seconds: Array<Int>, newValue: Any?): Boolean {
        if (newValue == null) {
            return false
        }

        val delay = "$newValue"
        setRecordMinLength(preferences, delay.toInt())
        val position = deleteShortRecordsPref.findIndexOfValue(delay)
        if (position >= 0) {
            val delayPostfix = seconds[position]
            val summary = when (delayPostfix) {
                0 -> resources.getString(R.string.delete_short_records_not_defined)
                else -> {
                    resources.getQuantityString(
                        R.plurals.delete_short_records,
                        delayPostfix,
                        delayPostfix
                    )
                }
            }
            deleteShortRecordsPref.summary = summary
        }

        return true
    }

    /**
     * Position 0 is the 0L not-defined entry. Other positions index the parallel titles list; for
     * example, "604800000" gives position 4, the one-week label.
     */
    private fun onDeleteOldChange(preference: ListPreference, titles: MutableList<String>, newValue: Any?): Boolean {
        if (newValue == null) {
            return false
        }

        val delay = "$newValue"
        setRecordMaxAge(preferences, delay.toLong())
        val position = preference.findIndexOfValue(delay)
        if (position >= 0) {
            val summary = if (position == 0) {
                resources.getString(R.string.delete_old_records_not_defined)
            } else {
                val delayPostfix = titles[position]
                resources.getString(
                    R.string.delete_old_records_summary,
                    delayPostfix
                )
            }

            preference.summary = summary
        }

        return true
    }

    /**
     * Text that cannot be parsed falls back to 45 days, the same as the bind default. The summary
     * is updated before the value is stored.
     */
    private fun onCacheAppTimeChange(preference: Preference, newValue: Any): Boolean {
        val appLiveTime = "$newValue".toLongOrNull() ?: 45L
        val liveDays = appLiveTime.toInt()

        preference.summary = resources.getQuantityString(R.plurals.days, liveDays, liveDays)

        preferences
                .edit()
                .putLong("NAm3U9jt", appLiveTime)
                .apply()

        return true
    }

    /**
     * Text that cannot be parsed falls back to 20 days, the same as the bind default for this key.
     */
    private fun onCacheRingTimeChange(preference: Preference, newValue: Any): Boolean {
        val ringLiveTime = "$newValue".toLongOrNull() ?: 20L
        val liveDays = ringLiveTime.toInt()

        preference.summary = resources.getQuantityString(R.plurals.days, liveDays, liveDays)

        preferences
                .edit()
                .putLong("mA93jJTZ", ringLiveTime)
                .apply()

        return true
    }

    private fun onIgnoreContactsChange(newValue: Any): Boolean {
        preferences
                .edit()
                .putBoolean("3VoldTz1", newValue as Boolean)
                .apply()

        return true
    }

    /**
     * Text that cannot be parsed falls back to 900 ms, the bind default. The Long is converted to
     * Int only to choose the plural form.
     */
    private fun onCallActivityDelayChange(preference: Preference, newValue: Any): Boolean {
        val callActivityDelay = "$newValue".toLongOrNull() ?: 900L
        val delayMsec = callActivityDelay.toInt()

        preference.summary = resources.getQuantityString(R.plurals.mseconds, delayMsec, delayMsec)

        preferences
                .edit()
                .putLong("2Wo8dTz7", callActivityDelay)
                .apply()

        return true
    }

    private fun onCommModeChange(newValue: Any?): Boolean {
        setRecordInCommMode(
            preferences,
            newValue as? Boolean ?: false
        )

        return true
    }

    /**
     * Text that cannot be parsed becomes 0 seconds, and the value is stored as an Int.
     */
    private fun onRejectDelayChange(preference: Preference, newValue: Any): Boolean {
        val delay = "$newValue".toIntOrNull() ?: 0

        preference.summary = resources.getQuantityString(R.plurals.seconds, delay, delay)

        preferences
                .edit()
                .putInt("3Wo9dTz7", delay)
                .apply()

        return true
    }

    /**
     * Shows the delay field exactly while calls outside the phone book are rejected, and stores
     * the switch state.
     */
    private fun onRejectNotPhonebookCallsChange(delayPref: EditTextPreference?, newValue: Any): Boolean {
        val checked = newValue as Boolean
        delayPref?.isVisible = checked

        preferences
                .edit()
                .putBoolean("Bm5Yj59t", checked)
                .apply()

        return true
    }

    companion object {
        private const val TAG = "SettingsFragment"
        /**
         * The two request codes tell the call screening result apart from the accessibility
         * settings result in onActivityResult.
         */
        private const val CALL_SCREEN_ROLE_REQUEST_CODE: Int = 13242
        private const val ACCESSIBILITY_SETTINGS_REQUEST_CODE: Int = 13243
    }
}
