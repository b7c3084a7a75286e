package com.almelia.events

import com.almelia.model.Contact
import com.almelia.model.HistoryItem
import com.almelia.model.PhoneData

// The app's EventBus events (org.greenrobot.eventbus.EventBus.getDefault()).

/** A ringing call was answered. */
class AnsweredEvent

/** A call with [number] has ended. */
class CallFinishedEvent(val number: String?)

/** Phone data of several numbers was fetched and stored. */
class ChangePhoneDataListEvent(val phones: List<PhoneData>)

/** The data of one number changed (name added, blocked, unblocked). */
class ChangePhoneStateEvent(
    oldPhoneData: PhoneData?,
    oldPhone: String?,
    oldContact: Contact?,
    val historyItem: HistoryItem? = null
) {
    val phoneData = oldPhoneData
    val phone = oldPhone
    val contact = oldContact
}

/** AuthSession stored another tariff. */
class ChangeTariffEvent

/** The tariff was changed from the app (payment, settings). */
class OnChangeTariffEvent

/** All calls of the call log were deleted. */
class DeleteAllCallsEvent

/** The call with [callId] was deleted from the call log. */
class DeleteCallEvent(val callId: Long)

/** All calls of [phone] were deleted from the call log. */
class DeleteCallPhoneEvent(val phone: String?)

/** The recording window over the call is to go. */
class HideRecordingWindowEvent

/** The recording window is to show for a call with [phone]. */
class ShowRecordingWindowEvent(val phone: String, val isIncoming: Boolean)

/** The refresh token was refused: the user must log in again. */
class InvalidRefreshTokenEvent

/** Contacts of the phone book were stored in the Contact box. */
class SyncContactsEvent(val contacts: List<Contact>)
