/*
 * Gives the activity a coroutine scope on the main thread, tied to one Job made in onCreate and
 * cancelled in onDestroy unless a subclass clears cancelOnDestroy.
 */
package com.almelia.ui

import android.annotation.SuppressLint
import android.os.Bundle
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

@SuppressLint("Registered")
open class CoroutineScopeActivity : BaseActivity(), CoroutineScope {

    private lateinit var job : Job

    protected var cancelOnDestroy = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        job = Job()
    }

    override fun onDestroy() {
        super.onDestroy()

        if(cancelOnDestroy)
            coroutineContext.cancel()
    }

    /**
     * Reads the lateinit job, so launching before onCreate throws.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main.plus(job)

}
