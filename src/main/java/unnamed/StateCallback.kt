package unnamed

interface StateCallback {
    /** The screen shown above this one has closed: data it changed is shown here. */
    fun resetState()
}
