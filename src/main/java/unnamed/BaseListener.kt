package unnamed

import android.content.ContentResolver
import kotlinx.coroutines.CoroutineScope

/**
 * The loader of the phone's call log that the call screens' presenters share.
 */
interface BaseListener {
    /**
     * Loads up to [requestCount] calls made before [lastTime], newest first, each joined with the
     * number's contact and stored phone data, and reports them to the view's onResult with
     * [loadFrom] as the tag. With [needMore] the numbers whose data is missing or stale are looked
     * up on the server afterwards (ChangePhoneDataListEvent). With [byDate] a page is extended to
     * the end of the day of its last call. [clearBase] marks a load that starts the list anew.
     */
    fun loadCalls(
        scope: CoroutineScope,
        resolver: ContentResolver,
        lastTime: Long,
        requestCount: Int,
        needMore: Boolean,
        loadFrom: Int,
        byDate: Boolean,
        loadHistory: Boolean,
        clearBase: Boolean
    )

    /** True until a load that starts the list anew has been reported. */
    fun isFirstLoad(): Boolean

    /** Whether the calls' numbers may be looked up on the server (a user is signed in). */
    val isSyncEnabled: Boolean
}
