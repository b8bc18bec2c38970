// Stand-in for the company SDK's network factory (served by no registry): hands out a NetworkService.
package com.obvitro.android.sdk.cvssdk.network

import android.app.Application

class CVSNetwork(private val application: Application) {
    fun get(): NetworkService = NetworkService(application)
}
