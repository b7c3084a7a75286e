/*
 * Resolves host names to IP addresses behind an interface. The SYSTEM instance hands the lookup to
 * InetAddress.getAllByName and turns a NullPointerException from it into an UnknownHostException,
 * so callers only ever see the declared exception.
 */
package unnamed

import java.net.InetAddress
import java.net.UnknownHostException

/**
 * Resolves the IP addresses of host names.
 */
interface Dns {
    /**
     * Returns the IP addresses of `hostname`.
     */
    @Throws(UnknownHostException::class)
    fun lookup(hostname: String): List<InetAddress>

    companion object {
        /**
         * Resolves host names through [InetAddress.getAllByName].
         */
        @JvmField
        val SYSTEM: Dns = object : Dns {
            override fun lookup(hostname: String): List<InetAddress> {
                try {
                    val addresses = InetAddress.getAllByName(hostname)
                    return addresses.toList()
                } catch (e: NullPointerException) {
                    val unknownHostException =
                        UnknownHostException("Broken system behaviour for dns lookup of $hostname")
                    // UnknownHostException has no constructor taking a cause, so the original
                    // error is attached through initCause.
                    unknownHostException.initCause(e)
                    throw unknownHostException
                }
            }
        }
    }
}
