/*
 * Builds AuthViewModel objects for Dagger from providers of AuthRepository, UserSession and
 * ActiveServer. The three providers are fixed at construction. Every get call goes through
 * provideInstance, which resolves each provider once and hands the results to the constructor in
 * that order. newAuthViewModel does the same construction for callers that already hold the three
 * values.
 */
package com.welladex.simpleattendance.presentation.auth;

import com.welladex.simpleattendance.api.setting.ActiveServer;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AuthViewModel_Factory implements Factory<AuthViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<UserSession> userSessionProvider;

  private final Provider<ActiveServer> activeServerProvider;

  public AuthViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<UserSession> userSessionProvider, Provider<ActiveServer> activeServerProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.userSessionProvider = userSessionProvider;
    this.activeServerProvider = activeServerProvider;
  }

  @Override
  public AuthViewModel get() {
    return provideInstance(authRepositoryProvider, userSessionProvider, activeServerProvider);
  }

  public static AuthViewModel provideInstance(Provider<AuthRepository> authRepositoryProvider,
      Provider<UserSession> userSessionProvider, Provider<ActiveServer> activeServerProvider) {
    // Java evaluates arguments left to right, so the AuthRepository (and anything it needs) is
    // resolved before the UserSession and the ActiveServer. A provider that throws stops
    // construction before the later providers are asked.
    return new AuthViewModel(authRepositoryProvider.get(), userSessionProvider.get(), activeServerProvider.get());
  }

  public static AuthViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<UserSession> userSessionProvider, Provider<ActiveServer> activeServerProvider) {
    return new AuthViewModel_Factory(authRepositoryProvider, userSessionProvider, activeServerProvider);
  }

  // Arguments go to the constructor in the order repository, session, server, matching
  // provideInstance.
  public static AuthViewModel newAuthViewModel(AuthRepository authRepository,
      UserSession userSession, ActiveServer activeServer) {
    return new AuthViewModel(authRepository, userSession, activeServer);
  }
}
