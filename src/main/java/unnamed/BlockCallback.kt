package unnamed

import android.content.Context

/** Told what the user entered in a block form (BlockDialog, the overlay of BlockDialogs). */
interface BlockCallback {
    fun blockPhone(
        context: Context,
        phone: String?,
        name: String,
        contactLastUpdateTimestamp: Long?,
        reason: String?,
        banType: Int,
        anchor: Any?,
        tag: Any?
    )

    fun onCancel()
}
