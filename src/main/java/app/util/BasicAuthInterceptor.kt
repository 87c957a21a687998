/*
 * Adds HTTP Basic authentication to each OkHttp request. The header value is built once in init,
 * then set on a copy of every request before it continues down the chain.
 */
package app.util

import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class BasicAuthInterceptor(username: String, password: String) : Interceptor {
    private var authHeader: String = ""
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val builder = original.newBuilder()
        // header() replaces any Authorization value the request already carries.
        builder.header("Authorization", authHeader)
        val request = builder.build()
        return chain.proceed(request)
    }

    init {
        authHeader = Credentials.basic(username, password)
    }
}
