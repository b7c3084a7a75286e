package unnamed

/**
 * An activity that runs the payment page itself.
 */
interface PaymentHost {
    fun openPayment(url: String, tariffId: Long, autoRecurrent: Boolean)
}
