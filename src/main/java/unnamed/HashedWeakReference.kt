/*
 * A queued weak reference that keeps its referent's construction-time hash, or zero for null.
 */
package unnamed

import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference

class HashedWeakReference<T>(
    referent: T?,
    queue: ReferenceQueue<T>
) : WeakReference<T>(referent, queue) {
    val hash: Int = referent?.hashCode() ?: 0
}
