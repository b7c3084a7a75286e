package unnamed

/** The setup screen (SetupActivity) as its presenter and pages see it. */
interface Router : UrlOpener {
    /** Moves setup to the page of the mode (1: first-run permissions). */
    fun navigate(mode: Int)

    /** The permission pages are done; [mode] is the one setup was opened with. */
    fun finishWithMode(mode: Int)

    /** Registration or login is done. */
    fun completeSetup(makePrivate: Boolean)
}
