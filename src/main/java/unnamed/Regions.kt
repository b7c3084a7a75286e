/*
 * Holds fixed region codes and recognizes one fixed test phone number.
 */
package unnamed

object Regions {
    fun isTestPhone(phone: String): Boolean = phone == "15555555555"
    val usRegion get() = "US"
    val russiaRegion get() = "RU"
}
