package com.almelia.config

import java.util.Locale

/**
 * The region the app works in ("US", "RU"): sent to the server as Culture and used to format
 * numbers. AuthSession sets it from the stored region when the session starts.
 */
class Culture(var locale: String) {
    companion object {
        /** The app's culture, made from the device's region on first use. */
        val instance: Culture by lazy { deviceInstance() }

        /** A new culture from the device's current region. */
        fun deviceInstance(): Culture = Culture(Locale.getDefault().country.ifEmpty { "US" })
    }
}
