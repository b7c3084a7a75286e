package com.almelia.ui.setup.permissionsFragment

import android.Manifest
import android.content.Context
import android.provider.ContactsContract.CommonDataKinds.Phone
import com.almelia.model.Contact
import io.objectbox.BoxStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.PermissionGrants
import unnamed.PermissionsPresenter
import unnamed.PhoneNumbers
import unnamed.logException

/**
 * Once the contacts permission is given, copies the phone book into the Contact box (keyed by the
 * number, like PhoneData), where calls and lists look numbers up. A number already there is only
 * replaced when its phone-book entry has changed since, and then counts as not yet sent to the
 * server.
 */
class PermissionsFragmentPresenterImpl(
    private val context: Context,
    private val boxStore: BoxStore
) : PermissionsPresenter {

    override fun refresh() {
        if (!PermissionGrants.isGranted(context, Manifest.permission.READ_CONTACTS)) return
        CoroutineScope(Dispatchers.IO).launch {
            try {
                importPhoneBook()
            } catch (e: Exception) {
                logException("PermissionsPresenter", null, e)
            }
        }
    }

    private fun importPhoneBook() {
        val box = boxStore.boxFor(Contact::class.java)
        val contacts = HashMap<Long, Contact>()
        val columns = arrayOf(
            Phone.CONTACT_ID, Phone.NUMBER, Phone.DISPLAY_NAME, Phone.PHOTO_URI,
            Phone.PHOTO_THUMBNAIL_URI, Phone.CONTACT_LAST_UPDATED_TIMESTAMP
        )
        context.contentResolver.query(Phone.CONTENT_URI, columns, null, null, null)?.use { c ->
            while (c.moveToNext()) {
                val number = c.getString(1) ?: continue
                val id = PhoneNumbers.toLongValue(PhoneNumbers.normalizeNumberStrict(number))
                val updated = c.getLong(5)
                if (id == 0L || contacts.containsKey(id)) continue
                if ((box.get(id)?.androidUpdateTimestamp ?: -1L) >= updated) continue
                contacts[id] = Contact(
                    id = id, dbPhoneLong = id, androidId = c.getLong(0),
                    dbNumber = PhoneNumbers.normalizeNumber(number), phone = number,
                    displayName = c.getString(2), photoUri = c.getString(3),
                    photoThumbnailUri = c.getString(4), androidUpdateTimestamp = updated
                )
            }
        }
        box.put(contacts.values)
    }
}
