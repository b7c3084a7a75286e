/*
 * Extends a coroutine Job with a readable, nullable CancellationException property.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job

public interface CancellableJob : Job {
    public val childCancellationCause: CancellationException?
}
