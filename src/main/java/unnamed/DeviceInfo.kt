package unnamed

import android.os.Build

object DeviceInfo {
    /** The Android version the device runs, e.g. "10". */
    fun osVersion(): String = Build.VERSION.RELEASE
}
