/*
 * Hilt module that builds one Retrofit ApiService for the whole app, aimed at a host read from
 * resources. The host string is parsed when the service is provided, and an invalid value there
 * makes the provider throw.
 */
package com.obvitro.android.sdk.mfacomponent.di

import android.content.Context
import com.dortevia.dortevia.R
import com.obvitro.android.sdk.mfacomponent.api.ApiService
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Binds the component's [ApiService]. Its calls carry full endpoint URLs (from the caller's
 * MFAUser); they are sent to the one-time-code service host set in the resources
 * (`mfa_service_host`), keeping their paths.
 */
@Module
@InstallIn(SingletonComponent::class)
object MfaApiModule {

    @Provides
    @Singleton
    fun provideApiService(@ApplicationContext context: Context): ApiService {
        // toHttpUrl throws IllegalArgumentException for text that is not an http or https URL.
        val host = context.getString(R.string.mfa_service_host).toHttpUrl()
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request()
                // Only the scheme, host and port are replaced. A call to any full URL keeps its
                // path and query, so a call ending in /a/b?c=1 goes to the configured host with
                // that same /a/b?c=1.
                val url = request.url.newBuilder().scheme(host.scheme).host(host.host).port(host.port).build()
                chain.proceed(request.newBuilder().url(url).build())
            }
            .build()
        // Retrofit needs a base URL to build, even though the calls pass full URLs.
        return Retrofit.Builder()
            .baseUrl(host)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
