/*
 * Runs a setup wizard that walks the user through phone, call log and contacts runtime
 * permissions, then a chain of checker pages for system settings, and finally hands a mode value
 * back to the router. One shared state value drives it: showState draws the page for a state and
 * records it, and the next button calls advance, which either moves from Intro or asks for what
 * the current page needs. Runtime permission steps are resolved by the getPhoneStateStep,
 * getCallLogStep and getContactsStep chain, and checker steps by findFirstUnsatisfiedState.
 * Results from settings screens return through onActivityResult to whichever checker startChecker
 * stored as pending.
 */
package com.almelia.ui.setup.permissionsFragment

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.almelia.R

import unnamed.Checker
import unnamed.AutoStartPowerConfigChecker
import unnamed.BaseFragment
import unnamed.BatteryOptimizationChecker
import unnamed.CallScreeningServiceChecker
import unnamed.DeviceSpecificChecker
import unnamed.NeedDrawOverlaysChecker
import unnamed.AllowNotificationChecker
import unnamed.PermissionGrants
import unnamed.PermissionsPresenter
import unnamed.Router
import unnamed.XiaomiChecker
import unnamed.onRequestPermissionsResult
import unnamed.requestAnswerCallPermission
import unnamed.requestCallLogPermission
import unnamed.requestContactsPermission
import unnamed.requestPhoneCallPermissions
import unnamed.requestPhoneStatePermission

class PermissionsFragment : BaseFragment() {
    @Suppress("ReturnCount")
    enum class State(val v: Int) {
        Intro(0),
        GetReadPhoneStatePermissions(1),
        GetReadCallLogsPermissions(2),
        GetReadContactsPermissions(3),
        DrawOverlays(4),
        BatteryOptimization(5),
        AutoStartChecker(6),
        AllowNotificationChecker(7),
        XiaomiChecker(8),
        DeviceSpecificChecker(9),
        CallScreeningService(10),
        Finish(11);

        companion object {
            @Suppress("ComplexMethod", "MagicNumber")
            @JvmStatic
            fun fromInt(value: Int, default: State): State {
                // Finds the first constant whose v equals the value. An unknown code, such as -1
                // or 12, returns the given default instead of throwing.
                return values().firstOrNull { it.v == value } ?: default
            }
        }
    }

