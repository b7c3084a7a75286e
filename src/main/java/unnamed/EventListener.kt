package unnamed

interface EventListener {
    fun onEvent(event: SessionEvent)
}
