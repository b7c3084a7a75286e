package unnamed

import android.app.Service
import android.content.Context
import android.graphics.PixelFormat
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.almelia.R
import com.almelia.config.getRecordStartDelay

/**
 * The call-recording popup that the accessibility service shows over the call screen: the number and a button
 * that starts or stops recording. An outgoing call is recorded at once, an incoming one once it is answered
 * (after the start delay of the settings).
 */
class RecordingPopup(fromService: Boolean) {
    private val recorder = CallRecorder(fromService)
    private val handler = Handler(Looper.getMainLooper())
    private var view: View? = null
    private var windowManager: WindowManager? = null

    fun isShown(): Boolean = view != null

    fun show(service: Service, info: CallInfo) {
        val popup = LayoutInflater.from(service).inflate(R.layout.recording_popup, null)
        popup.findViewById<TextView>(R.id.recording_popup_phone)?.text = info.phone
        popup.findViewById<Button>(R.id.recording_popup_button)?.setOnClickListener {
            if (recorder.isRecording()) stopRecording(service, false) else startRecording(service)
        }
        val manager = service.getSystemService(WindowManager::class.java) ?: return
        manager.addView(popup, WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ).apply { gravity = Gravity.BOTTOM or Gravity.END })
        view = popup
        windowManager = manager
        if (!info.incoming) startRecording(service)
    }

    fun onCallAnswered(context: Context) {
        val delay = getRecordStartDelay(PreferenceManager.getDefaultSharedPreferences(context))
        handler.postDelayed({ startRecording(context) }, delay.toLong())
    }

    /** Stops recording; with [dismiss] the popup goes too. */
    fun stopRecording(context: Context, dismiss: Boolean) {
        handler.removeCallbacksAndMessages(null)
        recorder.stop(context)
        updateButton()
        if (dismiss) dismiss()
    }

    /** Takes the popup away; a recording still running is stopped. */
    fun dismiss() {
        handler.removeCallbacksAndMessages(null)
        view?.let {
            recorder.stop(it.context)
            windowManager?.removeViewImmediate(it)
        }
        view = null
    }

    private fun startRecording(context: Context) {
        recorder.start(context)
        updateButton()
    }

    private fun updateButton() {
        view?.findViewById<Button>(R.id.recording_popup_button)?.setText(
            if (recorder.isRecording()) R.string.recording_popup_stop else R.string.recording_popup_record
        )
    }
}
