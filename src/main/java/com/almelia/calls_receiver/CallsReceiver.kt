/*
 * Handles phone-state broadcasts for calls. Each ACTION_PHONE_STATE_CHANGED intent is filtered,
 * debounced and routed by state to ring, answer or end handling. On a ring, a coroutine on the IO
 * dispatcher checks the number against the ObjectBox stores (contacts, ban list, stored phone
 * data) and may query the server. It then shows or updates an overlay window on the main thread
 * and either starts the call interface or rejects the call and records it. Answer and end handling
 * start or stop manual recording, close the window and post CallFinishedEvent. Call state,
 * receiver state, reject type and the handled flag are fields shared by the broadcast path and the
 * coroutines, and handleRing resets them on each ring.
 */
package com.almelia.calls_receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.telephony.TelephonyManager
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.Toast
import com.almelia.R
import com.almelia.WTAccessibilityService
import com.almelia.config.getRecordSource
import com.almelia.config.getRecordStartDelay
import com.almelia.config.isAutoRecordEnabled
import com.almelia.events.AnsweredEvent
import com.almelia.events.CallFinishedEvent
import com.almelia.events.HideRecordingWindowEvent
import com.almelia.events.ShowRecordingWindowEvent
import com.almelia.model.BanPhone
import com.almelia.model.Contact
import com.almelia.model.HistoryItem
import com.almelia.model.PhoneData
import com.almelia.model.PhoneRequest
import com.almelia.model.RejectedCall
import com.almelia.network.InfoRequestType
import com.almelia.svc.PushMessageController
import com.almelia.ui.common.phoneKey
import dagger.android.AndroidInjection
import io.objectbox.BoxStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import retrofit2.Response
import java.util.Date
import kotlin.coroutines.CoroutineContext
import unnamed.ApiService
import unnamed.AuthSession
import unnamed.BlockListener
import unnamed.CallActionListener
import unnamed.CallHelper
import unnamed.CallInterface
import unnamed.CallRecorder
import unnamed.CallWindowHost
import unnamed.CallWindowListener
import unnamed.DefaultCallInterface
import unnamed.PhoneNumbers
import unnamed.PhoneUtils
import unnamed.RejectListener
import unnamed.Session
import unnamed.createCallHelper
import unnamed.createCallWindow
import unnamed.hasOverlayPermission
import unnamed.isInvalidNumber
import unnamed.logError
import unnamed.logException
import unnamed.logInfo
import unnamed.logWarn
import unnamed.overlayLayoutParams
import unnamed.parseCallState
import unnamed.updateCallWindow

/**
 * Serves as its own window listener, action, reject and block listener, and window host:
 * openCallWindow passes this to createCallWindow and updateCallWindow, so the overlay's buttons
 * call back into the methods below.
 */
