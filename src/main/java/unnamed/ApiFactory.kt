package unnamed

import com.bluelinelabs.logansquare.LoganSquare
import okhttp3.Response
import java.util.Date
import java.util.concurrent.TimeUnit

object ApiFactory {

    fun createHttpClient(config: ApiConfig): sm0 {
        // 18, 18 and 32 seconds are client-wide defaults. A single request can override its
        // timeouts through the headers read in AuthInterceptor.
        return sm0().z()
            .c(18, TimeUnit.SECONDS)
            .K(18, TimeUnit.SECONDS)
            .J(32, TimeUnit.SECONDS)
            .a(AuthInterceptor(config))
            .b()
    }

    fun createRetrofit(client: sm0, config: ApiConfig): a01 {
        // The converter registration is process-wide, and each call registers it again.
        LoganSquare.registerTypeConverter(Date::class.java, DateTypeConverter())
        return a01.b()
            .f(client)
            .c(config.baseUrl())
            .a(oe0.f())
            .d()
    }

    fun createService(retrofit: a01): ApiService {
        return retrofit.b(ApiService::class.java)
    }

    class AuthInterceptor(val provider: ApiConfig) : p90 {
        override fun a(chain: p90.a): Response {
            val request = chain.e()
            var connectTimeout = chain.d()
            var readTimeout = chain.f()
            var writeTimeout = chain.g()

            val builder = request.h()
            // A request marked with a NO_AUTH header gets neither the token nor the User-Agent.
            if (request.d("NO_AUTH") == null) {
                val token = provider.authorization()
                // Without a token the request still goes out, with only the User-Agent added.
                if (token != null) {
                    builder.a("Authorization", token)
                }
                builder.a("User-Agent", "AndroidExampleApp/1.0.198")
            } else {
                builder.k("NO_AUTH")
            }

            request.d("CONNECT_TIMEOUT")?.let {
                // Values are milliseconds, e.g. "5000" means five seconds. A non-numeric value
                // makes parseInt throw NumberFormatException out of the interceptor.
                connectTimeout = Integer.parseInt(it)
                builder.k("CONNECT_TIMEOUT")
            }

            request.d("READ_TIMEOUT")?.let {
                readTimeout = Integer.parseInt(it)
                builder.k("READ_TIMEOUT")
            }

            request.d("WRITE_TIMEOUT")?.let {
                writeTimeout = Integer.parseInt(it)
                builder.k("WRITE_TIMEOUT")
            }

            // Each timeout keeps the chain's current value when its header is absent.
            return chain
                .h(connectTimeout, TimeUnit.MILLISECONDS)
                .a(readTimeout, TimeUnit.MILLISECONDS)
                .b(writeTimeout, TimeUnit.MILLISECONDS)
                .c(builder.b())
        }
    }
}
