package unnamed

/**
 * What this build offers: a release build (no dev or debug extras) with tariffs.
 */
object BuildFlags {
    /** Dev builds add the tariff sync entry and the server-URL editor to the settings. */
    fun isDev() = false

    /** Debug builds add the build time to the version shown in the settings. */
    fun isDebug() = false

    fun isTariffsEnabled() = true
}
