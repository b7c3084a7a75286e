/*
 * Wraps the ApiService calls the screens need and keeps the ObjectBox store in step with the
 * server's answers. Most calls go through authorized. Some return the raw Response for the caller
 * to check; successBody, sendContactsList and syncTariff throw on failure; getPhoneInfo, banPhone
 * and unBanPhone report failures to a PhoneInfoListener instead. Stored records are addressed by
 * the long value of the strictly normalized number, so PhoneData, Contact and BanPhone for one
 * number share one id. Store reads and writes run on Dispatchers.IO, and listeners and EventBus
 * subscribers are told only after the write has finished.
 */
package com.almelia.ui.common

import com.almelia.calls_receiver.getPhoneInfoOnCall
import com.almelia.config.Culture
import com.almelia.events.ChangePhoneStateEvent
import com.almelia.model.AddFeedBackRequest
import com.almelia.model.AddContactsData
import com.almelia.model.BanPhone
import com.almelia.model.BanPhoneRequest
import com.almelia.model.BaseRequest
import com.almelia.model.BaseResponse
import com.almelia.model.Contact
import com.almelia.model.ContactListItem
import com.almelia.model.GetPaymentWidgetResponse
import com.almelia.model.MySearchInfoResponse
import com.almelia.model.NotificationDeliveryRequest
import com.almelia.model.PhoneData
import com.almelia.model.PhoneInfoListRequest
import com.almelia.model.PhoneInfoListResponse
import com.almelia.model.PhoneRequest
import com.almelia.model.PushSubscribeRequest
import com.almelia.model.RemoveSubscriptionRequest
import com.almelia.model.Tariff
import com.almelia.model.TariffSubscriptionRequest
import com.almelia.model.TariffSubscriptionResponse
import com.almelia.network.ErrorCode
import io.objectbox.BoxStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import retrofit2.HttpException
import retrofit2.Response
import unnamed.ApiService
import unnamed.AuthSession
import unnamed.PhoneInfoListener
import unnamed.PhoneNumbers

// The server calls that the screens make, each as (service, session, ...). A call refused with
// HTTP 401 is sent once more after the token is refreshed.

private suspend fun <T> ApiService.authorized(session: AuthSession, call: suspend ApiService.() -> Response<T>): Response<T> {
    // The lambda is run from scratch each time, so a request built inside it, as in banPhone, is
    // built again for the retry.
    var response = call()
    // The retry happens only when the refresh yields a non-null token; otherwise the first 401
    // response is returned as it is, and a second 401 is not retried.
    if (response.code() == 401 && TokenRefresher.retrieveToken(this, session, true) != null) {
        response = call()
    }
    // The caller sees only the last response; the first 401 is dropped.
    return response
}

/** The body of a successful response whose code is Success; otherwise throws. */
private fun Response<BaseResponse>.successBody(): BaseResponse {
    // Retrofit gives a null body for a non-2xx response, so the next check covers both the HTTP
    // failure and an empty success.
    val body = body()
    if (!isSuccessful || body == null) throw HttpException(this)
    // An HTTP 200 whose BaseResponse code is not Success still fails; the message joins the
    // server's code and description.
    if (body.code != ErrorCode.Success.code) throw IllegalStateException("${body.code}: ${body.description}")
    return body
}

/** The number's key in the app's store (PhoneData, Contact, BanPhone ids). */
fun phoneKey(phone: String) = PhoneNumbers.toLongValue(PhoneNumbers.normalizeNumberStrict(phone))

/**
 * Looks the number of [request] up on the server, stores what it answers (merged with the stored
 * [phoneInfo] or record) and tells [view]. With [checkSuggestions] the name the number has in the
 * phone book is kept with the data.
 */
