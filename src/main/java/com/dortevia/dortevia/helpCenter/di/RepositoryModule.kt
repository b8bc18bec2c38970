/*
 * Supplies one app-wide SpotRepository, built from the composer service, the ECCR service and the
 * auth token String that ServiceModule provides.
 */
package com.dortevia.dortevia.helpCenter.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import app.helpcenter.ComposerService
import app.helpcenter.EccrService
import app.helpcenter.SpotRepository
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class RepositoryModule {
    @Provides
    @Singleton
    fun providesHelpCenterRepository(
        composerService: ComposerService,
        eccrService: EccrService,
        authToken: String
    ): SpotRepository {
        // Being a singleton, the repository keeps whatever token was injected when it was first
        // built.
        return SpotRepository(composerService, eccrService, authToken)
    }
}
