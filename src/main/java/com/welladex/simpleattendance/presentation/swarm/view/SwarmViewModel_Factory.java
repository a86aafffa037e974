/*
 * Supplies SwarmViewModel instances made from a SwarmRepository and a UserSession, each drawn from
 * its own stored provider. get() routes through the static provideInstance, which resolves both
 * providers at that moment and constructs a new view model. Nothing is fetched when the factory
 * itself is built.
 */
package com.welladex.simpleattendance.presentation.swarm.view;

import com.welladex.simpleattendance.presentation.auth.UserSession;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SwarmViewModel_Factory implements Factory<SwarmViewModel> {
  private final Provider<SwarmRepository> repositoryProvider;

  private final Provider<UserSession> userSessionProvider;

  public SwarmViewModel_Factory(Provider<SwarmRepository> repositoryProvider,
      Provider<UserSession> userSessionProvider) {
    this.repositoryProvider = repositoryProvider;
    this.userSessionProvider = userSessionProvider;
  }

  @Override
  public SwarmViewModel get() {
    return provideInstance(repositoryProvider, userSessionProvider);
  }

  public static SwarmViewModel provideInstance(Provider<SwarmRepository> repositoryProvider,
      Provider<UserSession> userSessionProvider) {
    // The repository provider is asked first, then the session provider, in constructor argument
    // order.
    return new SwarmViewModel(repositoryProvider.get(), userSessionProvider.get());
  }

  public static SwarmViewModel_Factory create(Provider<SwarmRepository> repositoryProvider,
      Provider<UserSession> userSessionProvider) {
    return new SwarmViewModel_Factory(repositoryProvider, userSessionProvider);
  }

  public static SwarmViewModel newSwarmViewModel(SwarmRepository repository,
      UserSession userSession) {
    return new SwarmViewModel(repository, userSession);
  }
}
