package unnamed

interface NameClickListener {
    /** The user asked for the full names list, which needs a tariff. */
    fun onPremiumClick()
}
