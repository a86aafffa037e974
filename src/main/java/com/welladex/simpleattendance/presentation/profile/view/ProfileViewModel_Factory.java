/*
 * Supplies ProfileViewModel instances built from a ProfileRepository, a UserSession and an
 * ActiveServer, each obtained through its own stored provider. No dependency is fetched when the
 * factory is built. The providers are consulted only inside provideInstance, which get() calls, so
 * each request yields a new view model over whatever the providers currently return.
 */
package com.welladex.simpleattendance.presentation.profile.view;

import com.welladex.simpleattendance.api.setting.ActiveServer;
import com.welladex.simpleattendance.presentation.auth.UserSession;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<UserSession> userSessionProvider;

  private final Provider<ActiveServer> activeServerProvider;

  public ProfileViewModel_Factory(Provider<ProfileRepository> profileRepositoryProvider,
      Provider<UserSession> userSessionProvider, Provider<ActiveServer> activeServerProvider) {
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.userSessionProvider = userSessionProvider;
    this.activeServerProvider = activeServerProvider;
  }

  @Override
  public ProfileViewModel get() {
    return provideInstance(profileRepositoryProvider, userSessionProvider, activeServerProvider);
  }

  public static ProfileViewModel provideInstance(Provider<ProfileRepository> profileRepositoryProvider,
      Provider<UserSession> userSessionProvider, Provider<ActiveServer> activeServerProvider) {
    // The three providers are queried in argument order, repository first and server last, and the
    // constructor receives them in the same positions.
    return new ProfileViewModel(profileRepositoryProvider.get(), userSessionProvider.get(), activeServerProvider.get());
  }

  public static ProfileViewModel_Factory create(
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<UserSession> userSessionProvider, Provider<ActiveServer> activeServerProvider) {
    return new ProfileViewModel_Factory(profileRepositoryProvider, userSessionProvider, activeServerProvider);
  }

  public static ProfileViewModel newProfileViewModel(ProfileRepository profileRepository,
      UserSession userSession, ActiveServer activeServer) {
    // This is the direct path for callers already holding all three objects, and no provider is
    // touched.
    return new ProfileViewModel(profileRepository, userSession, activeServer);
  }
}
