/*
 * Builds AuthRepository objects for Dagger from two providers, one for BaseApi and one for
 * ActiveServer. create wraps the providers in a factory. get then runs through provideInstance,
 * which pulls one value from each provider and passes them to the constructor. newAuthRepository
 * skips the providers and takes values the caller already holds.
 */
package com.welladex.simpleattendance.presentation.auth;

import com.welladex.simpleattendance.api.BaseApi;
import com.welladex.simpleattendance.api.setting.ActiveServer;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AuthRepository_Factory implements Factory<AuthRepository> {
  private final Provider<BaseApi> baseApiProvider;

  private final Provider<ActiveServer> activeServerProvider;

  public AuthRepository_Factory(Provider<BaseApi> baseApiProvider,
      Provider<ActiveServer> activeServerProvider) {
    this.baseApiProvider = baseApiProvider;
    this.activeServerProvider = activeServerProvider;
  }

  @Override
  public AuthRepository get() {
    return provideInstance(baseApiProvider, activeServerProvider);
  }

  public static AuthRepository provideInstance(Provider<BaseApi> baseApiProvider,
      Provider<ActiveServer> activeServerProvider) {
    // Each call asks both providers again and builds a new repository, so whether the BaseApi and
    // ActiveServer instances are shared is decided by how those providers are bound.
    return new AuthRepository(baseApiProvider.get(), activeServerProvider.get());
  }

  public static AuthRepository_Factory create(Provider<BaseApi> baseApiProvider,
      Provider<ActiveServer> activeServerProvider) {
    return new AuthRepository_Factory(baseApiProvider, activeServerProvider);
  }

  public static AuthRepository newAuthRepository(BaseApi baseApi, ActiveServer activeServer) {
    return new AuthRepository(baseApi, activeServer);
  }
}
