/*
 * Sends the user's text to support, with an optional reply e-mail. Views are bound in
 * onViewCreated and released in onDestroyView. send() checks the text, shows progress and passes
 * the request to the presenter in lifecycleScope. Each presenter callback hides progress and
 * re-enables sending before showing its outcome.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import com.almelia.R
import com.almelia.ui.showErrorCode
import com.almelia.ui.showErrorWithLog
import com.almelia.ui.showToastFromResource

/**
 * A message to the support service: its text (required) and the e-mail to answer to.
 */
class SupportMessageFragment : BaseFragment(), SupportMessageFragmentView {

    /**
     * Must be set before send() runs; reading it while unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: SupportMessagePresenter

    lateinit var mainActivityView: MainActivityView

    lateinit var repository: SecureStorage

    private var messageView: EditText? = null
    private var emailView: EditText? = null
    private var sendView: View? = null
    private var progressView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_support_message, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        messageView = view.findViewById(R.id.message)
        emailView = view.findViewById(R.id.email)
        progressView = view.findViewById(R.id.progress)
        sendView = view.findViewById<View>(R.id.send).apply { setOnClickListener { send() } }
    }

    /**
     * Dropping the view references lets the old views be collected; any later showProgress call
     * then does nothing.
     */
    override fun onDestroyView() {
        messageView = null
        emailView = null
        sendView = null
        progressView = null
        super.onDestroyView()
    }

    private fun send() {
        // The text is trimmed, so spaces alone count as empty; a missing view also gives an empty
        // string.
        val text = messageView?.text?.toString()?.trim().orEmpty()
        // A message without text is not sent.
        if (text.isEmpty()) {
            messageView?.error = getString(R.string.support_message_empty)
            return
        }
        showProgress(true)
        // A blank e-mail is sent as null rather than as an empty string.
        presenter.sendMessage(lifecycleScope, text, emailView?.text?.toString()?.trim()?.ifEmpty { null }, null)
    }

    private fun showProgress(show: Boolean) {
        progressView?.visibility = if (show) View.VISIBLE else View.GONE
        sendView?.isEnabled = !show
    }

    override fun onMessageSent() {
        showProgress(false)
        // Only the message is cleared; the e-mail stays filled in for the next message.
        messageView?.setText("")
        showToastFromResource(this, R.string.support_message_sent)
    }

    override fun onSendFailed(code: Int, message: String?) {
        showProgress(false)
        showErrorCode(code, message)
    }

    override fun onError(e: Throwable) {
        showProgress(false)
        showErrorWithLog(this, e)
    }
}
