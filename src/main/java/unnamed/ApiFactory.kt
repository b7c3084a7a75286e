/*
 * Builds the networking stack: an OkHttp client with fixed timeouts and an auth interceptor, a
 * Retrofit instance over that client that converts JSON with LoganSquare, and the ApiService proxy
 * made from it. The calls go in order: createHttpClient, then createRetrofit with that client,
 * then createService with that Retrofit. On each request, the interceptor reads the session's
 * access token and looks for marker headers that skip auth or override timeouts. It strips those
 * markers before the request goes out.
 */
package unnamed

import com.bluelinelabs.logansquare.LoganSquare
import com.github.aurae.retrofit2.LoganSquareConverterFactory
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import java.util.Date
import java.util.concurrent.TimeUnit

object ApiFactory {

    fun createHttpClient(config: AuthSession): OkHttpClient {
        return OkHttpClient().newBuilder()
            .connectTimeout(18, TimeUnit.SECONDS)
            .readTimeout(18, TimeUnit.SECONDS)
            .writeTimeout(32, TimeUnit.SECONDS)
            .addInterceptor(AuthInterceptor(config))
            .build()
    }

    fun createRetrofit(client: OkHttpClient, config: AuthSession): Retrofit {
        // Registers the converter in LoganSquare's global registry, so Date fields in request and
        // response models pass through DateTypeConverter.
        LoganSquare.registerTypeConverter(Date::class.java, DateTypeConverter())
        return Retrofit.Builder()
            .client(client)
            .baseUrl(config.apiUrl)
            .addConverterFactory(LoganSquareConverterFactory.create())
            .build()
    }

    fun createService(retrofit: Retrofit): ApiService {
        return retrofit.create(ApiService::class.java)
    }

    class AuthInterceptor(val provider: AuthSession) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            // Starts from the client's timeouts (18 s connect, 18 s read, 32 s write); each one is
            // replaced only when a matching header is present.
            var connectTimeout = chain.connectTimeoutMillis()
            var readTimeout = chain.readTimeoutMillis()
            var writeTimeout = chain.writeTimeoutMillis()

            val builder = request.newBuilder()
            // A request marked NO_AUTH gets neither Authorization nor User-Agent, and the marker
            // is removed so the server never sees it. The token is added as is, and is skipped
            // when null.
            if (request.header("NO_AUTH") == null) {
                val token = provider.accessToken
                if (token != null) {
                    builder.addHeader("Authorization", token)
                }
                builder.addHeader("User-Agent", "AndroidExampleApp/1.0.198")
            } else {
                builder.removeHeader("NO_AUTH")
            }

            request.header("CONNECT_TIMEOUT")?.let {
                // Values are milliseconds, so "60000" means 60 s; a non-numeric value makes
                // parseInt throw out of intercept.
                connectTimeout = Integer.parseInt(it)
                builder.removeHeader("CONNECT_TIMEOUT")
            }

            request.header("READ_TIMEOUT")?.let {
                readTimeout = Integer.parseInt(it)
                builder.removeHeader("READ_TIMEOUT")
            }

            request.header("WRITE_TIMEOUT")?.let {
                writeTimeout = Integer.parseInt(it)
                builder.removeHeader("WRITE_TIMEOUT")
            }

            // The overrides apply only to this call on the chain, not to the shared client.
            return chain
                .withConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .withReadTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .withWriteTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .proceed(builder.build())
        }
    }
}
