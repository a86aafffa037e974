/*
 * Builds DashboardViewModel objects for Dagger from providers of DashboardRepository, UserSession
 * and ActiveServer. The providers are captured once in the constructor. Each get forwards them to
 * provideInstance, which resolves them in argument order and constructs the view model.
 * newDashboardViewModel offers the same construction when the three values are already resolved.
 */
package com.welladex.simpleattendance.presentation.dashboard;

import com.welladex.simpleattendance.api.setting.ActiveServer;
import com.welladex.simpleattendance.presentation.auth.UserSession;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DashboardViewModel_Factory implements Factory<DashboardViewModel> {
  private final Provider<DashboardRepository> repositoryProvider;

  private final Provider<UserSession> userSessionProvider;

  private final Provider<ActiveServer> activeServerProvider;

  public DashboardViewModel_Factory(Provider<DashboardRepository> repositoryProvider,
      Provider<UserSession> userSessionProvider, Provider<ActiveServer> activeServerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.userSessionProvider = userSessionProvider;
    this.activeServerProvider = activeServerProvider;
  }

  @Override
  public DashboardViewModel get() {
    return provideInstance(repositoryProvider, userSessionProvider, activeServerProvider);
  }

  public static DashboardViewModel provideInstance(
      Provider<DashboardRepository> repositoryProvider,
      Provider<UserSession> userSessionProvider, Provider<ActiveServer> activeServerProvider) {
    // Resolving repositoryProvider first means any chain behind it, such as
    // DashboardRepository_Factory pulling BaseApi and ActiveServer, runs before the session and
    // server are fetched. Each get therefore yields a fresh view model.
    return new DashboardViewModel(repositoryProvider.get(), userSessionProvider.get(), activeServerProvider.get());
  }

  public static DashboardViewModel_Factory create(
      Provider<DashboardRepository> repositoryProvider,
      Provider<UserSession> userSessionProvider, Provider<ActiveServer> activeServerProvider) {
    return new DashboardViewModel_Factory(repositoryProvider, userSessionProvider, activeServerProvider);
  }

  // Takes the repository, session and server in the same order the constructor expects, with no
  // provider lookup.
  public static DashboardViewModel newDashboardViewModel(DashboardRepository repository,
      UserSession userSession, ActiveServer activeServer) {
    return new DashboardViewModel(repository, userSession, activeServer);
  }
}
