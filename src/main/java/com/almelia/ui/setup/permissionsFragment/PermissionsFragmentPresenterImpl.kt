/*
 * Connects the permission screen to the contacts import. Each refresh call checks the contacts
 * permission on the calling thread. Only when the permission is held does it start readPhoneBook
 * on the IO dispatcher, so the caller never waits for the import.
 */
package com.almelia.ui.setup.permissionsFragment

import android.Manifest
import android.content.Context
import com.almelia.ui.main.readPhoneBook
import io.objectbox.BoxStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.PermissionGrants
import unnamed.PermissionsPresenter
import unnamed.logException

/** Once the contacts permission is given, copies the phone book into the Contact box (readPhoneBook). */
class PermissionsFragmentPresenterImpl(
    private val context: Context,
    private val boxStore: BoxStore
) : PermissionsPresenter {

    override fun refresh() {
        if (!PermissionGrants.isGranted(context, Manifest.permission.READ_CONTACTS)) return
        // Each call makes a new parentless scope, so the import outlives the screen and is never
        // cancelled with it. Two refreshes start two imports.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                readPhoneBook(context, boxStore)
            } catch (e: Exception) {
                // A failed import is logged and dropped, and refresh reports nothing back.
                logException("PermissionsPresenter", null, e)
            }
        }
    }
}
