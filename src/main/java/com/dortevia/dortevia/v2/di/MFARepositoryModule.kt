/*
 * Hilt module that supplies one app-wide MemberRepository, built on the ExperienceApi instance
 * that MFAServiceModule provides.
 */
package com.dortevia.dortevia.v2.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import experience.api.ExperienceApi
import experience.api.MemberRepository
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class MFARepositoryModule{

    /**
     * The singleton scope means every injection point receives the same repository.
     */
    @Provides
    @Singleton
    fun providesMFARepository(mfaService: ExperienceApi) : MemberRepository {

        return MemberRepository(mfaService)
    }
}
