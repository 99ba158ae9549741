/*
 * Routes calls to the default greenrobot EventBus through static methods. register first scans the
 * class for @Subscribe methods, and onActivityDestroyed unregisters an activity at teardown.
 */
package bus

import android.app.Activity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The app's event bus (greenrobot EventBus). Objects without any @Subscribe method are not put on
 * the bus (greenrobot would throw for them); registering twice or unregistering a stranger is a
 * no-op.
 */
object AppEventBus {
    /**
     * Read on each call, so every method uses EventBus's default instance.
     */
    private val bus: EventBus get() = EventBus.getDefault()

    @JvmStatic
    fun getInstance(): AppEventBus = this

    @JvmStatic
    fun eventBus(): AppEventBus = this

    @JvmStatic
    fun register(subscriber: Any) {
        if (!bus.isRegistered(subscriber) && hasSubscriber(subscriber.javaClass)) bus.register(subscriber)
    }

    @JvmStatic
    fun unregister(subscriber: Any) {
        if (bus.isRegistered(subscriber)) bus.unregister(subscriber)
    }

    @JvmStatic
    fun post(event: Any) = bus.post(event)

    @JvmStatic
    fun onActivityDestroyed(activity: Activity) = unregister(activity)

    private fun hasSubscriber(type: Class<*>): Boolean {
        var c: Class<*>? = type
        // Walks up from the subscriber's class and stops at the first class whose name starts with
        // android. or java, which also covers javax. For MyActivity extends BaseActivity extends
        // android.app.Activity, two classes are scanned.
        while (c != null && !c.name.startsWith("android.") && !c.name.startsWith("java")) {
            // declaredMethods includes private methods but not inherited ones, which the loop
            // reaches through superclass.
            if (c.declaredMethods.any { it.isAnnotationPresent(Subscribe::class.java) }) return true
            c = c.superclass
        }
        return false
    }
}
