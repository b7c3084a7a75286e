package unnamed

import com.almelia.model.Data
import com.almelia.model.NotificationDeliveryRequest

// The store environments a Google Play subscription lives in (RemoveSubscriptionRequest.environment).

fun sandboxEnvironment() = "Sandbox"

fun productionEnvironment() = "Production"

/**
 * A request for a push to the user's own device (the server's stored push token); a test push in
 * the sandbox goes out at once, whatever the user's time offset.
 */
fun createNotificationDeliveryRequest(environment: String) = NotificationDeliveryRequest().apply {
    data = Data().apply { ignoreOffset = environment == sandboxEnvironment() }
}
