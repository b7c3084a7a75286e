package unnamed

import org.greenrobot.eventbus.EventBus

/** Subscribes to the app's event bus at most once (EventBus throws on a second register). */
object EventBusRegistry {
    fun register(subscriber: Any) {
        EventBus.getDefault().run { if (!isRegistered(subscriber)) register(subscriber) }
    }

    fun unregister(subscriber: Any) {
        EventBus.getDefault().run { if (isRegistered(subscriber)) unregister(subscriber) }
    }
}
