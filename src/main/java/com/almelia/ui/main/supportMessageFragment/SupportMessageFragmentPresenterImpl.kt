package com.almelia.ui.main.supportMessageFragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.SessionSource
import unnamed.SupportMessagePresenter

class SupportMessageFragmentPresenterImpl(
    private val view: SessionSource,
) : SupportMessagePresenter {

    /**
     * Work launches in the caller's scope, so it is cancelled when that scope is cancelled.
     */
    override fun sendMessage(
        activityScope: CoroutineScope,
        text: String,
        email: String?,
        images: Any?
    ) {
        activityScope.launch {

        }
    }

}
