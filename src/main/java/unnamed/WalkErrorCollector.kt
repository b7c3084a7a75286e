/*
 * Counts errors from a file walk and keeps at most maxErrors of them. Each kept error is wrapped
 * in a FileSystemException naming the current path, when one is tracked.
 */
package unnamed

import java.nio.file.FileSystemException
import java.nio.file.Path

class WalkErrorCollector(val maxErrors: Int = 64) {

    var errorCount = 0
        private set

    val exceptions: MutableList<Exception> = mutableListOf()

    private var currentPath: Path? = null

    fun addError(exception: Exception) {
        errorCount++
        if (exceptions.size < maxErrors) {
            exceptions.add(currentPath?.let { FileSystemException(it.toString()).initCause(exception) as FileSystemException }
                    ?: exception)
        }
    }

    fun exitPath(name: Path) {
        require(name == currentPath?.fileName)
        currentPath = currentPath?.parent
    }

    fun enterPath(name: Path) {
        // Nothing is entered until updatePath sets a non-null path, because resolve runs only on a
        // non-null path.
        currentPath = currentPath?.resolve(name)
    }

    fun updatePath(path: Path?) {
        currentPath = path
    }

}
