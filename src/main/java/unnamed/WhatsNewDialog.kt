/*
 * Shows a "what's new" dialog once per app version code. The installed version is compared with
 * the one saved in SharedPreferences. If they differ, a language-specific text asset is read and
 * shown in a dialog that only its Continue button closes. The version is saved when the dialog is
 * dismissed or cancelled, or at once when there is no text, so later calls for the same version
 * return early.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.view.View
import android.widget.TextView
import com.almelia.R
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale

object WhatsNewDialog {

    private const val LAST_WHATS_NEW_VER = "last_whats_new_ver"

    @JvmStatic
    fun showWhatsNew(context: Activity, language: String, preferences: SharedPreferences) {
        // A result of -1 means the package info could not be read; then nothing is shown and
        // nothing is saved.
        val version = getVersionCode(context, -1)
        if (version == -1) {
            return
        }
        // The default of 0 makes a first run differ from any nonzero version, e.g. 198 vs 0 shows
        // the dialog.
        val savedVersion = preferences.getInt(LAST_WHATS_NEW_VER, 0)
        if (savedVersion == version) {
            return
        }

        val whatsNewText = readWhatsNewText(context, language)
        // When the text is null or blank, the version is still recorded, so the asset
        // isn't read again for it.
        if (whatsNewText == null || whatsNewText.isBlank()) {
            saveShownVersion(preferences, version)
            return
        }

        val whatsNewView = context.layoutInflater.inflate(R.layout.whats_new, null)
        val btn = whatsNewView.findViewById<View>(R.id.button_continue)
        val message = whatsNewView.findViewById<TextView>(R.id.text1)
        message.text = whatsNewText
        val builder = AlertDialog.Builder(context)
        whatsNewView.setPadding(
            DisplayUtils.dpToPx(context, 16),
            DisplayUtils.dpToPx(context, 10),
            DisplayUtils.dpToPx(context, 16),
            DisplayUtils.dpToPx(context, 10)
        )
        builder.setView(whatsNewView)
        // Back press and outside taps can't close the dialog, so the Continue button is the way
        // out.
        builder.setCancelable(false)

        val whatsNewDialog = builder.create()
        whatsNewDialog.setTitle(R.string.whats_news)
        // The version is saved only when the dialog closes, so if the process dies while it is
        // open, the dialog appears again next time.
        whatsNewDialog.setOnDismissListener { dialog -> onWhatsNewDismissed(preferences, version, dialog) }
        whatsNewDialog.setOnCancelListener { dialog -> onWhatsNewCancelled(preferences, version, dialog) }

        whatsNewDialog.show()
        btn.setOnClickListener { view -> onContinueClicked(whatsNewDialog, view) }
    }

    @JvmStatic
    fun saveShownVersion(preferences: SharedPreferences, version: Int) {
        // Writes only when the stored value differs; apply() saves asynchronously.
        if (preferences.getInt(LAST_WHATS_NEW_VER, 0) != version) {
            preferences.edit().putInt(LAST_WHATS_NEW_VER, version).apply()
        }
    }

    private fun onWhatsNewDismissed(preferences: SharedPreferences, lastShownVer: Int, dialog: DialogInterface) {
        saveShownVersion(preferences, lastShownVer)
    }

    private fun onWhatsNewCancelled(preferences: SharedPreferences, lastShownVer: Int, dialog: DialogInterface) {
        saveShownVersion(preferences, lastShownVer)
    }

    private fun onContinueClicked(dialog: AlertDialog, view: View) {
        dialog.dismiss()
    }

    @JvmStatic
    fun getVersionCode(context: Context, fallback: Int): Int {
        var versionCode = fallback
        try {
            // Any failure, such as a missing package, keeps the fallback value.
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            versionCode = pInfo.versionCode
        } catch (ignored: Throwable) {
            // ignore
        }
        return versionCode
    }

    @JvmStatic
    fun readWhatsNewText(context: Context, languageCode: String): String? {
        var reader: BufferedReader? = null
        var whatsNewText: String? = null
        // Any failure leaves whatsNewText null, e.g. a missing asset for the language, so the
        // caller treats it as no text.
        try {
            val res = context.resources
            // The language code is lowercased, e.g. "EN" opens whatsnew_en.txt.
            val fileName = "whatsnew_" + languageCode.lowercase(Locale.getDefault()) + ".txt"
            val `is` = res.assets.open(fileName)
            reader = BufferedReader(InputStreamReader(`is`))

            // available() only sizes the builder's initial capacity; reading continues until
            // readLine returns null.
            val stringBuilder = StringBuilder(`is`.available() + 10)

            var line: String?
            while (reader.readLine().also { line = it } != null) {
                stringBuilder.append(line).append('\n')
            }

            // Drops the newline added after the last line. For an empty asset the length is 0, so
            // this throws, is caught, and the result stays null.
            stringBuilder.deleteCharAt(stringBuilder.length - 1)
            whatsNewText = stringBuilder.toString()
        } catch (ignored: Throwable) {
            // ignored
        } finally {
            // Closing the reader also closes the asset stream beneath it.
            if (reader != null) {
                try {
                    reader.close()
                } catch (e: IOException) {
                    // ignored
                }

            }
        }
        return whatsNewText
    }
}
