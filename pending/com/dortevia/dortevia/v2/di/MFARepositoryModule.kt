package com.dortevia.dortevia.v2.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import experience.api.ExperienceApi
import experience.api.MemberRepository
import o5.e_2

/**
 * Installed in the singleton component, so the binding is available app-wide rather than per
 * screen.
 */
@Module
@InstallIn(SingletonComponent::class)
class MFARepositoryModule{

    /**
     * Callers must ask for MemberRepository with the e_2 qualifier; an unqualified request will
     * not match this binding.
     */
    @Provides
    @e_2
    fun providesMFARepository(mfaService: ExperienceApi) : MemberRepository {

        return MemberRepository(mfaService)
    }
}
