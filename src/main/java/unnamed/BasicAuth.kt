/*
 * Builds an HTTP Basic header value from username:password, encoded in the given charset and then
 * Base64.
 */
package unnamed

import java.nio.charset.Charset
import okio.ByteString.Companion.encode

object BasicAuth {
    @JvmStatic
    fun basicCredentials(username: String, password: String, charset: Charset): String {
        val usernameAndPassword = "$username:$password"
        val base64 = usernameAndPassword.encode(charset).base64()
        return "Basic $base64"
    }
}
