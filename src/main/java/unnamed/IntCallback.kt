package unnamed

interface IntCallback {
    /**
     * Receives a single Int value per call.
     */
    fun onValue(value: Int)
}