suspend fun getPhoneInfo(
    phoneInfo: PhoneData?,
    service: ApiService,
    session: AuthSession,
    boxStore: BoxStore,
    request: PhoneRequest,
    checkSuggestions: Boolean,
    view: PhoneInfoListener?,
    tag: Any?
) {
    // This lookup does not go through authorized, so a 401 goes straight to onAuthorizationError
    // with no token refresh tried here.
    val response = service.getPhoneInfoOnCall(session, request)
    val data = response.body()
    // The order matters: 401 is tested before isSuccessful so it gets its own callback, and a body
    // with a null code counts as Success.
    when {
        response.code() == 401 -> view?.onAuthorizationError(tag)
        !response.isSuccessful -> view?.onRequestError(response.code(), response.message(), request.phone, tag)
        data == null -> view?.onNoData(tag)
        (data.code ?: ErrorCode.Success.code) != ErrorCode.Success.code ->
            view?.onRequestError(data.code!!, data.description, request.phone, tag)
        else -> {
            // The IO block returns the Contact, so the view receives it together with the stored
            // data.
            val contact = withContext(Dispatchers.IO) {
                // The strict number the caller already computed is preferred, so the id matches
                // the one the caller uses.
                val strict = request.strictPhone ?: PhoneNumbers.normalizeNumberStrict(request.phone ?: "")
                val id = PhoneNumbers.toLongValue(strict)
                val box = boxStore.boxFor(PhoneData::class.java)
                // A phoneInfo passed in takes precedence over the stored record as the source to
                // merge from.
                val old = phoneInfo ?: box.get(id)
                val contact = boxStore.boxFor(Contact::class.java).get(id)
                // The server's answer takes the local key, so put overwrites this number's record
                // instead of adding another.
                data.id = id
                data.phone = data.phone ?: strict
                data.originalPhone = data.originalPhone ?: request.phone
                if (old != null) {
                    data.mergeFrom(old)
                    // The user's own name for the number survives an answer that carries none.
                    data.displayNameInMyContactList = data.displayNameInMyContactList ?: old.displayNameInMyContactList
                }
                // With checkSuggestions, the phone-book name overrides both the server's name and
                // the stored one.
                if (checkSuggestions && contact?.displayName != null) {
                    data.displayNameInMyContactList = contact.displayName
                }
                // CallListPresenterImplBase compares this time with its cache age to decide
                // whether the number is looked up again.
                data.updatedTime = System.currentTimeMillis()
                box.put(data)
                contact
            }
            view?.showPhoneData(data, request.phone, contact, tag)
        }
    }
}

/**
 * After a failed lookup, shows what is known of the number: the stored data with its contact, or
 * a placeholder made from the number.
 */
suspend fun onPhoneRequestError(request: PhoneRequest, phone: String, boxStore: BoxStore, callback: PhoneInfoListener, tag: Any?) {
    // This uses the same key as getPhoneInfo. The data-and-contact outcome needs both records;
    // stored data without a contact still gets the placeholder, which is built only from the
    // numbers.
    val strict = request.strictPhone ?: PhoneNumbers.normalizeNumberStrict(phone)
    val (data, contact) = withContext(Dispatchers.IO) {
        val id = PhoneNumbers.toLongValue(strict)
        boxStore.boxFor(PhoneData::class.java).get(id) to boxStore.boxFor(Contact::class.java).get(id)
    }
    val outcome = if (data != null && contact != null) {
        PhoneRequestErrorWithContact(callback, data, phone, contact, tag)
    } else {
        PhoneRequestErrorWithoutContact(strict, phone, callback, tag)
    }
    // The outcome runs on the main dispatcher, whatever context the caller is in.
    withContext(Dispatchers.Main) { outcome(this) }
}

/**
 * The raw response is returned, so the caller checks both the HTTP status and the body's code, as
 * syncPhoneData does.
 */
suspend fun getPhoneInfoList(service: ApiService, session: AuthSession, request: PhoneInfoListRequest): Response<PhoneInfoListResponse> =
    service.authorized(session) { getPhoneInfoList(request) }

/**
 * Bans the number on the server, then keeps the ban (BanPhone) and the number's data marked as
 * banned by the user; a name given with it is sent as the user's name for the number.
 */
