package unnamed

import java.security.MessageDigest

object HashUtils {
    /** SHA-256 of the text as lower-case hex; null hashes as "". */
    fun hash(value: String?): String =
        MessageDigest.getInstance("SHA-256").digest((value ?: "").toByteArray())
            .joinToString("") { "%02x".format(it) }
}
