/*
 * Provides app-wide singletons for the help center: the composer and ECCR services, each built
 * with the application context, and the auth token that RepositoryModule passes into the
 * repository.
 */
package com.dortevia.dortevia.helpCenter.di

import android.content.Context
import com.dortevia.dortevia.core.UserProfileStore
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import app.helpcenter.ComposerService
import app.helpcenter.EccrService
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class ServiceModule {
    @Singleton
    @Provides
    fun providesComposerService(
        @ApplicationContext context: Context
    ): ComposerService {
        return ComposerService(context)
    }

    @Singleton
    @Provides
    fun providesAuthToken(): String {
        // The token is read once, at first injection, and then cached for the whole process.
        // Because it is bound as an unqualified String, any String injection in the singleton
        // graph receives it.
        return UserProfileStore.getInstance().authToken
    }

    @Singleton
    @Provides
    fun providesECCRService(
        @ApplicationContext context: Context
    ): EccrService {
        return EccrService(context)
    }

}