suspend fun banPhone(
    service: ApiService,
    session: AuthSession,
    boxStore: BoxStore,
    phone: String,
    contactLastUpdateTimestamp: Long?,
    oneTimeBan: Boolean?,
    reason: String?,
    banType: Int?,
    contactName: String?,
    callback: PhoneInfoListener?
) {
    val response = service.authorized(session) { banPhone(BanPhoneRequest().populate(phone, reason, banType)) }
    val body = response.body()
    // Each failure returns before anything is stored, so the ban is kept locally only after the
    // server accepts it. The ?: Unit keeps the return type Unit when the callback is null.
    if (response.code() == 401) return callback?.onAuthorizationError(null) ?: Unit
    if (!response.isSuccessful || body == null) return callback?.onRequestError(response.code(), response.message(), phone, null) ?: Unit
    // A body with a null code is reported as -1.
    if (body.code != ErrorCode.Success.code) return callback?.onRequestError(body.code ?: -1, body.description, phone, null) ?: Unit
    if (!contactName.isNullOrEmpty()) {
        val item = ContactListItem(contactName, phone)
        // sendContactsList throws through successBody when the upload fails. That exception leaves
        // banPhone before the ban is stored, although the server already holds it.
        sendContactsList(service, session, AddContactsData(Culture.instance.locale, listOf(item)), boxStore, null, false, false)
    }
    val (data, contact) = withContext(Dispatchers.IO) {
        val id = phoneKey(phone)
        // A one-time ban still marks the PhoneData as banned by the user but keeps no BanPhone
        // record.
        if (oneTimeBan != true) {
            boxStore.boxFor(BanPhone::class.java).put(BanPhone(id, phone, reason, banType, contactLastUpdateTimestamp ?: System.currentTimeMillis()))
        }
        val box = boxStore.boxFor(PhoneData::class.java)
        // A number that was never looked up gets a fresh record with updatedTime 0, so
        // syncPhoneData treats it as stale and fetches it later.
        val data = box.get(id) ?: PhoneData().apply {
            this.id = id
            this.phone = PhoneNumbers.normalizeNumberStrict(phone)
            originalPhone = phone
            updatedTime = 0
            code = ErrorCode.Success.code
        }
        data.bannedByMe = true
        data.bannedByMeReason = reason
        if (!contactName.isNullOrEmpty()) data.displayNameInMyContactList = contactName
        box.put(data)
        data to boxStore.boxFor(Contact::class.java).get(id)
    }
    // The event is posted after the write, so subscribers that read the box see the ban.
    EventBus.getDefault().post(ChangePhoneStateEvent(data, phone, contact))
    callback?.showPhoneData(data, phone, contact, null)
}

/** Lifts the ban of the number on the server and here. */
suspend fun unBanPhone(service: ApiService, session: AuthSession, phone: String, boxStore: BoxStore, callback: PhoneInfoListener?, tag: Any?) {
    val response = service.authorized(session) { unBanPhone(BanPhoneRequest().populate(phone, null, null)) }
    val body = response.body()
    if (response.code() == 401) return callback?.onAuthorizationError(tag) ?: Unit
    if (!response.isSuccessful || body == null) return callback?.onRequestError(response.code(), response.message(), phone, tag) ?: Unit
    if (body.code != ErrorCode.Success.code) return callback?.onRequestError(body.code ?: -1, body.description, phone, tag) ?: Unit
    val (data, contact) = withContext(Dispatchers.IO) {
        val id = phoneKey(phone)
        // The BanPhone record is removed by the number's key, whether or not the ban was one-time.
        boxStore.boxFor(BanPhone::class.java).remove(id)
        val box = boxStore.boxFor(PhoneData::class.java)
        // Existing PhoneData is cleared and saved; without a stored record, data stays null and
        // the event carries null.
        val data = box.get(id)?.apply {
            bannedByMe = false
            bannedByMeReason = null
            box.put(this)
        }
        data to boxStore.boxFor(Contact::class.java).get(id)
    }
    EventBus.getDefault().post(ChangePhoneStateEvent(data, phone, contact))
    // The caller gets onSuccess here, not showPhoneData as after a ban.
    callback?.onSuccess(tag)
}

/**
 * Sends the user's names for numbers to the server (unless [skipUpload]); the given contacts are
 * then marked as synced and, with [updatePrefsContacts], the time of the upload is kept.
 */
suspend fun sendContactsList(
    service: ApiService,
    session: AuthSession,
    data: AddContactsData,
    boxStore: BoxStore,
    contactList: List<Contact>?,
    skipUpload: Boolean,
    updatePrefsContacts: Boolean
) {
    // With skipUpload nothing is sent, yet the contacts below are still marked as synced.
    if (!skipUpload) {
        // A failed upload throws here, before any contact is marked, so those contacts stay
        // unsynced and are offered again.
        service.authorized(session) { addContacts(data) }.successBody()
    }
    if (!contactList.isNullOrEmpty()) {
        withContext(Dispatchers.IO) {
            // readPhoneBook keeps an entry marked as sent only while serverSync is true and the
            // phone book's timestamp is unchanged.
            contactList.forEach { it.serverSync = true }
            boxStore.boxFor(Contact::class.java).put(contactList)
        }
    }
    // The upload time is recorded even when the upload was skipped.
    if (updatePrefsContacts) session.markLastUpdate()
}

