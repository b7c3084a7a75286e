package unnamed

import android.app.Activity
import androidx.core.app.ActivityCompat

object ActivityUtils {
    /** Finishes the activity and those below it in its task (the task's setup screens). */
    fun finishTask(activity: Activity) {
        ActivityCompat.finishAffinity(activity)
    }
}
