/*
 * Exposes the lifecycle's coroutine scope, which is cancelled on destroy.
 */
package unnamed

import androidx.lifecycle.coroutineScope
fun androidx.lifecycle.LifecycleOwner.lifecycleScope(): androidx.lifecycle.LifecycleCoroutineScope = lifecycle.coroutineScope
