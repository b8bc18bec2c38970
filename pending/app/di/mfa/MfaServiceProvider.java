/*
 * Asks the MFAServiceModule for an ExperienceApi built from an Android Context, passes the result
 * through h_2.d and casts it back to ExperienceApi.
 */
package app.di.mfa;

import A5.e_2;
import A5.h_2;

import android.content.Context;

import com.dortevia.dortevia.v2.di.MFAServiceModule;

import experience.api.ExperienceApi;

/**
 * This class is a Dagger 2 code provider.
 */
public abstract class MfaServiceProvider implements e_2 {
  public static ExperienceApi provideMfaService(MFAServiceModule instance, Context context) {
    return (ExperienceApi) h_2.d(instance.providesMFAService(context));
  }
}
