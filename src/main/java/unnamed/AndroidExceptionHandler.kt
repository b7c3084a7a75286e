/*
 * A coroutine exception handler that, only on API levels 26 and 27, forwards each exception to the
 * platform's uncaught-exception pre-handler on the current thread. The getter for that pre-handler
 * is found once by reflection on Thread and cached in a volatile field.
 */
package unnamed

import android.os.Build
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import kotlin.coroutines.CoroutineContext

class AndroidExceptionHandler : kotlin.coroutines.AbstractCoroutineContextElement(kotlinx.coroutines.CoroutineExceptionHandler), kotlinx.coroutines.CoroutineExceptionHandler {

    // holds `this` until the pre-handler method has been looked up
    @Volatile
    private var _preHandler: Any? = this

    fun preHandler(): Method? {
        val current = _preHandler
        // Any cached result, including null from a failed or rejected lookup, is returned without
        // running the reflection again.
        if (current !== this) return current as Method?
        val method = try {
            Thread::class.java.getDeclaredMethod("getUncaughtExceptionPreHandler")
                .takeIf { Modifier.isPublic(it.modifiers) && Modifier.isStatic(it.modifiers) }
        } catch (t: Throwable) { null }
        _preHandler = method
        return method
    }

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if ((Build.VERSION.SDK_INT !in 26..27)) return
        val handler = preHandler()?.invoke(null) as? Thread.UncaughtExceptionHandler ?: return
        handler.uncaughtException(Thread.currentThread(), exception)
    }
}
