package unnamed

import android.content.Context
import android.media.AudioManager
import android.media.MediaRecorder
import androidx.preference.PreferenceManager
import com.almelia.config.getRecordMinLength
import com.almelia.config.getRecordFormat
import com.almelia.config.getRecordSource
import com.almelia.config.getRecordMaxAge
import com.almelia.config.isAndroidQOrLater
import com.almelia.config.isRecordInCommMode
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Records a call into files/records with MediaRecorder, as the record settings say. [fromService] is true when
 * the accessibility service records (from Android Q); only then is communication mode used.
 */
class CallRecorder(private val fromService: Boolean) {
    private var recorder: MediaRecorder? = null
    private var file: File? = null
    private var startTime = 0L
    private var audioMode: Int? = null

    /** A recorder that is not recording yet waits the start delay of the settings (getRecordStartDelay). */
    fun hasStartDelay(): Boolean = recorder == null

    fun isRecording(): Boolean = recorder != null

    fun start(context: Context) {
        if (recorder != null) return
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val amr = getRecordFormat(prefs) == "3gp"
        val dir = File(context.filesDir, "records").apply { mkdirs() }
        val time = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        // The app's own extension for records, whatever the format: the settings screen sends the .lrec files.
        val out = File(dir, "record_$time.lrec")
        @Suppress("DEPRECATION") val mediaRecorder = MediaRecorder()
        try {
            if (fromService && isAndroidQOrLater() && isRecordInCommMode(prefs)) {
                context.getSystemService(AudioManager::class.java)?.let {
                    audioMode = it.mode
                    it.mode = AudioManager.MODE_IN_COMMUNICATION
                }
            }
            mediaRecorder.setAudioSource(getRecordSource(prefs))
            if (amr) {
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            } else {
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            }
            mediaRecorder.setOutputFile(out.absolutePath)
            mediaRecorder.prepare()
            mediaRecorder.start()
            recorder = mediaRecorder
            file = out
            startTime = System.currentTimeMillis()
        } catch (t: Throwable) {
            logError("CallRecorder", null, t, "start error")
            mediaRecorder.release()
            out.delete()
            restoreAudioMode(context)
        }
    }

    /** Stops recording; a record shorter than the settings allow is deleted, and so are records past their age. */
    fun stop(context: Context) {
        val mediaRecorder = recorder ?: return
        recorder = null
        try {
            mediaRecorder.stop()
        } catch (t: Throwable) {
            logError("CallRecorder", null, t, "stop error")
        } finally {
            mediaRecorder.release()
            restoreAudioMode(context)
        }
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val now = System.currentTimeMillis()
        val minLength = getRecordMinLength(prefs)
        if (minLength > 0 && now - startTime < minLength * 1000L) {
            file?.delete()
        }
        val maxAge = getRecordMaxAge(prefs)
        if (maxAge > 0) {
            File(context.filesDir, "records").listFiles()?.filter { now - it.lastModified() > maxAge }?.forEach { it.delete() }
        }
    }

    private fun restoreAudioMode(context: Context) {
        audioMode?.let { context.getSystemService(AudioManager::class.java)?.mode = it }
        audioMode = null
    }
}
