/*
 * Creates ProfileRepository instances from two providers, one for BaseApi and one for
 * ActiveServer, following the dagger Factory contract. The providers are the only state kept.
 * get() forwards them to the static provideInstance, which resolves each provider at call time and
 * constructs a new repository. newProfileRepository accepts ready objects instead.
 */
package com.welladex.simpleattendance.presentation.profile.view;

import com.welladex.simpleattendance.api.BaseApi;
import com.welladex.simpleattendance.api.setting.ActiveServer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileRepository_Factory implements Factory<ProfileRepository> {
  private final Provider<BaseApi> baseApiProvider;

  private final Provider<ActiveServer> activeServerProvider;

  public ProfileRepository_Factory(Provider<BaseApi> baseApiProvider,
      Provider<ActiveServer> activeServerProvider) {
    this.baseApiProvider = baseApiProvider;
    this.activeServerProvider = activeServerProvider;
  }

  @Override
  public ProfileRepository get() {
    return provideInstance(baseApiProvider, activeServerProvider);
  }

  public static ProfileRepository provideInstance(Provider<BaseApi> baseApiProvider,
      Provider<ActiveServer> activeServerProvider) {
    // BaseApi is resolved before ActiveServer because Java evaluates constructor arguments left to
    // right.
    return new ProfileRepository(baseApiProvider.get(), activeServerProvider.get());
  }

  public static ProfileRepository_Factory create(Provider<BaseApi> baseApiProvider,
      Provider<ActiveServer> activeServerProvider) {
    return new ProfileRepository_Factory(baseApiProvider, activeServerProvider);
  }

  public static ProfileRepository newProfileRepository(BaseApi baseApi, ActiveServer activeServer) {
    return new ProfileRepository(baseApi, activeServer);
  }
}
