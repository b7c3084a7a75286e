package unnamed

/**
 * Extends ResultCallback with named events and progress reports that carry a value, a count and
 * extra data.
 */
interface EventListener2 : ResultCallback {

    fun onEvent(name: String?, data: Any?)

    override fun onResult(result: Any?)

    fun onProgress(value: Long, count: Int, data: Any?)
}
