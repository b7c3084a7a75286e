package unnamed

import java.nio.charset.Charset
import java.util.Collections
import java.util.LinkedHashMap
import java.util.Locale

class AuthChallenge(

    /**
     * Returns the authentication scheme, like "Basic".
     */
    val scheme: String,
    params: Map<String?, String>
) {

    /** Returns the authentication parameters, like "realm", keyed by canonical attribute name.  */
    val authParams: Map<String?, String?>


    /** Returns the charset specified in the challenge, or a default charset if none.  */
    val charset: Charset
        get() {
            val charset = authParams["charset"]
            if (charset != null) {
                // An unknown or malformed charset name falls back to the default rather than
                // failing.
                try {
                    return Charset.forName(charset)
                } catch (ignore: Exception) {
                }
            }
            return mf.g
        }

    /** Returns the protection space.  */
    val realm: String?
        get() = authParams["realm"]


    override fun equals(other: Any?): Boolean {
        return hq1.a(this, other)
    }

    override fun hashCode(): Int {
        return hq1.b(this)
    }

    override fun toString() = hq1.c(this)

    init {
        // LinkedHashMap keeps the parameters in the order they were given.
        val normalizedParams: MutableMap<String?, String?> = LinkedHashMap()
        for ((key, value) in params) {
            // Keys are lowercased with Locale.US, so lookups of "charset" and "realm" match
            // whatever the case and device locale. A null key stays null. Keys differing only in
            // case collapse, and the later value wins.
            normalizedParams[key?.lowercase(Locale.US)] = value
        }
        // Callers get a read-only view of the normalized map.
        authParams = Collections.unmodifiableMap(normalizedParams)
    }
}
