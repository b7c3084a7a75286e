/*
 * Reads a file's extension and deletes a directory tree children-first.
 */
package unnamed

import java.io.File

fun File.getExtension(): String {
    return name.substringAfterLast('.', "")
}

fun File.deleteRecursively(): Boolean {
    return walkBottomUp().fold(true) { res, it -> (it.delete() || !it.exists()) && res }
}
