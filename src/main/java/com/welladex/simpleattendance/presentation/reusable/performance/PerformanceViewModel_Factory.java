/*
 * Builds PerformanceViewModel objects from a PerformanceRepository provider and a UserSession
 * provider, which are the only state it holds. The providers are not queried when the factory is
 * built or created. get() forwards them to provideInstance, which resolves both on every call and
 * constructs a new view model.
 */
package com.welladex.simpleattendance.presentation.reusable.performance;

import com.welladex.simpleattendance.presentation.auth.UserSession;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PerformanceViewModel_Factory implements Factory<PerformanceViewModel> {
  private final Provider<PerformanceRepository> repositoryProvider;

  private final Provider<UserSession> userSessionProvider;

  public PerformanceViewModel_Factory(Provider<PerformanceRepository> repositoryProvider,
      Provider<UserSession> userSessionProvider) {
    this.repositoryProvider = repositoryProvider;
    this.userSessionProvider = userSessionProvider;
  }

  @Override
  public PerformanceViewModel get() {
    return provideInstance(repositoryProvider, userSessionProvider);
  }

  public static PerformanceViewModel provideInstance(
      Provider<PerformanceRepository> repositoryProvider,
      Provider<UserSession> userSessionProvider) {
    // The repository is requested before the session, matching the constructor's parameter order.
    return new PerformanceViewModel(repositoryProvider.get(), userSessionProvider.get());
  }

  public static PerformanceViewModel_Factory create(
      Provider<PerformanceRepository> repositoryProvider,
      Provider<UserSession> userSessionProvider) {
    return new PerformanceViewModel_Factory(repositoryProvider, userSessionProvider);
  }

  public static PerformanceViewModel newPerformanceViewModel(PerformanceRepository repository,
      UserSession userSession) {
    // This uses the same constructor as provideInstance, but with objects the caller already has.
    return new PerformanceViewModel(repository, userSession);
  }
}