class CallsReceiver : BroadcastReceiver(), CoroutineScope, CallWindowListener, CallActionListener, RejectListener,
    BlockListener, CallWindowHost {

    /**
     * Time of the last broadcast seen by isDuplicate. A value of 0 means none, and closeCallWindow
     * resets it, so the next event after a window closes is never taken as a repeat.
     */
    private var lastEventTime = 0L
    /**
     * Number of the last accepted event. It is set only when isDuplicate lets an event through,
     * and isDuplicate compares against it.
     */
    @Volatile private var lastNumber: String? = null
    /**
     * Overlay view currently added to the WindowManager, or null. openCallWindow sets it and
     * closeCallWindow clears it.
     */
    @Volatile private var callWindow: View? = null
    /**
     * These lateinit dependencies are filled by AndroidInjection.inject on the first
     * getPreferences or initPushController call, which must come before any use of boxStore, api,
     * session or storage.
     */
    lateinit var preferences: SharedPreferences
    lateinit var boxStore: BoxStore
    lateinit var api: ApiService
    lateinit var storage: AuthSession
    lateinit var session: Session
    lateinit var pushController: PushMessageController
    /**
     * Main-looper handler for delayed recorder starts. It is created on first use, and stopRecord
     * drops whatever it still holds.
     */
    private var handler: Handler? = null
    private var recorder: CallRecorder? = null
    private var callHelper: CallHelper? = null
    var logger: Logger? = null
    /**
     * Every launch and async runs on the IO dispatcher under this SupervisorJob, so one failing
     * coroutine does not cancel the others.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext get() = Dispatchers.IO + job

    /**
     * System broadcasts come in with looseCallInfoRequired false, which keeps the next debounce
     * window at 1100 ms.
     */
    override fun onReceive(context: Context, intent: Intent) {
        dispatchPhoneState(context, intent, false)
    }

    /**
     * Public entry for callers other than the system broadcast. Passing looseCallInfoRequired true
     * makes the following isDuplicate check use the 6500 ms window.
     */
    fun dispatchPhoneState(context: Context, intent: Intent, looseCallInfoRequired: Boolean) {
        if (intent.action != TelephonyManager.ACTION_PHONE_STATE_CHANGED) return
        handlePhoneStateIntent(context, intent, looseCallInfoRequired)
    }

    private fun handlePhoneStateIntent(context: Context, intent: Intent, looseCallInfoRequired: Boolean) {
        try {
            // A broadcast without the incoming-number extra is dropped whatever its state.
            val callTelephoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER) ?: return
            if (isInvalidNumber(callTelephoneNumber)) return
            val state = parseCallState(intent.getStringExtra(TelephonyManager.EXTRA_STATE))
            // isDuplicate records this state and time even when it rejects the event. lastNumber
            // changes only for accepted events.
            if (isDuplicate(callTelephoneNumber, looseCallInfoRequired, state)) return
            lastNumber = callTelephoneNumber

            // IDLE ends a call, OFFHOOK is an answer or an outgoing call, and RINGING starts ring
            // handling through defaultInterface with no tag. Any other value is only stored.
            when (state) {
                TelephonyManager.CALL_STATE_IDLE -> handleCallEnded(context, callTelephoneNumber, state)
                TelephonyManager.CALL_STATE_OFFHOOK -> handleCallAnswered(context, callTelephoneNumber, state)
                TelephonyManager.CALL_STATE_RINGING -> onRing(context, callTelephoneNumber, false, defaultInterface, null)
                else -> callState = state
            }
        } catch (e: Exception) {
            // On any failure the overlay is removed so it cannot stay on screen, and then the
            // error is logged.
            closeWindow()
            logException("CallsReceiver", logger, e)
        }
    }

    /**
     * The state held before this IDLE decides the branch. IDLE straight after RINGING is a missed
     * call. After OFFHOOK, or after a reject path has already set IDLE, the call is logged as
     * ended instead.
     */
    private fun handleCallEnded(context: Context, callTelephoneNumber: String, state: Int) {
        val preferences = getPreferences(context)
        val callStateOld = callState
        callState = state

        notifyCallFinished(callTelephoneNumber)

        // recordMode is cleared before stopRecord, so a second end event finds None and does not
        // stop again.
        val previousRecordMode = this.recordMode
        if (previousRecordMode != RecordMode.None) {
            this.recordMode = RecordMode.None
            stopRecord(context, previousRecordMode)
        }

        if (callStateOld == TelephonyManager.CALL_STATE_RINGING) {
            logInfo("CallsReceiver", logger, "Missed call $callTelephoneNumber")
            handleMissedCall(context, callTelephoneNumber, preferences)
        } else {
            if (incoming) {
                logInfo("CallsReceiver", logger, "Incoming Call ended $callTelephoneNumber")
            } else {
                logInfo("CallsReceiver", logger, "Outgoing Call ended $callTelephoneNumber")
            }
            // When the ring lookup ended in Error, the phone info is fetched once more now that
            // the call is over.
            if (receiverState == CallReceiverState.Error) {
                getPhoneInfoAfterCall(callTelephoneNumber, preferences)
            }
        }
    }

    /**
     * OFFHOOK with no RINGING before it is an outgoing call: incoming is cleared and manual
     * recording may start. After a ring it is an answered incoming call, and
     * autoStartRecordOnAnswer takes over the recording prepared at ring time.
     */
    private fun handleCallAnswered(context: Context, callTelephoneNumber: String, state: Int) {
        val callStateOld = callState
        callState = state
        val preferences = getPreferences(context)

        if (callStateOld != TelephonyManager.CALL_STATE_RINGING) {
            incoming = false
            logInfo("CallsReceiver", logger, "Outgoing call $callTelephoneNumber")
            // The recording starts only when auto record is enabled and the record source read
            // from preferences equals 1.
            if (isAutoRecordEnabled(preferences, context, true) && getRecordSource(preferences) == 1) {
                startManualRecord(context, callTelephoneNumber, false)
            }
        } else {
            logInfo("CallsReceiver", logger, "Incoming call Answered $callTelephoneNumber")
            autoStartRecordOnAnswer(context, preferences, true)
        }

        // The window is closed in both branches, since it belongs only to the ringing phase.
        closeWindow()
    }

    private fun handleMissedCall(context: Context, number: String, preferences: SharedPreferences) {
        // Calls this receiver rejected have rejectType set by reject() and are not handled as
        // missed.
        if (rejectType != RejectType.None) return
        when {
            // When the boolean preference MiN_KxTl is true (its default), the number goes to the
            // suspend handleMissedCall on IO. Otherwise a failed ring lookup triggers the same
            // refresh as at call end.
            preferences.getBoolean("MiN_KxTl", true) -> {
                launch {
                    handleMissedCall(number, preferences, context)
                }
            }
            receiverState == CallReceiverState.Error -> {
                getPhoneInfoAfterCall(number, preferences)
            }
        }
    }

    /**
     * Interface used for rings from system broadcasts. reject() also applies it whenever a
     * different interface is passed.
     */
    private var defaultInterface: CallInterface = DefaultCallInterface()
    /**
     * Passed as the cache flag of every PhoneRequest built in getCallPhoneInfoAsync.
     */
    private val fromCache = true
    /**
     * Last known call state. RINGING is required before showing the window or rejecting, and the
     * reject paths set IDLE before rejecting.
     */
    @Volatile private var callState = TelephonyManager.CALL_STATE_IDLE
    private var ignoreEvents = false
    /**
     * Set true at each ring and cleared only by an OFFHOOK that did not follow a ring.
     * handleCallEnded uses it to pick its log line.
     */
    private var incoming = false
    private var recordMode = RecordMode.None
    /**
     * Outcome of the ring lookup, stored by showCallData and read at call end and on a missed
     * call.
     */
    private var receiverState = CallReceiverState.Unknown
    private var rejectType = RejectType.None
    /**
     * Holds the looseCallInfoRequired flag of the previous isDuplicate call, and picks the 6500 ms
     * or 1100 ms window for the next one.
     */
    private var longDebounce = false
    /**
     * Starts at -1, which matches no TelephonyManager state, so the first event is never taken as
     * a repeat.
     */
    private var lastState = -1
    /**
     * Guard for tryStartOnce. Only handleRing resets it.
     */
    private var handled = false

    /**
     * Ring entry also used from outside. When looseCallInfoRequired is true, the caller did not
     * pass through handlePhoneStateIntent, so the duplicate check and lastNumber update are done
     * here.
     */
    fun onRing(
        context: Context, callTelephoneNumber: String, looseCallInfoRequired: Boolean,
        callInterface: CallInterface, tag: Any?
    ) {
        if (looseCallInfoRequired) {
            if (isDuplicate(callTelephoneNumber, looseCallInfoRequired, TelephonyManager.CALL_STATE_RINGING)) return
            lastNumber = callTelephoneNumber
        }
        callState = TelephonyManager.CALL_STATE_RINGING
        this.incoming = true
        logInfo("CallsReceiver", logger, "Ring $callTelephoneNumber")

        // A wake lock returned by handleRing is released only while still held, and a release
        // failure is logged and ignored.
        handleRing(callTelephoneNumber, context, callInterface, tag)?.let { wakeLock ->
            if (wakeLock.isHeld) {
                logInfo("CallsReceiver", logger, "WakeLock# release")
                try { wakeLock.release() }
                catch (t: Throwable) { logError("CallsReceiver", logger, t, "wakeLock release error") }
            }
        }
    }

    /**
     * Resets the per-ring state first, so the previous call's lookup result, reject type and start
     * guard do not carry over. It then launches checkRingingCall and returns without waiting for
     * it.
     */
    private fun handleRing(
        callTelephoneNumber: String, context: Context, callInterface: CallInterface, tag: Any?
    ): PowerManager.WakeLock? {
        val preferences = getPreferences(context)
        receiverState = CallReceiverState.Unknown
        rejectType = RejectType.None
        this.handled = false

        // The ring time becomes callDate for the window and the time passed to canShowCallWindow.
        val ringTime = System.currentTimeMillis()

        // Recording is started at ring time, so it is already in Manual mode when
        // autoStartRecordOnAnswer runs on answer.
        if (isAutoRecordEnabled(preferences, context, true) && getRecordSource(preferences) == 1) {
            startManualRecord(context, callTelephoneNumber, true)
        }

        var wakeLock: PowerManager.WakeLock? = null
        launch {
            checkRingingCall(context, preferences, callInterface, tag, ringTime, callTelephoneNumber)
        }
        return wakeLock
    }

    // Runs the call interface's start action only once per ring
    private fun tryStartOnce(context: Context, callInterface: CallInterface, tag: Any?): Boolean {
        // A second call within the same ring returns false and leaves the interface untouched.
        if (!handled) {
            handled = true
            return callInterface.start(context, tag)
        }
        return false
    }

    private fun reject(context: Context, type: RejectType, callInterface: CallInterface, tag: Any?): Boolean {
        // rejectType is set before the reject, so the end-of-call path skips missed-call handling
        // for this call.
        rejectType = type
        val result = callInterface.reject(context, type, tag)
        // Both interfaces reject when a custom one is given, and the default interface's result is
        // returned in place of the custom one's.
        return if (callInterface != defaultInterface) defaultInterface.reject(context, type, tag) else result
    }

    /**
     * The id 0 makes ObjectBox assign a new id, and put returns that id.
     */
    private fun saveRejectedCall(rejectTime: Long, callerId: String, callDate: Long, reason: Int): Long =
        boxStore.boxFor(RejectedCall::class.java).put(RejectedCall(0, rejectTime, callerId, callDate, 1, reason))

    /**
     * Waits delayTime, then rejects only if the call is still ringing. It returns -1 when the call
     * was answered or ended during the wait, and 0 after a reject. For example, a setting of 5
     * seconds arrives here as 5000 ms.
     */
    private suspend fun rejectNotPhoneBookCalls(
        context: Context, callerId: String, rejectTime: Long, number: String, callDate: Long,
        delayTime: Long, callInterface: CallInterface, tag: Any?
    ): Int {
        if (delayTime > 0) {
            delay(delayTime)
        }
        if (callState != TelephonyManager.CALL_STATE_RINGING) return -1
        // IDLE is set before rejecting, so the IDLE broadcast that follows sees no RINGING before
        // it and does not count the call as missed.
        callState = TelephonyManager.CALL_STATE_IDLE
        reject(context, RejectType.RejectNotPhoneBookCall, callInterface, tag)
        // Overlay views are removed on the main thread, as view changes require.
        withContext(Dispatchers.Main) {
            closeWindow()
        }
        // Stored with reason 4, and the history entry keeps the shown name as caller id.
        saveRejectedCall(rejectTime, number, callDate, 4)
        val item = HistoryItem(0, number, null, null, callDate, Date(rejectTime), 9, callerId)
        boxStore.boxFor(HistoryItem::class.java).put(item)
        return 0
    }

    /**
     * Decides on a ringing call, once per ring. A number in the phone book is let through, without a window
     * when calls of contacts are ignored (3VoldTz1); one of the local ban list (BanPhone) is rejected. Any other
     * is shown from its stored data while that is recent (PhoneUtils.shouldPromptUser), else looked up on the
     * server while the window waits; then spam is rejected when auto-blocking is on (6V7ldTy1) and the rest let
     * through. A number not in the phone book is rejected instead when that is set (Bm5Yj59t), after 3Wo9dTz7
     * seconds of window. The window opens 2Wo8dTz7 ms after the ring.
     */
    private suspend fun checkRingingCall(
        context: Context, preferences: SharedPreferences, callInterface: CallInterface, tag: Any?,
        ringTime: Long, number: String
    ) {
        // One numeric key addresses the same number in the PhoneData, Contact and BanPhone boxes.
        val phoneId = phoneKey(number)
        var phoneInfo = boxStore.boxFor(PhoneData::class.java).get(phoneId)
        val contact = boxStore.boxFor(Contact::class.java).get(phoneId)
        if (contact != null) {
            tryStartOnce(context, callInterface, tag)
            if (preferences.getBoolean("3VoldTz1", false)) return
        } else if (boxStore.boxFor(BanPhone::class.java).get(phoneId) != null) {
            rejectRingingCall(context, RejectType.RejectBannedCall, number, phoneId, number, callInterface, tag)
            return
        }
        val rejectNotInBook = contact == null && preferences.getBoolean("Bm5Yj59t", false)
        val rejectDelay = preferences.getInt("3Wo9dTz7", 0)
        // The server is asked only for numbers that are neither contacts nor about to be rejected
        // as not in the phone book, and only when shouldPromptUser is false for the stored data.
        val lookup = if (contact != null || rejectNotInBook || PhoneUtils.shouldPromptUser(preferences, phoneInfo)) null
            else getCallPhoneInfoAsync(number, phoneInfo, true)
        // The name falls back from the contact's name, to the name in the contact list, to the
        // stored display name, to the bare number.
        val name = contact?.displayName ?: phoneInfo?.displayNameInMyContactList ?: phoneInfo?.displayName ?: number
        // Without a delay a number not in the phone book is rejected at once, with no window.
        if (canShowCallWindow(context, ringTime) && (!rejectNotInBook || rejectDelay > 0)) {
            delay(preferences.getLong("2Wo8dTz7", 900L))
            // WaitingForPhone marks a window still expecting server data. The contact text turns
            // on the checkbox in openCallWindow, and the reject delay is passed as the timeout
            // only when rejecting.
            showCallData(
                context, callInterface, tag, false, ringTime, name,
                if (lookup != null) CallReceiverState.WaitingForPhone else CallReceiverState.PhoneNotChanged,
                contact?.let { context.getString(R.string.call_window_contact) }, phoneInfo,
                rejectDelay.takeIf { rejectNotInBook }, number
            )
        }
        if (rejectNotInBook) {
            // The slot named callDate is RejectedCall.phoneL, like HistoryItem's dbPhoneLong: the number's numeric key.
            rejectNotPhoneBookCalls(context, name, System.currentTimeMillis(), number, phoneId, rejectDelay * 1000L, callInterface, tag)
            return
        }
        if (lookup != null) {
            val response = lookup.await()
            val data = response?.body()
            // A lookup counts as found when the response is a successful HTTP response with a body
            // whose code is null or 0.
            val found = response?.isSuccessful == true && data != null && (data.code ?: 0) == 0
            val state = when {
                // For example, equal infoStamp values in the answer and the stored data give
                // PhoneNotChanged, a found answer with a new stamp gives PhoneReceived, and an
                // HTTP 500 gives Error.
                found && data?.infoStamp != null && data.infoStamp == phoneInfo?.infoStamp -> CallReceiverState.PhoneNotChanged
                found -> CallReceiverState.PhoneReceived
                // A number the server knows nothing of is no failed lookup.
                response?.code() == 404 || data?.code == 404 -> CallReceiverState.PhoneReceived
                else -> CallReceiverState.Error
            }
            // Only a found answer replaces the stored data. Otherwise the stored phoneInfo stays
            // and decides on spam below.
            if (found && data != null) phoneInfo = storePhoneData(data, phoneInfo, number, phoneId)
            val shownName = phoneInfo?.displayNameInMyContactList ?: phoneInfo?.displayName ?: number
            // Updates the window in place; also keeps the state for the end of the call.
            showCallData(context, callInterface, tag, true, ringTime, shownName, state, null, phoneInfo, null, number)
        }
        // Contacts are never rejected as spam. The auto-block preference 6V7ldTy1 defaults to on.
        if (contact == null && phoneInfo?.spam == true && preferences.getBoolean("6V7ldTy1", true)) {
            rejectRingingCall(context, RejectType.RejectSpamCall, number, phoneId, name, callInterface, tag)
        } else {
            tryStartOnce(context, callInterface, tag)
        }
    }

    // Rejects a banned or spam call still ringing and keeps it, as rejectNotPhoneBookCalls does, among the
    // rejected calls and in the history.
    private suspend fun rejectRingingCall(
        context: Context, type: RejectType, number: String, phoneId: Long, callerId: String, callInterface: CallInterface, tag: Any?
    ) {
        // Same guard as in rejectNotPhoneBookCalls: an answered or ended call is left alone.
        if (callState != TelephonyManager.CALL_STATE_RINGING) return
        val rejectTime = System.currentTimeMillis()
        callState = TelephonyManager.CALL_STATE_IDLE
        reject(context, type, callInterface, tag)
        withContext(Dispatchers.Main) {
            closeWindow()
        }
        // The reason stored is the reject type's value, so banned and spam rejects can be told
        // apart.
        saveRejectedCall(rejectTime, number, phoneId, type.value)
        boxStore.boxFor(HistoryItem::class.java).put(HistoryItem(0, number, null, null, phoneId, Date(rejectTime), 9, callerId))
    }

    // Keeps what the server answered for the number, merged with the stored data, as getPhoneInfo does.
    private fun storePhoneData(data: PhoneData, old: PhoneData?, number: String, phoneId: Long): PhoneData {
        // Forcing the id to the number's key makes put replace the record stored for this number
        // instead of adding one.
        data.id = phoneId
        data.phone = data.phone ?: PhoneNumbers.normalizeNumberStrict(number)
        data.originalPhone = data.originalPhone ?: number
        if (old != null) {
            data.mergeFrom(old)
            // A contact-list name the server does not send is kept from the stored record.
            data.displayNameInMyContactList = data.displayNameInMyContactList ?: old.displayNameInMyContactList
        }
        data.updatedTime = System.currentTimeMillis()
        boxStore.boxFor(PhoneData::class.java).put(data)
        return data
    }

    /**
     * Only the overlay permission is checked, and the time argument plays no part.
     */
    override fun canShowCallWindow(context: Context, time: Long): Boolean =
        hasOverlayPermission(context.applicationContext)

    /**
     * Resets lastEventTime, removes the view at once and clears callWindow even when removal
     * throws. The error is only logged.
     */
    override fun closeCallWindow(window: View?) {
        window?.let {
            logInfo("CallsReceiver", logger, "closeCallWindow")
            lastEventTime = 0
            try {
                val windowManager = it.context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                windowManager.removeViewImmediate(it)
            } catch (t: Throwable) {
                logError("CallsReceiver", logger, t, "closeCallWindow error")
            }
            callWindow = null
        } ?: logInfo("CallsReceiver", logger, "closeCallWindow null")
    }

    override fun closeWindow() {
        closeCallWindow(callWindow)
    }

    /**
     * Acts only while a window is open. The application context is taken from the view before the
     * view is removed.
     */
    override fun rejectBeforeBlock(callInterface: CallInterface, tag: Any?) {
        callWindow?.let { window ->
            val applicationContext = window.context.applicationContext
            closeWindow()
            reject(applicationContext, RejectType.RejectBeforeBlockWindow, callInterface, tag)
        }
    }

    override fun requestReject(context: Context, callInterface: CallInterface, type: RejectType, tag: Any?): Boolean =
        reject(context, type, callInterface, tag)

    override fun requestStart(context: Context, callInterface: CallInterface, tag: Any?): Boolean =
        tryStartOnce(context, callInterface, tag)

    /**
     * Every sticky event on the default bus is dropped, not only call events. Then the finish is
     * posted and the session told that the call ended.
     */
    private fun notifyCallFinished(callerNumber: String) {
        closeWindow()
        val bus = EventBus.getDefault()
        bus.removeAllStickyEvents()
        bus.post(CallFinishedEvent(callerNumber))
        session.endCall(callerNumber)
    }

    /**
     * From Android Q on, recording needs the accessibility service and is handed off through
     * ShowRecordingWindowEvent. Below Q the CallRecorder starts on the main thread, and recordMode
     * becomes Manual only once that coroutine runs.
     */
    private fun startManualRecord(context: Context, callerNumber: String, incoming: Boolean): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !WTAccessibilityService.isServiceEnabled(context)) {
            logWarn("CallsReceiver", logger, "Service is not enabled, manual start failed")
            return false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            EventBus.getDefault().post(ShowRecordingWindowEvent(callerNumber, incoming))
            recordMode = RecordMode.Manual
        } else {
            launch {
                withContext(Dispatchers.Main) {
                    getRecorder().start(context)
                    recordMode = RecordMode.Manual
                }
            }
        }
        return true
    }

    /**
     * Only Manual mode has anything to stop. From Q on this is done by posting
     * HideRecordingWindowEvent.
     */
    private fun stopRecord(context: Context, mode: RecordMode) {
        if (mode == RecordMode.Manual) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                EventBus.getDefault().post(HideRecordingWindowEvent())
            } else {
                // A start still waiting for its delay is dropped, so it cannot outlive the call.
                handler?.removeCallbacksAndMessages(null)
                launch {
                    withContext(Dispatchers.Main) { getRecorder().stop(context) }
                }
            }
        }
    }

    /**
     * Acts only when manual recording was started at ring time. From Q on it only posts
     * AnsweredEvent.
     */
    private fun autoStartRecordOnAnswer(context: Context, preferences: SharedPreferences, answered: Boolean) {
        if (recordMode == RecordMode.Manual) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                EventBus.getDefault().post(AnsweredEvent())
            } else {
                try {
                    val recorder = getRecorder()
                    // For example, a recorder with a start delay and a configured delay of 2000
                    // starts 2 s after the answer, unless stopRecord clears the handler first.
                    if (recorder.hasStartDelay()) {
                        val startDelay = getRecordStartDelay(preferences)
                        if (startDelay > 0) {
                            getHandler().postDelayed({ recorder.start(context) }, startDelay.toLong())
                            return
                        }
                    }
                    recorder.start(context)
                } catch (t: Throwable) {
                    logException("CallsReceiver", logger, t)
                }
            }
        }
    }

    // Drops a repeated broadcast for the same number and state that arrives within the debounce interval
    private fun isDuplicate(callerNumber: String, looseCallInfoRequired: Boolean, state: Int): Boolean {
        // The read and update of lastState and lastEventTime are synchronized, so two broadcasts
        // cannot both see the same previous event.
        return synchronized(this) {
            val lastState = this.lastState
            this.lastState = state
            val currentTime = System.currentTimeMillis()
            val previousTime = lastEventTime
            val elapsed = currentTime - previousTime
            lastEventTime = currentTime
            val debounceTime = if (longDebounce) 6500 else 1100
            // For example, RINGING for the same number at t=1000 and again at t=1800 gives elapsed
            // 800, below 1100, so the second is dropped. Since the time is updated on every call,
            // repeats arriving every 800 ms keep being dropped.
            val shouldBlock = state == lastState && previousTime > 0 &&
                elapsed < debounceTime && callerNumber == lastNumber
            shouldBlock
        }.also { shouldBlock ->
            longDebounce = looseCallInfoRequired
            if (shouldBlock) {
                // A dropped IDLE or OFFHOOK still closes an open window, so a missed first event
                // cannot leave it on screen.
                callWindow?.let { window ->
                    if (state == TelephonyManager.CALL_STATE_IDLE ||
                        state == TelephonyManager.CALL_STATE_OFFHOOK) {
                        closeCallWindow(window)
                    }
                }
            }
        }
    }

    /**
     * With inCall true and a window open, the window is updated in place. In every other case any
     * old window is removed and a new one is built, filled and added as a WRAP_CONTENT overlay.
     * Returns false only if the window vanishes between the two reads.
     */
    private fun openCallWindow(
        context: Context, preferences: SharedPreferences, inCall: Boolean, callDate: Long,
        callerNumberShowName: String, state: CallReceiverState, additionalText: String?,
        phoneInfo: PhoneData?, timeOut: Int?, callerId: String?, callInterface: CallInterface, tag: Any?
    ): Boolean {
        logInfo("CallsReceiver", logger, "OpenCallWindow, callReceiverState = $state")
        val window = callWindow
        if (inCall && window != null) {
            val currentWindow = callWindow
            if (currentWindow != null) {
                updateCallWindow(
                    currentWindow, callDate, true, callerNumberShowName, state,
                    this, this, additionalText, phoneInfo, timeOut, callerId, callInterface, tag
                )
                return true
            }
            return false
        }
        if (window != null) {
            closeCallWindow(window)
        }
        val windowManager: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val view = createCallWindow(context, preferences, logger, this, this, callDate, this, callInterface, tag)
        callWindow = view
        updateCallWindow(
            view, callDate, false, callerNumberShowName, state, this, this,
            additionalText, phoneInfo, timeOut, callerId, callInterface, tag
        )

        // checkRingingCall passes additionalText only for contacts, so the "don't show for
        // contacts" checkbox appears only in their windows.
        additionalText?.let {
            view.findViewById<View>(R.id.not_show_for_contact_frame).visibility = View.VISIBLE
            view.findViewById<CheckBox>(R.id.not_show_for_contact)
                .setOnCheckedChangeListener { button, isChecked ->
                    onNotShowForContactChanged(preferences, button, isChecked)
                }
        }

        windowManager.addView(view, overlayLayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        ))
        return true
    }

    private fun onNotShowForContactChanged(preferences: SharedPreferences, button: CompoundButton, isChecked: Boolean) {
        // Only checking writes 3VoldTz1. Unchecking leaves the preference as it is.
        if (isChecked) {
            preferences.edit().putBoolean("3VoldTz1", isChecked).apply()
            try {
                Toast.makeText(button.context, button.context.getText(R.string.b_80), Toast.LENGTH_LONG).show()
            } catch (t: Throwable) {
                logError("CallsReceiver", logger, t, "show toast error")
            }
        }
    }

    /**
     * receiverState is stored before the RINGING check, so the call-end and missed-call logic see
     * the lookup result even when no window is shown.
     */
    private suspend fun showCallData(
        context: Context, callInterface: CallInterface, tag: Any?, incoming: Boolean, callDate: Long,
        callerNumberShowName: String, state: CallReceiverState, additionalText: String? = null,
        phoneInfo: PhoneData? = null, timeOut: Int? = null, callerId: String? = null
    ) {
        receiverState = state
        if (callState != TelephonyManager.CALL_STATE_RINGING) {
            logInfo("CallsReceiver", logger, "Call activity not shown, last callReceiverState = $callState")
            return
        }
        // Window work runs on the main thread, and any exception from it is logged instead of
        // ending the coroutine.
        withContext(Dispatchers.Main) {
            try {
                openCallWindow(context, preferences, incoming, callDate,
                    callerNumberShowName, state, additionalText, phoneInfo, timeOut, callerId, callInterface, tag)
            } catch (t: Throwable) {
                logException("CallsReceiver", logger, t)
            }
        }
    }

    /**
     * Fire and forget on IO: the caller does not wait for the refresh.
     */
    private fun getPhoneInfoAfterCall(callerNumber: String, preferences: SharedPreferences) {
        launch {
            refreshPhoneInfoAfterCall(callerNumber, preferences)
        }
    }

    /**
     * The request carries the stored infoStamp, which checkRingingCall later compares with the
     * answer's stamp. The returned Deferred is awaited there.
     */
    private fun getCallPhoneInfoAsync(
        number: String, phoneInfo: PhoneData?, realIncoming: Boolean
    ): Deferred<Response<PhoneData>?> {
        val request = PhoneRequest.createRequest(
            number, fromCache, phoneInfo?.infoStamp,
            InfoRequestType.SystemInitated.value, true
        )
        return async {
            getCallPhoneInfoAsync(realIncoming, request)
        }
    }

    private fun onDelay(timeRemaining: Long) { }

    /**
     * Created on the main looper, so the delayed recorder.start runs on the main thread.
     */
    private fun getHandler(): Handler {
        return handler ?: run {
            handler = Handler(Looper.getMainLooper())
            handler
        }!!
    }

    /**
     * The first call injects every lateinit field of this receiver, not only preferences.
     */
    fun getPreferences(context: Context): SharedPreferences {
        // If preferences is still unset after AndroidInjection.inject, the lateinit read below throws.
        if (!this::preferences.isInitialized) {
            AndroidInjection.inject(this, context)
        }
        return preferences
    }

    /**
     * Injects the same way as getPreferences when pushController is still unset.
     */
    fun initPushController(context: Context): PushMessageController {
        if (!this::pushController.isInitialized) {
            AndroidInjection.inject(this, context)
        }
        return pushController
    }

    /**
     * One CallRecorder per receiver instance, created on first use, so start and stop reach the
     * same recorder.
     */
    private fun getRecorder(): CallRecorder {
        return recorder ?: run {
            recorder = CallRecorder(false)
            recorder
        }!!
    }

    private fun getCallHelper(context: Context): CallHelper {
        return callHelper ?: run {
            callHelper = createCallHelper(context)
            callHelper
        }!!
    }

    override fun block(
        context: Context, callTelephoneNumber: String?, name: String?, callTime: Long?, comment: String?,
        reason: Int?, data: Any?, tag: Any?
    ) {
        // The window is closed, then the number is banned on the server and in the local ban list.
        launch {
            withContext(Dispatchers.Main) { closeWindow() }
            // A null number ends the coroutine after the window is closed, without blocking. A
            // null name or comment becomes an empty string.
            block(context, callTelephoneNumber ?: return@launch, name ?: "", callTime, data, tag, comment ?: "", reason)
        }
    }

    override fun onDismiss() {
    }

    companion object
}
