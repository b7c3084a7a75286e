package unnamed

/**
 * An activity that shows links in its own web view.
 */
interface WebViewHost {
    fun openLink(url: String)
}
