/*
 * Asks the MFARepositoryModule for a MemberRepository built from the given ExperienceApi, passes
 * the result through h_2.d and casts it back to MemberRepository.
 */
package app.di.mfa;

import A5.e_2;
import A5.h_2;

import com.dortevia.dortevia.v2.di.MFARepositoryModule;

import experience.api.ExperienceApi;
import experience.api.MemberRepository;

/**
 * This class is a Dagger 2 code provider.
 */
public abstract class MfaRepositoryProvider implements e_2 {
  public static MemberRepository provideMfaRepository(MFARepositoryModule instance,
      ExperienceApi mfaService) {
    return (MemberRepository) h_2.d(instance.providesMFARepository(mfaService));
  }
}
