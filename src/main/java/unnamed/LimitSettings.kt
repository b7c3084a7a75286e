package unnamed

/** The limit dialogs' rate limit that screens receive (RateLimiter). */
interface LimitSettings {
    fun tryAcquire(acEnabled: Boolean): Boolean

    fun setBlocked(b: Boolean)
}
