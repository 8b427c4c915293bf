/*
 * Builds Retrofit service proxies from shared mutable settings: protocol plus domain form the
 * default base URL, and cookieKey and cookieValue feed an interceptor that adds a Cookie header.
 * Each make call builds a fresh OkHttp client and Gson unless the caller passes its own, so a
 * later change of protocol or domain affects only services created afterwards. The interceptor
 * reads the cookie fields on every request. When domain is empty, it is reported to Crashlytics
 * and replaced with a fallback host, so domain should be set before any service is made.
 */
package link.general.network

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.net.MalformedURLException
import java.util.concurrent.TimeUnit
import link.general.TotalApp
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RemoteServiceFactory {
    /**
     * The JVM names keep these accessors from clashing with getProtocol and setProtocol below,
     * which would otherwise have the same JVM signatures.
     */
    @get:JvmName("protocolValue") @set:JvmName("protocolValue")
    var protocol = "https://"
    @get:JvmName("domainValue") @set:JvmName("domainValue")
    var domain = ""
    var cookieKey = ""
    var cookieValue = ""

    /**
     * Uses baseUrl as given and skips the empty-domain check done by the other overloads.
     */
    inline fun <reified T> makeRemoteService(baseUrl: String): T {
        val okHttpBuilder: OkHttpClient
        val networkInterceptor = provideInterceptor()
        okHttpBuilder = makeOkHttpClient(networkInterceptor)
        val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpBuilder)
                .addConverterFactory(GsonConverterFactory.create(makeGson()))
                .build()
        return retrofit.create(T::class.java)
    }

    inline fun <reified T> makeRemoteService(
            baseUrl: String? = null,
            isDebug: Boolean,
            gson: Gson? = null,
            okHttpClient: OkHttpClient? = null
    ): T {
        val networkInterceptor = provideInterceptor()
        // The fallback is written back into domain, so later calls reuse it and report nothing.
        if (TextUtils.isEmpty(domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in " + javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            domain = "nursery-app.example"
        }
        val url = (baseUrl ?: protocol + domain)
        val retrofit = Retrofit.Builder()
                .baseUrl(url)
                .client(okHttpClient ?: makeOkHttpClient(networkInterceptor))
                .addConverterFactory(GsonConverterFactory.create(gson ?: makeGson()))
                .build()
        return retrofit.create(T::class.java)
    }

    fun getProtocol(): String = protocol

    fun setProtocol(protocol: String) {
        this.protocol = protocol
    }

    fun getDomain(): String = domain

    fun setDomain(domain: String) {
        this.domain = domain
    }

    /**
     * Same as makeRemoteService(isDebug = false), for callers that pass the service interface.
     */
    fun <T> makeRemoteService(service: Class<T>): T {
        // Repeats the empty-domain handling of the isDebug overload so both give the same host.
        if (TextUtils.isEmpty(domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in " + javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            domain = "nursery-app.example"
        }
        val retrofit = Retrofit.Builder()
                .baseUrl(protocol + domain)
                .client(makeOkHttpClient(provideInterceptor()))
                .addConverterFactory(GsonConverterFactory.create(makeGson()))
                .build()
        return retrofit.create(service)
    }

    fun makeGson(): Gson {
        // Both boxed and primitive Boolean need their own registration, because Gson looks up
        // adapters by exact type.
        return GsonBuilder()
                .registerTypeAdapter(Boolean::class.javaObjectType, BooleanObjectTypeAdapter())
                .registerTypeAdapter(Boolean::class.javaPrimitiveType, BooleanPrimitiveTypeAdapter())
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create()
    }

    fun makeOkHttpClient(networkInterceptor: Interceptor): OkHttpClient {
        return OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .followRedirects(false)
                .followSslRedirects(false)
                .addNetworkInterceptor(networkInterceptor)
                .build()
    }

    fun makeLoggingInterceptor(): HttpLoggingInterceptor {
        val logging = HttpLoggingInterceptor()
        // BODY level logs request and response lines, headers and bodies.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY)
        return logging
    }

    fun provideInterceptor(): Interceptor {
        return Interceptor { chain: Interceptor.Chain ->
            val original = chain.request()
            // Request customization: add request headers
            val requestBuilder = original.newBuilder()
                    .header("Cookie", "$cookieKey=$cookieValue")
            val request = requestBuilder.build()
            chain.proceed(request)
        }
    }
}
