/*
 * Callback that receives a possibly null list of call data along with a state object.
 */
package unnamed

interface ResultCallback : BaseCallback, StateCallback {
    fun onResult(data: List<CallData>?, state: Any?)
}
