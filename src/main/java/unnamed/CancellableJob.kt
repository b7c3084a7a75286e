package unnamed

import java.util.concurrent.CancellationException
import kotlinx.coroutines.n

/**
 * Adds childCancellationCause, which is null when no cause is held.
 */
public interface CancellableJob : n {
    public val childCancellationCause: CancellationException?
}
