package unnamed

/** Opens a web address in a browser; false when none could be opened. */
interface UrlOpener {
    fun openUrl(url: String): Boolean
}
