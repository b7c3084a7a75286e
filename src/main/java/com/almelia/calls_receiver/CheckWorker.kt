package com.almelia.calls_receiver

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import unnamed.CallsCheckScheduler

/** The hourly calls check (CallsCheckScheduler.scheduleCheckJob): restarts the watch service when it has stopped. */
class CheckWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        CallsCheckScheduler.ensureWatchManRunning(applicationContext, false)
        return Result.success()
    }
}
