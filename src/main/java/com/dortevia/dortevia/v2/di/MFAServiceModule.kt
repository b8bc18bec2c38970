/*
 * Hilt module that builds a networking service set to the environment named Prod. It then creates
 * the ExperienceApi client from that service, and Hilt holds both as app-wide singletons.
 */
package com.dortevia.dortevia.v2.di

import android.app.Application
import android.content.Context
import com.obvitro.android.sdk.cvssdk.init.CvsSdk
import com.obvitro.android.sdk.cvssdk.network.CVSNetwork
import com.obvitro.android.sdk.cvssdk.network.NetworkService
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import experience.api.ExperienceApi
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)

class MFAServiceModule{
    @Singleton
    @Provides
    fun providesCVSNetworkingService(@ApplicationContext appContext: Context): NetworkService {
        // The cast requires the injected application context to be an Application instance.
        val serviceFactory =  CVSNetwork(appContext as Application).get()
        // Prod is selected before the service is returned, so clients created from it use that
        // environment.
        serviceFactory.useEnvironment(CvsSdk.getEnvByName("Prod"))
        return serviceFactory
    }

    @Singleton
    @Provides
    fun providesMFAService(@ApplicationContext context: Context): ExperienceApi {
        // This calls the provider method directly and turns the ExperienceApi interface into a
        // callable client.
        return providesCVSNetworkingService(context).createService(ExperienceApi::class.java)
    }

}
