package unnamed

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import com.almelia.calls_receiver.CheckWorker
import com.almelia.svc.WatchMan
import java.util.concurrent.TimeUnit

object CallsCheckScheduler {

    @JvmStatic
    fun scheduleCheckJob(context: Context) {
        val constraints = kj.a()
            .b(true)
            .a()

        // The same string is used here and as the unique work name below.
        val workTimeRange = hp0.a(CheckWorker::class.java, 1, TimeUnit.HOURS)
            .f(5, TimeUnit.MINUTES)
            .e(constraints)
            .a("Almelia_CallsReceiver_checkJob")
            .b()

        // KEEP leaves work already enqueued under this unique name untouched, so repeated calls
        // don't restart its hourly schedule.
        so1.d(context).c("Almelia_CallsReceiver_checkJob", ExistingPeriodicWorkPolicy.KEEP, workTimeRange)
    }

    @JvmStatic
    fun ensureWatchManRunning(context: Context, force: Boolean) {
        if (!ServiceUtils.isServiceRunning(context, WatchMan::class.java.name)) {
            WatchServiceStarter.startWatchService(context)
        }
    }
}