    /**
     * Each checker is built lazily on first use and then kept for the life of the fragment, so
     * pendingChecker and checkerForStates always point at these same instances.
     */
    val drawOverlaysChecker by lazy { NeedDrawOverlaysChecker() }
    val batteryOptimizationChecker by lazy { BatteryOptimizationChecker() }
    val callScreeningServiceChecker by lazy { CallScreeningServiceChecker() }
    val autoStartChecker by lazy { AutoStartPowerConfigChecker() }
    val allowNotificationChecker by lazy { AllowNotificationChecker() }
    val deviceSpecificChecker by lazy { DeviceSpecificChecker() }
    val xiaomiChecker by lazy { XiaomiChecker() }
    /**
     * Must be assigned before advance reaches Finish, before finishSetup, and before a license or
     * policy link is tapped; reading it unassigned throws.
     */
    lateinit var activityView: Router
    /**
     * Set only by startChecker just before a checker request, so onActivityResult knows which
     * checker to hand the result to.
     */
    protected var pendingChecker: Checker? = null
    /**
     * Must be assigned before refreshState is called.
     */
    lateinit var presenter: PermissionsPresenter
    /**
     * Read from the "mode" argument in onCreateView; stays 0 when no arguments are given.
     */
    private var mode = 0
    var state: State = State.Intro
    /**
     * Set only through newInstance and not stored in arguments, so an instance recreated by the
     * system starts with this false.
     */
    private var restoring = false
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results with request code 5469 are routed to the pending checker; every other code
        // goes to super. Nothing happens if the activity or the pending checker is null.
        if (requestCode == 5469) {
            activity?.let {
                pendingChecker?.also { checker ->
                    if (!checker.needsAccess(it)) {
                        // Picks the next page in the order battery optimization, call screening,
                        // autostart, notifications, Xiaomi, device specific, then Finish. A step
                        // is skipped when it is the current state, when the pending checker is of
                        // that type, or when its checker needs no access. For example, after
                        // overlays are granted with battery access still needed, the result is
                        // BatteryOptimization; when autostart was pending and only notifications
                        // remain, the result is AllowNotificationChecker. Draw overlays is not
                        // part of this cascade.
                        val newState = if (state == State.BatteryOptimization
                            || pendingChecker is BatteryOptimizationChecker
                            || !batteryOptimizationChecker.needsAccess(it)
                        ) {
                            if (state == State.CallScreeningService
                                || pendingChecker is CallScreeningServiceChecker
                                || !callScreeningServiceChecker.needsAccess(it)
                            ) {
                                if (state == State.AutoStartChecker
                                    || pendingChecker is AutoStartPowerConfigChecker
                                    || !autoStartChecker.needsAccess(it)
                                ) {
                                    if (state == State.AllowNotificationChecker
                                        || pendingChecker is AllowNotificationChecker
                                        || !allowNotificationChecker.needsAccess(it)
                                    ) {
                                        if (state == State.XiaomiChecker
                                            || pendingChecker is XiaomiChecker
                                            || !xiaomiChecker.needsAccess(it)
                                        ) {
                                            if (state != State.DeviceSpecificChecker
                                                && pendingChecker !is DeviceSpecificChecker
                                                && deviceSpecificChecker.needsAccess(it)
                                            ) {
                                                State.DeviceSpecificChecker
                                            } else {
                                                State.Finish
                                            }
                                        } else {
                                            State.XiaomiChecker
                                        }
                                    } else {
                                        State.AllowNotificationChecker
                                    }
                                } else {
                                    State.AutoStartChecker
                                }
                            } else {
                                State.CallScreeningService
                            }
                        } else {
                            State.BatteryOptimization
                        }
                        showState(newState)
                        // next page state is revealed, inject the result to the checker
                        checker.onActivityResult(it, resultCode, data)
                    } else {
                        checker.onActivityResult(it, resultCode, data)
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun showState(state: State) {
        // Each page method fills the shared logo, title and description views. Finish instead
        // hands the mode to the router and draws nothing.
        when (state) {
            State.Intro -> showIntroPage()
            State.GetReadPhoneStatePermissions -> showPhoneStatePage()
            State.GetReadCallLogsPermissions -> showCallLogPage()
            State.GetReadContactsPermissions -> showContactsPage()
            State.DrawOverlays -> showDrawOverlaysPage()
            State.BatteryOptimization -> showBatteryOptimizationPage()
            State.CallScreeningService -> showCallScreeningPage()
            State.AutoStartChecker -> showAutoStartPage()
            State.AllowNotificationChecker -> showAllowNotificationPage()
            State.XiaomiChecker -> showXiaomiPage()
            State.DeviceSpecificChecker -> showDeviceSpecificPage()
            State.Finish -> activityView.finishWithMode(mode)
        }
        // Runs after the page method, so this value replaces the state that the page method wrote.
        this.state = state
    }

    /**
     * Only checker states map to a checker. Intro, the runtime permission states and Finish give
     * null, which startChecker ignores.
     */
    fun checkerForStates(state: State): Checker? =
        when (state) {
            State.DrawOverlays -> drawOverlaysChecker
            State.BatteryOptimization -> batteryOptimizationChecker
            State.CallScreeningService -> callScreeningServiceChecker
            State.AutoStartChecker -> autoStartChecker
            State.AllowNotificationChecker -> allowNotificationChecker
            State.XiaomiChecker -> xiaomiChecker
            State.DeviceSpecificChecker -> deviceSpecificChecker
            else -> null
        }

    @Suppress("CyclomaticComplexMethod")
    fun findFirstUnsatisfiedState(): State {
        // Falls back to the next button's context when the fragment has no activity; requireView
        // throws if no view exists either.
        val context = activity ?: requireView().findViewById<Button>(R.id.nextButton).context

        // Checks in a fixed order and returns the first checker still needing access. Unlike the
        // onActivityResult cascade, draw overlays comes first here. When nothing is missing the
        // result is Finish.
        return when {
            drawOverlaysChecker.needsAccess(context) -> State.DrawOverlays
            batteryOptimizationChecker.needsAccess(context) -> State.BatteryOptimization
            callScreeningServiceChecker.needsAccess(context) -> State.CallScreeningService
            autoStartChecker.needsAccess(context) -> State.AutoStartChecker
            allowNotificationChecker.needsAccess(context) -> State.AllowNotificationChecker
            xiaomiChecker.needsAccess(context) -> State.XiaomiChecker
            deviceSpecificChecker.needsAccess(context) -> State.DeviceSpecificChecker
            else -> State.Finish
        }
    }

    fun getPhoneStateStep(): State {
        // Below Android O only READ_PHONE_STATE counts; from O on, ANSWER_PHONE_CALLS must also be
        // granted. For example, on API 30 with phone state granted but answering calls not
        // granted, the result stays GetReadPhoneStatePermissions.
        return if (PermissionGrants.isGranted(activity, android.Manifest.permission.READ_PHONE_STATE)
            && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || PermissionGrants.isGranted(activity, android.Manifest.permission.ANSWER_PHONE_CALLS))
        ) {
            // Each step defers to the next one once its permission is held, so the chain returns
            // the first missing permission step, or the first unsatisfied checker state when all
            // three permissions are granted.
            getCallLogStep()
        } else {
            State.GetReadPhoneStatePermissions
        }
    }

    fun getCallLogStep(): State {
        return if (PermissionGrants.isGranted(activity, android.Manifest.permission.READ_CALL_LOG)) {
            getContactsStep()
        } else {
            State.GetReadCallLogsPermissions
        }
    }

    fun getContactsStep(): State {
        return if (PermissionGrants.isGranted(activity, android.Manifest.permission.READ_CONTACTS)) {
            findFirstUnsatisfiedState()
        } else {
            State.GetReadContactsPermissions
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
            || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
        ) {
            try {
                parentFragmentManager
                    .beginTransaction()
                    .run {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            setReorderingAllowed(false)
                        }
                        // Detaching and reattaching rebuilds the view, so onViewCreated runs again
                        // and redraws the page for the current state. Failures are only printed.
                        detach(this@PermissionsFragment)
                            .attach(this@PermissionsFragment)
                            .commit()
                    }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Both hooks do nothing; the resume hook runs after super.onResume and the pause hook before
     * super.onPause.
     */
    fun onResumeHook() = Unit

    fun onPauseHook() = Unit

    override fun onResume() {
        super.onResume()
        onResumeHook()
    }

    override fun onPause() {
        onPauseHook()
        super.onPause()
    }

    fun showIntroPage() {
        // The title joins three strings with a line break after the first, and only the middle
        // part is coloured.
        requireView().findViewById<TextView>(R.id.title).text =
            SpannableStringBuilder().run {
                append(resources.getText(R.string.logo_title1))
                append("\n")
                SpannableString(resources.getText(R.string.logo_title2)).let {
                    it.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                requireView().findViewById<TextView>(R.id.description).context,
                                R.color.orange_button
                            )
                        ),
                        0,
                        it.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    append(it)
                }
                append(resources.getText(R.string.logo_title3))
            }

        // The description sets two bold, coloured, clickable names inside the surrounding text;
        // each click opens the URL held in the string resource named in the span.
        requireView().findViewById<TextView>(R.id.description).text =
            SpannableStringBuilder().run {
                append(resources.getText(R.string.license_description))
                append(' ')
                SpannableString(resources.getText(R.string.license_description_name)).let {
                    it.setSpan(
                        StyleSpan(Typeface.BOLD),
                        0,
                        it.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    it.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                requireView().findViewById<TextView>(R.id.description).context,
                                R.color.primary
                            )
                        ),
                        0,
                        it.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    it.setSpan(
                        object : ClickableSpan() {
                            override fun onClick(view: View) {
                                activityView.openUrl(view.context.getString(R.string.license))
                            }

                            // An empty override leaves the paint unchanged, so the span keeps the
                            // bold and colour spans' look and does not get the default link
                            // underline and colour.
                            override fun updateDrawState(ds: TextPaint) {
                            }
                        },
                        0,
                        it.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    append(it)
                }
                append(' ')
                append(resources.getText(R.string.license_description_and))
                append(' ')
                SpannableString(resources.getText(R.string.private_policy_name)).let {
                    it.setSpan(
                        StyleSpan(Typeface.BOLD),
                        0,
                        it.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    it.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                requireView().findViewById<TextView>(R.id.description).context,
                                R.color.primary
                            )
                        ),
                        0,
                        it.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    it.setSpan(
                        object : ClickableSpan() {
                            override fun onClick(view: View) {
                                activityView.openUrl(view.context.getString(R.string.private_policy))
                            }

                            override fun updateDrawState(ds: TextPaint) {
                            }
                        },
                        0,
                        it.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    append(it)
                }
            }
        // Without LinkMovementMethod, taps on the text never reach the ClickableSpans.
        requireView().findViewById<TextView>(R.id.description).movementMethod =
            LinkMovementMethod.getInstance()
    }

    /**
     * The page methods below only swap the shared views; showState then records the real state.
     */
    fun showPhoneStatePage() {
        requireView().findViewById<ImageView>(R.id.logo).setImageResource(R.drawable.permission_phone_logo)
        requireView().findViewById<TextView>(R.id.title).text =
            getString(R.string.perm_phone_title)
        requireView().findViewById<TextView>(R.id.description).text =
            getString(R.string.perm_phone_description)
        state = State.GetReadPhoneStatePermissions
    }

    fun showCallLogPage() {
        requireView().findViewById<ImageView>(R.id.logo).setImageResource(R.drawable.logo_permissions_incoming_call_info)
        requireView().findViewById<TextView>(R.id.title).text =
            getString(R.string.perm_call_log_title)
        requireView().findViewById<TextView>(R.id.description).text =
            getString(R.string.perm_call_log_description)
        state = State.GetReadCallLogsPermissions
    }

    fun showContactsPage() {
        requireView().findViewById<ImageView>(R.id.logo).setImageResource(R.drawable.permission_contacts_logo)
        requireView().findViewById<TextView>(R.id.title).text =
            getString(R.string.perm_contacts_title)
        requireView().findViewById<TextView>(R.id.description).text =
            getString(R.string.perm_contacts_description)
        state = State.GetReadContactsPermissions
    }

    fun showDrawOverlaysPage() {
        requireView().findViewById<ImageView>(R.id.logo).setImageResource(R.drawable.permission_popup_logo)
        requireView().findViewById<TextView>(R.id.title).text =
            getString(R.string.perm_popup_title)
        requireView().findViewById<TextView>(R.id.description).text =
            getString(R.string.perm_popup_description)
        state = State.GetReadContactsPermissions
    }

    fun showBatteryOptimizationPage() {
        requireView().findViewById<ImageView>(R.id.logo).setImageResource(R.drawable.logo_permissions_incoming_call_info)
        requireView().findViewById<TextView>(R.id.title).text =
            getString(R.string.perm_battery_optimization_title)
        requireView().findViewById<TextView>(R.id.description).text =
            getString(R.string.perm_battery_optimization_description)
        state = State.GetReadContactsPermissions
    }

    fun showCallScreeningPage() {
        requireView().findViewById<ImageView>(R.id.logo).setImageResource(R.drawable.logo_permissions_incoming_call_info)
        requireView().findViewById<TextView>(R.id.title).text =
            getString(R.string.call_screening_service_title)
        // The second description string is appended in bold after a space.
        requireView().findViewById<TextView>(R.id.description).text =
            SpannableStringBuilder().run {
                append(resources.getText(R.string.call_screening_service_title_description))
                append(' ')
                SpannableString(resources.getText(R.string.call_screening_service_title_description2)).let {
                    it.setSpan(
                        StyleSpan(Typeface.BOLD),
                        0,
                        it.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    append(it)
                }
            }
        state = State.GetReadContactsPermissions
    }

    fun showAutoStartPage() {
        requireView().findViewById<ImageView>(R.id.logo).setImageResource(R.drawable.logo_permissions_incoming_call_info)
        requireView().findViewById<TextView>(R.id.title).text =
            getString(R.string.perm_autostart_title)
        requireView().findViewById<TextView>(R.id.description).text =
            getString(R.string.perm_autostart_description)
        state = State.GetReadContactsPermissions
    }

    fun showAllowNotificationPage() {
        requireView().findViewById<ImageView>(R.id.logo).setImageResource(R.drawable.logo_permissions_incoming_call_info)
        requireView().findViewById<TextView>(R.id.title).text =
            getString(R.string.allow_notification_title)
        requireView().findViewById<TextView>(R.id.description).text =
            getString(R.string.allow_notification_description)
        state = State.GetReadContactsPermissions
    }

    fun showXiaomiPage() {
        requireView().findViewById<ImageView>(R.id.logo).setImageResource(R.drawable.permission_popup_logo)
        requireView().findViewById<TextView>(R.id.title).text =
            getString(R.string.xiaomi_specific_title)
        requireView().findViewById<TextView>(R.id.description).text =
            getString(R.string.xiomi_check_message2)
        state = State.GetReadContactsPermissions
    }

    fun showDeviceSpecificPage() {
        requireView().findViewById<ImageView>(R.id.logo).setImageResource(R.drawable.permission_popup_logo)
        requireView().findViewById<TextView>(R.id.title).text =
            getString(R.string.device_specific_title)
        requireView().findViewById<TextView>(R.id.description).text =
            getString(R.string.device_specific_description)
        state = State.GetReadContactsPermissions
    }

    /**
     * Refreshes the presenter, then jumps straight to the first unsatisfied checker and does not
     * recheck the runtime permission steps.
     */
    fun refreshState() {
        presenter.refresh()
        showState(findFirstUnsatisfiedState())
    }

    fun advance() {
        when (state) {
            // Intro is the one state the next button moves past directly; the other permission
            // states issue a request and wait for its result.
            State.Intro -> showState(getPhoneStateStep())
            State.GetReadPhoneStatePermissions -> requestPhoneStatePermissions()
            State.GetReadCallLogsPermissions -> requestCallLogPermission(this)
            State.GetReadContactsPermissions -> requestContactsPermission(this)
            State.DrawOverlays,
            State.BatteryOptimization,
            State.CallScreeningService,
            State.AutoStartChecker,
            State.AllowNotificationChecker,
            State.XiaomiChecker -> startChecker(checkerForStates(state))
            // The device specific page is not sent through startChecker; finishSetup handles it.
            State.DeviceSpecificChecker -> finishSetup()
            State.Finish -> activityView.finishWithMode(mode)
        }
    }

    fun startChecker(checker: Checker?) {
        // A null checker, or a missing activity, makes this a no-op.
        checker ?: return
        activity?.let {
            // If access is already in place the wizard skips forward to the first remaining
            // checker without starting any request.
            if (checker.needsAccess(it.applicationContext)) {
                // Stored before the request so that onActivityResult can find the checker when its
                // result returns.
                pendingChecker = checker
                checker.request(it, this)
            } else {
                showState(findFirstUnsatisfiedState())
            }
        }
    }

    fun finishSetup() {
        deviceSpecificChecker.let {
            // Without a context the method returns before opening the info URL and leaves the
            // state unchanged.
            val c = context ?: return
            if (it.needsAccess(c)) {
                it.fixPermission(context ?: return)
            }
        }
        // Opened whether or not fixPermission ran.
        activityView.openUrl(DeviceSpecificChecker.infoUrl())
        // Recorded without drawing a page, so the next tap on the button reaches the Finish branch
        // of advance and calls finishWithMode.
        state = State.Finish
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // After super, results go to the imported top-level handler with this fragment.
        onRequestPermissionsResult(this, requestCode, grantResults)
    }

    fun requestPhoneStatePermissions() {
        // Checked from newest to oldest, so API 28 and up takes the first branch and API 26 to 27
        // the second.
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ->
                requestAnswerCallPermission(this)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ->
                requestPhoneCallPermissions(this)
            else ->
                requestPhoneStatePermission(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.layout_permissions, container, false)
        arguments?.also {
            // The current mode, 0 at first, is the fallback when the key is absent.
            mode = it.getInt("mode", mode)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When restoring, the intro is skipped by advancing straight from the current state, which
        // is Intro by default, to the first missing step. The flag is cleared here, so a later view
        // rebuild shows the current page instead.
        if (restoring) { restoring = false; advance() }
        else showState(state)
        requireView().findViewById<Button>(R.id.nextButton).setOnClickListener {
            // kept disabled briefly so repeated taps do not advance twice
            it.isEnabled = false
            advance()
            // The re-enable is posted to the button's own message queue and runs after 400 ms.
            it.postDelayed({
                it.isEnabled = true
            }, 400L)
        }
    }

    /**
     * Re-evaluates from the contacts step onward and shows the result.
     */
    fun refreshContactsStep() {
        showState(getContactsStep())
    }

    /**
     * Each of these three re-evaluates from the call log step onward, so any later missing step is
     * shown too.
     */
    fun resumeCallLogStep() {
        showState(getCallLogStep())
    }

    fun continueCallLogStep() {
        showState(getCallLogStep())
    }

    fun proceedToCallLogStep() {
        showState(getCallLogStep())
    }

    companion object {
        /**
         * The mode goes into the arguments bundle and is read back in onCreateView, while the
         * restoring flag is only a field on this new instance.
         */
        fun newInstance(mode: Int, isRestoring: Boolean): PermissionsFragment {
            return PermissionsFragment().apply {
                arguments = Bundle().apply {
                    putInt("mode", mode)
                }
                restoring = isRestoring
            }
        }
    }
}
