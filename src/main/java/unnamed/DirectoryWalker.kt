package unnamed

import java.nio.file.FileVisitResult
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.SimpleFileVisitor
import java.nio.file.attribute.BasicFileAttributes

class DirectoryWalker(private val includeHidden: Boolean) : SimpleFileVisitor<Path>() {
    private var nodes = NodeList<DirectoryNode>()
    private var currentNode: DirectoryNode? = null

    fun walk(parent: DirectoryNode): List<DirectoryNode> {
        currentNode = parent
        // At depth 1 only the start directory reaches preVisitDirectory; its entries,
        // subdirectories included, arrive through visitFile without a file key.
        Files.walkFileTree(parent.path, WalkOptions.create(includeHidden), 1, this)
        nodes.finish()
        // Hands back the finished list and starts a fresh one for the next walk.
        return nodes.also { nodes = NodeList() }
    }

    override fun preVisitDirectory(dir: Path, attrs: BasicFileAttributes): FileVisitResult {
        val node = DirectoryNode(dir, attrs.fileKey(), currentNode)
        nodes.add(node)
        return super.preVisitDirectory(dir, attrs)
    }

    override fun visitFile(file: Path, attrs: BasicFileAttributes): FileVisitResult {
        val node = DirectoryNode(file, null, currentNode)
        nodes.add(node)
        return super.visitFile(file, attrs)
    }
}
