/*
 * Sends a support message built from the user's text and optional email in a coroutine on the
 * caller's scope. It then reports one of three outcomes to the view: onMessageSent, onSendFailed
 * with a code and message, or onError for anything thrown. The view's context is used to reach the
 * application, so the view must still have a context when the coroutine runs.
 */
package com.almelia.ui.main.supportMessageFragment

import com.almelia.App
import com.almelia.config.Culture
import com.almelia.model.AddFeedBackRequest
import com.almelia.network.ErrorCode
import com.almelia.ui.common.sendSupportMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.SupportMessageFragmentView
import unnamed.SupportMessagePresenter

class SupportMessageFragmentPresenterImpl(
    private val view: SupportMessageFragmentView,
) : SupportMessagePresenter {

    override fun sendMessage(
        activityScope: CoroutineScope,
        text: String,
        email: String?,
        images: Any?
    ) {
        activityScope.launch {
            try {
                // The app's calls receiver holds the injected server service and session.
                val receiver = (view.getContext()?.applicationContext as App).callsReceiver
                val request = AddFeedBackRequest().apply {
                    culture = Culture.instance.locale
                    this.text = text
                    aboutLogin = email
                }
                val response = sendSupportMessage(receiver.api, receiver.storage, request)
                val body = response.body()
                when {
                    // An unsuccessful HTTP response or an empty body reports the HTTP status and
                    // message. A body whose code differs from ErrorCode.Success reports that code,
                    // or -1 when it is null.
                    !response.isSuccessful || body == null -> view.onSendFailed(response.code(), response.message())
                    body.code != ErrorCode.Success.code -> view.onSendFailed(body.code ?: -1, body.description)
                    else -> view.onMessageSent()
                }
            } catch (e: Throwable) {
                view.onError(e)
            }
        }
    }

}
