package unnamed

/** The device settings that setup walks the user through (the checkers of PermissionsFragment). */
object Checkers {
    fun all(): List<Checker> = listOf(
        NeedDrawOverlaysChecker(),
        BatteryOptimizationChecker(),
        CallScreeningServiceChecker(),
        AutoStartPowerConfigChecker(),
        AllowNotificationChecker(),
        DeviceSpecificChecker(),
        XiaomiChecker()
    )
}
