/*
 * Builds a File for the named entry under filesDir/datastore.
 */
package unnamed

import android.content.Context
import java.io.File

fun Context.dataStoreFile(fileName: String): File =
    File(applicationContext.filesDir, "datastore/$fileName")
