package unnamed

/** The device settings that setup walks the user through (the checkers of PermissionsFragment). */
object LauncherContracts {
    fun all(): List<ActivityResultHandler> = listOf(
        NeedDrawOverlaysChecker(),
        BatteryOptimizationGuard(),
        CallScreeningServiceChecker(),
        AutoStartPowerConfigChecker(),
        NotificationAccessPermission(),
        DeviceSpecificChecker(),
        XiaomiChecker()
    )
}
