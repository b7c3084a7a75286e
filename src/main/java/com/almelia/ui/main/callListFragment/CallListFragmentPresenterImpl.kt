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
    repository: ApiService,
    model: AuthSession,
    store: BoxStore,
    preferences: SharedPreferences,
    listener: CallListFragmentView
) : CallListPresenterImplBase<CallListFragmentView>(repository, model, store, preferences, listener), CallListPresenter {

    /**
     * The getter returns null on every read, so each LogUtils call gets a null logger.
     */
    private val log: Logger?
        get() = null

    override fun getPreferences(): SharedPreferences = sharedPrefs()

    override fun deleteAllCalls(
        scope: CoroutineScope,
        context: Context,
        tag: Any?
    ) {
        scope.launch {
            try {
                // The delete runs on the IO dispatcher. The log and callbacks after it resume on
                // the scope's own dispatcher, and only once the delete returns.
                withContext(Dispatchers.IO) {
                    CallLogHelper.deleteAllCalls(context)
                }
                logInfo(TAG, log, "deleteAllCalls success")
                // Only listeners of the call list get the success callback
                (view as? CallListFragmentView)?.onResult(tag)
            } catch (t: Throwable) {
                // Throwable also catches cancellation, so cancelling the scope during a delete
                // must be rethrown rather than reported as onError.
                if (t is CancellationException) throw t
                logError(TAG, log, t, "deleteAllCalls error")
                // Errors go to every view, unlike success, which needs the CallListFragmentView cast.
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
        // On success the view gets both callId and position, so it can drop that one row without
        // reloading the list.
        scope.launch {
            try {
                withContext(Dispatchers.IO) {
                    CallLogHelper.deleteCall(context, callId)
                }
                logInfo(TAG, log, "deleteCall success, phone = $phone")
                (view as? CallListFragmentView)?.onCallDeleted(callId, position, tag)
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
        // The like flag is passed straight to CallLogHelper.deleteCalls.
        scope.launch {
            try {
                withContext(Dispatchers.IO) {
                    CallLogHelper.deleteCalls(context, phone, like)
                }
                logInfo(TAG, log, "deleteCalls success, phone = $phone")
                (view as? CallListFragmentView)?.onCallsDeleted(phone, tag)
            } catch (t: Throwable) {
                logError(TAG, log, t, "deleteCalls error, phone = $phone")
                view.onError(t, tag)
            }
        }
    }

    companion object {

        private const val TAG = "CallListFragmentPr"
    }
}
