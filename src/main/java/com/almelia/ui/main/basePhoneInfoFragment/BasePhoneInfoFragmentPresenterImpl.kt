/*
 * Runs phone-number actions (ban, unban, add to contacts, fetch info, save, mark as already
 * banned) against the remote API and the local ObjectBox store, and reports each outcome to one
 * view callback. Every method except currentTariff starts at most one coroutine in the scope the
 * caller passes in. Database work runs inside withContext(Dispatchers.IO), while view calls and
 * EventBus posts run after it, in the scope's own context. Failures are caught inside each
 * coroutine and passed to view.onError, usually with the caller's tag. In addInfo the steps run in
 * a fixed order: upload the contact, write the local record, show it, then refresh it from the
 * server.
 */
package com.almelia.ui.main.basePhoneInfoFragment

import android.content.SharedPreferences
import android.text.format.DateUtils
import com.almelia.config.Culture
import com.almelia.events.ChangePhoneStateEvent
import com.almelia.model.AddContactsData
import com.almelia.model.BanPhone
import com.almelia.model.Contact
import com.almelia.model.ContactListItem
import com.almelia.model.PhoneData
import com.almelia.model.PhoneRequest
import com.almelia.model.Tariff
import com.almelia.network.ErrorCode
import com.almelia.network.InfoRequestType
import com.almelia.ui.common.banPhone
import com.almelia.ui.common.getPhoneInfo
import com.almelia.ui.common.onPhoneRequestError
import com.almelia.ui.common.sendContactsList
import com.almelia.ui.common.unBanPhone
import io.objectbox.BoxStore
import io.objectbox.kotlin.boxFor
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import unnamed.ApiService
import unnamed.AuthSession
import kotlinx.coroutines.Dispatchers
import unnamed.ContactDates
import unnamed.ExtendedCallback
import unnamed.PhoneInfoPresenter
import unnamed.PhoneNumbers

/**
 * Holds no mutable state of its own; all five dependencies come from the constructor and are
 * shared by every coroutine it launches, so calls made close together can write the same ObjectBox
 * records at the same time.
 */
