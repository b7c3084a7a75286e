/*
 * Deletes entries from the device call log on behalf of a call list screen. Each delete method
 * launches a coroutine in the caller's scope, runs the matching CallLogHelper deletion on the IO
 * dispatcher, then logs and reports back to the view. Each view callback runs after withContext
 * returns, so it is dispatched on the scope's own dispatcher rather than IO. The tag argument goes
 * unchanged to whichever callback fires, letting the view match a result to its request. Failures
 * are logged and sent to view.onError with that same tag.
 */
package com.almelia.ui.main.callListFragment

import android.content.Context
import android.content.SharedPreferences
import io.objectbox.BoxStore
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.slf4j.Logger
import kotlinx.coroutines.Dispatchers
import unnamed.AuthSession
import unnamed.CallListPresenter
import unnamed.ApiService
import unnamed.CallLogHelper
import unnamed.CallListFragmentView
import unnamed.logError
import unnamed.logInfo

class CallListFragmentPresenterImpl(
    api: ApiService,
    user: AuthSession,
    boxStore: BoxStore,
    prefs: SharedPreferences,
    view: CallListFragmentView
) : CallListPresenterImplBase<CallListFragmentView>(api, user, boxStore, prefs, view), CallListPresenter {

    private val log: Logger?
        get() = null

    /**
     * Exposes the preferences held by the base class through the presenter interface.
     */
    override fun getPreferences(): SharedPreferences = sharedPrefs()

    override fun deleteAllCalls(
        scope: CoroutineScope,
        context: Context,
        tag: Any?
    ) {
        // The method returns at once; completion is signalled only through onResult or onError.
        scope.launch {
            try {
                withContext(Dispatchers.IO) {
                    CallLogHelper.deleteAllCalls(context)
                }
                logInfo(TAG, log, "deleteAllCalls success")
                view.onResult(tag)
            } catch (t: Throwable) {
                // Throwable also catches cancellation, so cancelling the scope during a delete
                // must be rethrown rather than reported as onError.
                if (t is CancellationException) throw t
                logError(TAG, log, t, "deleteAllCalls error")
                view.onError(t, tag)
            }
        }
    }

    override fun deleteCall(
        scope: CoroutineScope,
        context: Context,
        callId: Long,
        phone: String?,
        position: Int,
        tag: Any?
    ) {
        scope.launch {
            try {
                withContext(Dispatchers.IO) {
                    CallLogHelper.deleteCall(context, callId)
                }
                logInfo(TAG, log, "deleteCall success, phone = $phone")
                // The id and position are passed back as the caller gave them, not re-read after
                // the deletion.
                view.onCallDeleted(callId, position, tag)
            } catch (t: Throwable) {
                logError(TAG, log, t, "deleteCall error, phone = $phone")
                view.onError(t, tag)
            }
        }
    }

    override fun deleteCalls(
        scope: CoroutineScope,
        context: Context,
        phone: String?,
        like: Boolean,
        tag: Any?
    ) {
        scope.launch {
            try {
                withContext(Dispatchers.IO) {
                    // The phone and like values go straight to CallLogHelper, which decides how
                    // they select rows.
                    CallLogHelper.deleteCalls(context, phone, like)
                }
                logInfo(TAG, log, "deleteCalls success, phone = $phone")
                view.onCallsDeleted(phone, tag)
            } catch (t: Throwable) {
                logError(TAG, log, t, "deleteCalls error, phone = $phone")
                view.onError(t, tag)
            }
        }
    }

    companion object {

        /**
         * The tag passed to every logInfo and logError call in this class.
         */
        private const val TAG = "CallListFragmentPr"
    }
}
