// Stand-in for the company SDK's Retrofit service factory (served by no registry): builds Retrofit
// services against the base URL of the environment chosen with useEnvironment().
package com.obvitro.android.sdk.cvssdk.network

import android.app.Application
import com.obvitro.android.sdk.cvssdk.environment.CVSEnvironment
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class NetworkService(private val application: Application) {
    private var environment: CVSEnvironment? = null

    fun useEnvironment(env: CVSEnvironment?) {
        environment = env
    }

    fun <T> createService(service: Class<T>): T {
        val base = environment?.baseUrl ?: throw IllegalStateException("no CvsSdk environment")
        return Retrofit.Builder()
            .baseUrl(if (base.endsWith("/")) base else "$base/")
            .client(OkHttpClient.Builder().build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(service)
    }
}
