/*
 * Sets up background call checking: an hourly CheckWorker job through WorkManager that waits while
 * the battery is low, plus a start of the WatchMan service when ServiceUtils does not report it
 * running. schedule runs the job step first, then the service check.
 */
package unnamed

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.almelia.calls_receiver.CheckWorker
import com.almelia.svc.WatchMan
import java.util.concurrent.TimeUnit

object CallsCheckScheduler {

    /** Schedules the hourly calls check and starts the watch service unless it runs. */
    @JvmStatic
    fun schedule(context: Context, force: Boolean) {
        scheduleCheckJob(context)
        ensureWatchManRunning(context, force)
    }

    @JvmStatic
    fun scheduleCheckJob(context: Context) {
        val constraints = Constraints.Builder()
            .setRequiresBatteryNotLow(true)
            .build()

        val workTimeRange = PeriodicWorkRequest.Builder(CheckWorker::class.java, 1, TimeUnit.HOURS)
            .setInitialDelay(5, TimeUnit.MINUTES)
            .setConstraints(constraints)
            .addTag("Almelia_CallsReceiver_checkJob")
            .build()

        // The unique name with KEEP means repeated calls leave an existing job and its timing as
        // they are, without restarting the 5-minute delay.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork("Almelia_CallsReceiver_checkJob", ExistingPeriodicWorkPolicy.KEEP, workTimeRange)
    }

    @JvmStatic
    fun ensureWatchManRunning(context: Context, force: Boolean) {
        // Matches the running service by WatchMan's fully qualified class name.
        if (!ServiceUtils.isServiceRunning(context, WatchMan::class.java.name)) {
            WatchServiceStarter.startWatchService(context)
        }
    }
}
