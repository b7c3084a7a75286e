package unnamed

import java.nio.file.FileSystemException
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.attribute.BasicFileAttributes
import java.nio.file.attribute.FileTime
import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement
import unnamed.FilePath.Companion.toFilePath

@IgnoreJRERequirement
internal class NioFileSystem : BaseFileSystem() {

    /**
     * Returns null when the path is absent or the attributes cannot be read. Other I/O errors
     * propagate.
     */
    override fun metadata(path: FilePath): FileMetadata? {
        val javaPath = path.toNioPath()
        val attributes = try {
            // NOFOLLOW_LINKS makes a symlink report its own attributes, so its target is read
            // separately below.
            Files.readAttributes(javaPath, BasicFileAttributes::class.java, LinkOption.NOFOLLOW_LINKS)
        } catch (e: FileSystemException) {
            return null
        }

        return FileMetadata(
            isRegularFile = attributes.isRegularFile,
            isDirectory = attributes.isDirectory,
            symlinkTarget = if (attributes.isSymbolicLink) {
                // Reads only the link text. The target may be relative or may not exist.
                Files.readSymbolicLink(javaPath).toFilePath()
            } else {
                null
            },
            size = attributes.size(),
            createdAtMillis = attributes.creationTime()?.toMillisOrNull(),
            lastModifiedAtMillis = attributes.lastModifiedTime()?.toMillisOrNull(),
            lastAccessedAtMillis = attributes.lastAccessTime()?.toMillisOrNull(),
        )
    }

    // A time of 0 means the file system did not report it.
    fun FileTime.toMillisOrNull(): Long? = toMillis().takeIf { it != 0L }

    override fun toString() = "NioSystemFileSystem"
}
