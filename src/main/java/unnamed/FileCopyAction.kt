package unnamed

import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.Path
import kotlin.io.path.CopyActionResult

object FileCopyAction : lk {
    /**
     * A directory copied onto an existing directory is left as it is, and the walk still continues
     * into it. The target check never follows links.
     */
    override fun Path.a(target: Path, followLinks: Boolean): CopyActionResult {
        val options = ld0.a.a(followLinks)
        // an existing directory is kept as it is; anything else is copied
        if (Files.isDirectory(this, *options)
            && Files.isDirectory(
                target,
                LinkOption.NOFOLLOW_LINKS
            ))
        else
            Files.copy(this, target, *options)

        // Every entry returns CONTINUE, so the walk always goes on.
        return CopyActionResult.CONTINUE
    }
}
