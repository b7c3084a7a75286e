/*
 * Receives an OkHttp call's outcome: either a response or an I/O failure.
 */
package unnamed

import okhttp3.Call
import okhttp3.Response
import java.io.IOException

interface NetworkCallback {
    @Throws(IOException::class)
    fun onResponse(call: Call?, response: Response?)
    fun onFailure(call: Call?, e: IOException?)
}
