package com.almelia.ui

import android.annotation.SuppressLint
import android.os.Bundle
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.n
import unnamed.ContextJobs
import unnamed.DispatcherSource
import unnamed.JobBuilder
import unnamed.ScopeProvider

@SuppressLint("Registered")
open class CoroutineScopeActivity : BaseActivity(), ScopeProvider {

    /**
     * Set in onCreate. Reading coroutineContext before then throws on the uninitialized lateinit.
     */
    private lateinit var job : n

    protected var cancelOnDestroy = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        job = JobBuilder.newJob()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Subclasses set cancelOnDestroy to false to skip this cancel.
        if(cancelOnDestroy)
            ContextJobs.cancel(coroutineContext)
    }

    override val coroutineContext: CoroutineContext
        get() = DispatcherSource.dispatcher().plus(job)

}
