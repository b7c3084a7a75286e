package unnamed

/**
 * The help pages offered by the settings' additional-settings entry.
 */
object AdditionalSettings {
    private const val URL = "https://app.example/help"

    /** Whether the entry is offered; with [devOnly] only in dev builds. */
    fun isAvailable(devOnly: Boolean) = !devOnly || BuildFlags.isDev()

    fun getUrl() = URL
}
