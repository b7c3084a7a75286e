package unnamed

import android.content.Context
import android.content.Intent
import com.almelia.svc.WatchMan

object WatchServiceStarter {
    /** Starts watching calls: the watch service and, with [scheduleCheck], the hourly check that restarts it. */
    fun startMonitoring(context: Context, scheduleCheck: Boolean, force: Boolean) {
        if (scheduleCheck) {
            CallsCheckScheduler.schedule(context, force)
        } else {
            CallsCheckScheduler.ensureWatchManRunning(context, force)
        }
    }

    fun startWatchService(context: Context) {
        try {
            context.startService(Intent(context, WatchMan::class.java))
        } catch (t: Throwable) {
            // From Android O a background app may not start a service.
            logError("WatchServiceStarter", null, t, "start error")
        }
    }
}
