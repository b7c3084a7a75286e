/*
 * Presenter contract that SetupActivityInjector injects into SetupActivity; it receives integer
 * values through onValue.
 */
package unnamed

interface SetupActivityPresenter {
    fun onValue(value: Int)
}