open class BasePhoneInfoFragmentPresenterImpl(
    private val service: ApiService,
    val session: AuthSession,
    val boxStore: BoxStore,
    private val prefs: SharedPreferences,
    private val view: ExtendedCallback,
) : PhoneInfoPresenter{
    /**
     * The ban is always sent as not one-time (oneTimeBan = null); the tag is not passed to
     * banPhone and is used only when an error is reported.
     */
    override fun block(
        scope: CoroutineScope,
        phone: String,
        contactLastUpdateTimestamp: Long?,
        reason: String?,
        contactName: String?,
        banType: Int?,
        tag: Any?
    ) {
        scope.launch {
            try {
                banPhone(
                    service = service,
                    session = session,
                    boxStore = boxStore,
                    phone = phone,
                    contactLastUpdateTimestamp = contactLastUpdateTimestamp,
                    oneTimeBan = null,
                    reason = reason,
                    banType = banType,
                    contactName = contactName,
                    callback = view
                )
            } catch (error: Throwable) {
                // Any Throwable thrown by banPhone ends up here, so the view receives the failure
                // together with the tag of the request that caused it.
                view.onError(error, tag)
            }
        }
    }

    /**
     * Unlike block, this passes the tag into unBanPhone itself, so the success callback can be
     * matched to the request as well.
     */
    override fun unBlock(
        scope: CoroutineScope,
        phone: String,
        tag: Any?
    ) {
        scope.launch {
            try {
                unBanPhone(
                    service = service,
                    session = session,
                    phone = phone,
                    boxStore = boxStore,
                    callback = view,
                    tag = tag
                )
            } catch (error: Throwable) {
                view.onError(error, tag)
            }
        }
    }

    /**
     * Any failure in one step skips all later steps and goes straight to onError.
     */
    override fun addInfo(
        scope: CoroutineScope,
        phone: String,
        contactName: String,
        contact: Contact?,
        phoneData: PhoneData?,
        tag: Any?
    ) {
        scope.launch {
            try {
                // A new contact gets the same timestamp for its creation and update dates; an
                // existing contact keeps the dates taken from it.
                val contactsListItem = if (contact == null)
                    ContactListItem(contactName, phone).apply {
                        val createInBookDate = ContactDates.now()
                        this.createInBookDate = createInBookDate
                        updateInBookDate = createInBookDate
                    }
                else ContactListItem(
                    contactName,
                    phone,
                    ContactDates.fromContact(contact)
                )
                // The locale comes from the shared Culture instance.
                val data = AddContactsData(Culture.instance.locale, listOf(contactsListItem))
                // The upload runs to completion before the local record is written, so an upload
                // error means nothing is stored and the view is not updated.
                sendContactsList(
                    service = service,
                    session = session,
                    data = data,
                    boxStore = boxStore,
                    contactList = null,
                    skipUpload = false,
                    updatePrefsContacts = true
                )
                // Only set when no phone data was passed in and it had to be read from the database
                var dbData: PhoneData? = null
                val requestAndPhoneInfo = withContext(Dispatchers.IO){
                    val request = PhoneRequest.createRequest(
                        phone = phone,
                        fromCache = false,
                        infoStampText = null,
                        requestType = InfoRequestType.SystemInitated.value
                    )
                    // The record key comes from the request's strict number when it has one, and from the
                    // raw phone otherwise, so the read and the put below use the same key.
                    val phoneLongValue = PhoneNumbers.toLongValue(request.strictPhone ?: phone)
                    // When the caller passes phoneData, the database is not read and dbData stays
                    // null; otherwise dbData takes whatever the box returned, including null.
                    var phoneInfo = phoneData ?: boxStore.boxFor<PhoneData>().get(phoneLongValue).also { dbData = it }
                    // The fallback record has updatedTime 0, which getPhoneData treats as never
                    // fetched, so the next call always goes to the network.
                    if(phoneInfo == null){
                        phoneInfo = PhoneData().apply {
                            id = phoneLongValue
                            this.phone = request.strictPhone
                            originalPhone = phone
                            updatedTime = 0
                            code = ErrorCode.Success.code
                        }
                    }
                    // The name from the call always replaces displayNameInMyContactList, but
                    // displayName is filled in only when it is empty, so a name already known for
                    // the number wins over the local one.
                    phoneInfo.apply {
                        displayNameInMyContactList = contactName
                        if(displayName == null) displayName = contactName
                        if(id <= 0) id = phoneLongValue
                    }
                    // The put runs for a passed-in record too, so the caller's object is stored
                    // with the changes above.
                    boxStore.boxFor<PhoneData>().put(phoneInfo)
                    request to phoneInfo
                }
                if(requestAndPhoneInfo.second != null) {
                    // phoneKey is the raw phone as given, not the strict form used for the record
                    // id.
                    view.showPhoneData(
                        data = requestAndPhoneInfo.second,
                        phoneKey = phone,
                        contact = contact,
                        tag = tag
                    )
                    // The event carries the phoneData the caller passed in (possibly null), not
                    // the record just stored.
                    EventBus.getDefault().post(
                        ChangePhoneStateEvent(
                            oldPhoneData = phoneData,
                            oldPhone = null,
                            oldContact = contact
                        )
                    )
                }
                // The refresh reuses the request built inside the IO block, so it asks about the
                // same number whose key was written.
                getPhoneInfo(
                    phoneInfo = dbData,
                    service = service,
                    session = session,
                    boxStore = boxStore,
                    request = requestAndPhoneInfo.first,
                    checkSuggestions = true,
                    view = view,
                    tag = tag
                )
            } catch (error: Throwable) {
                view.onError(error, tag)
            }
        }
    }

    override fun getPhoneData(
        scope: CoroutineScope,
        force: Boolean,
        phone: String,
        fromCache: Boolean,
        skipReturnNameList: Boolean,
        phoneData: PhoneData?,
        tag: Any?
    ) {
        scope.launch {
            // The last info stamp is sent only for a non-forced call that has data; when it is
            // sent, the server can tell which version the client already holds.
            val lastInfoStamp = if (force || phoneData == null) null else phoneData.infoStamp
            val request = PhoneRequest.createRequest(
                phone = phone,
                fromCache = fromCache,
                infoStampText = lastInfoStamp,
                requestType = InfoRequestType.SystemInitated.value,
                nameOnly = skipReturnNameList
            )
            try {
                val lastUpdateTime = phoneData?.updatedTime ?: 0
                // A record with updatedTime 0 or below is never treated as cached.
                if (!force && phoneData != null && lastUpdateTime > 0) {
                    // Cached data is reused while it is younger than the stored number of days
                    val now = System.currentTimeMillis()
                    val age: Long = (now - lastUpdateTime)
                    // Example with the default of 45 days: a record updated 10 days ago gives age
                    // < maxAge, so the cached data is shown; one updated 50 days ago gets
                    // refreshed.
                    val maxAge: Long =
                        prefs.getLong("NAm3U9jt", 45L) * DateUtils.DAY_IN_MILLIS
                    if (age < maxAge) {
                        view.showPhoneData(
                            data = phoneData,
                            phoneKey = phoneData.phone,
                            contact = null,
                            tag = tag
                        )
                        // Ends only this coroutine, so no request is made and getPhoneInfo is not
                        // called.
                        return@launch
                    }
                }
                // phoneInfo is null here, so getPhoneInfo works only from the request, which may
                // carry the infoStamp.
                getPhoneInfo(
                    phoneInfo = null,
                    service = service,
                    session = session,
                    boxStore = boxStore,
                    request = request,
                    checkSuggestions = true,
                    view = view,
                    tag = tag
                );
            } catch (error: Throwable) {
                // Rethrowing cancellation lets the scope cancel normally instead of reporting it
                // to the view as an error.
                if (error is CancellationException) throw error
                // onPhoneRequestError runs before view.onError, with the same request and tag.
                onPhoneRequestError(
                    request = request,
                    phone = phone,
                    boxStore = boxStore,
                    callback = view,
                    tag = tag
                )
                view.onError(error, tag)
            }
        }
    }

    override fun savePhoneData(scope: CoroutineScope, phoneData: PhoneData) {
        scope.launch {
            try {
                withContext(Dispatchers.IO){
                    boxStore.boxFor<PhoneData>().put(phoneData)
                }
            } catch (e: Throwable) {
                // No tag is given here, so the view cannot match this error to a caller.
                view.onError(e, tag = null)
            }
        }
    }

    override fun currentTariff(): Tariff? {
        // Synchronous, on the caller's thread; the second argument is fixed at false.
        return session.getTariff(boxStore, false)
    }

    override fun saveContact(
        scope: CoroutineScope,
        contactName: String?,
        id: Long?,
        phoneNumber: String?,
        contactImg: String?,
        phoneRow: Int?,
        tag: Any?
    ) {
        // A null number returns at once: no coroutine starts and the view gets no callback.
        val phone = phoneNumber ?: return
        scope.launch {
            try {
                // The contact is kept under the number's key, as the phone-book sync keeps it.
                val (data, contact) = withContext(Dispatchers.IO) {
                    // The strict form of the number gives both the Contact key and the PhoneData
                    // key, so both records line up with the ones written elsewhere under
                    // toLongValue.
                    val strict = PhoneNumbers.normalizeNumberStrict(phone)
                    val key = PhoneNumbers.toLongValue(strict)
                    val contact = Contact(key, key, id, phone, strict, contactName, contactImg, contactImg, System.currentTimeMillis())
                    boxStore.boxFor<Contact>().put(contact)
                    // A missing PhoneData is created here only to be shown; it is not put into the
                    // box.
                    val data = boxStore.boxFor<PhoneData>().get(key) ?: PhoneData().apply {
                        this.id = key
                        this.phone = strict
                        originalPhone = phone
                        updatedTime = 0
                        code = ErrorCode.Success.code
                    }
                    data to contact
                }
                // Listeners get the event before the view is updated.
                EventBus.getDefault().post(ChangePhoneStateEvent(data, phone, contact))
                view.showPhoneData(data = data, phoneKey = phone, contact = contact, tag = tag)
            } catch (error: Throwable) {
                view.onError(error, tag)
            }
        }
    }

    /**
     * The caller's phoneData object is changed in place, not copied.
     */
    override fun handleAlreadyBlocked(scope: CoroutineScope, phoneData: PhoneData) {
        scope.launch {
            try {
                val contact = withContext(Dispatchers.IO) {
                    // The flag, the BanPhone row (with the stored reason and the current time) and
                    // the contact lookup all use phoneData.id as the key.
                    phoneData.bannedByMe = true
                    boxStore.boxFor<PhoneData>().put(phoneData)
                    boxStore.boxFor<BanPhone>().put(
                        BanPhone(phoneData.id, phoneData.phone, phoneData.bannedByMeReason, null, System.currentTimeMillis())
                    )
                    boxStore.boxFor<Contact>().get(phoneData.id)
                }
                EventBus.getDefault().post(ChangePhoneStateEvent(phoneData, phoneData.phone, contact))
                // Tag 100 shows the data again, now as banned.
                view.showPhoneData(data = phoneData, phoneKey = phoneData.phone, contact = contact, tag = 100)
            } catch (error: Throwable) {
                // As in savePhoneData, the error is reported with a null tag.
                view.onError(error, null)
            }
        }
    }
}
