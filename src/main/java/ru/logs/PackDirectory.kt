package ru.logs

import android.content.Context
import android.content.SharedPreferences
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.LogsView
import unnamed.logError

/**
 * Packs the files ending in ".[ext]" of the app's directory [dirName] (under filesDir) into
 * [zipName].zip in that directory (which the app's file provider shares), off the main thread, and
 * hands the zip to [view] on the main thread; with nothing to pack, or on failure, [view] hears
 * onSendFailed. [tag] comes back with either call. [prefs] are the app's settings as the caller
 * has them; packing reads none of them.
 */
fun Context.packDirectory(
    dirName: String,
    zipName: String,
    ext: String,
    prefs: SharedPreferences,
    view: LogsView,
    tag: Any?
) {
    val dir = File(filesDir, dirName)
    val zip = File(dir, "$zipName.zip")
    CoroutineScope(Dispatchers.IO).launch {
        val packed = try {
            val files = dir.listFiles { file -> file.isFile && file.extension == ext }.orEmpty()
            if (files.isNotEmpty()) {
                ZipOutputStream(zip.outputStream().buffered()).use { out ->
                    files.forEach { file ->
                        out.putNextEntry(ZipEntry(file.name))
                        file.inputStream().use { it.copyTo(out) }
                        out.closeEntry()
                    }
                }
            }
            files.isNotEmpty()
        } catch (e: Throwable) {
            logError("packDirectory", null, e, "packing $dirName failed")
            false
        }
        withContext(Dispatchers.Main) {
            if (packed) view.onSendLogs(zip, tag) else view.onSendFailed(tag)
        }
    }
}