/**
 * Reads the user's active tariff from the server into the session (and, with [saveToBox], into the
 * box); returns the session's tariff.
 */
suspend fun syncTariff(session: AuthSession, service: ApiService, boxStore: BoxStore, forceReload: Boolean, saveToBox: Boolean): Tariff? {
    val response = service.authorized(session) { getActiveTariff() }
    val body = response.body()
    // Failures throw instead of being reported, so the session's tariff is left as it was.
    if (!response.isSuccessful || body == null) throw HttpException(response)
    if (body.code != ErrorCode.Success.code) throw IllegalStateException("tariff: ${body.code}")
    val active = body.data
    // The box is written only when a tariff came back, but a null one is still passed to
    // setTariff.
    if (active != null && saveToBox) boxStore.boxFor(Tariff::class.java).put(active)
    session.setTariff(active)
    // The result is what the session reads back with forceReload, not the response's tariff
    // itself.
    return session.getTariff(boxStore, forceReload)
}

suspend fun getActiveTariff(service: ApiService, session: AuthSession): Tariff? {
    val response = service.authorized(session) { getActiveTariff() }
    if (!response.isSuccessful) throw HttpException(response)
    // Unlike syncTariff, a non-Success code gives null instead of throwing, and nothing is stored.
    return response.body()?.takeIf { it.code == ErrorCode.Success.code }?.data
}

/** The tariffs on offer. */
suspend fun getPayedTariffs(service: ApiService, session: AuthSession): List<Tariff>? {
    val response = service.authorized(session) { getTariffs() }
    if (!response.isSuccessful) throw HttpException(response)
    // As in getActiveTariff, a non-Success code yields null while an HTTP failure throws.
    return response.body()?.takeIf { it.code == ErrorCode.Success.code }?.data
}

/**
 * This and the wrappers that follow return the raw response after one possible token refresh;
 * checking the codes is left to the caller.
 */
suspend fun getPaymentWidgetInfo(service: ApiService, session: AuthSession): Response<GetPaymentWidgetResponse> =
    service.authorized(session) { getPaymentWidget() }

suspend fun sendSupportMessage(service: ApiService, session: AuthSession, request: AddFeedBackRequest): Response<BaseResponse> =
    service.authorized(session) { sendSupportMessage(request) }

suspend fun subscribeUser(service: ApiService, session: AuthSession, request: TariffSubscriptionRequest): Response<TariffSubscriptionResponse> =
    service.authorized(session) { subscribeTariff(request) }

suspend fun unsubscribe(service: ApiService, session: AuthSession, request: BaseRequest): Response<BaseResponse> =
    service.authorized(session) { unsubscribe(request) }

suspend fun removeSubscription(service: ApiService, session: AuthSession, request: RemoveSubscriptionRequest): Response<BaseResponse> =
    service.authorized(session) { removeSubscription(request) }

suspend fun sendNotificationDelivery(service: ApiService, session: AuthSession, request: NotificationDeliveryRequest): Response<BaseResponse> =
    service.authorized(session) { sendNotificationDelivery(request) }

/** Who looked the user up; each entry gets its number's key and stored data. */
suspend fun getMySearchInfo(service: ApiService, boxStore: BoxStore, session: AuthSession): Response<MySearchInfoResponse> {
    val response = service.authorized(session) { getMySearchInfo() }
    // A failed response has no body, so it is passed back untouched.
    response.body()?.data?.let { items ->
        withContext(Dispatchers.IO) {
            val box = boxStore.boxFor(PhoneData::class.java)
            items.forEach { item ->
                val phone = item.phone ?: return@forEach
                item.phoneLong = phoneKey(phone)
                // phoneData stays null when the number has no stored record.
                item.phoneData = box.get(item.phoneLong!!)
            }
        }
    }
    // The same response is returned with its items filled in place.
    return response
}

/**
 * Same behaviour in extension form, for callers that hold the service.
 */
suspend fun ApiService.pushSubscribe(session: AuthSession, request: PushSubscribeRequest): Response<BaseResponse> =
    authorized(session) { pushSubscribe(request) }
