/*
 * Builds HistoryViewModel objects for Dagger from providers of HistoryRepository, UserSession and
 * ActiveServer. The providers are stored once. Each get forwards them to provideInstance, which
 * resolves them left to right and passes the results to the constructor. newHistoryViewModel gives
 * the same construction for callers holding ready-made values.
 */
package com.welladex.simpleattendance.presentation.history;

import com.welladex.simpleattendance.api.setting.ActiveServer;
import com.welladex.simpleattendance.presentation.auth.UserSession;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HistoryViewModel_Factory implements Factory<HistoryViewModel> {
  private final Provider<HistoryRepository> repositoryProvider;

  private final Provider<UserSession> userSessionProvider;

  private final Provider<ActiveServer> activeServerProvider;

  public HistoryViewModel_Factory(Provider<HistoryRepository> repositoryProvider,
      Provider<UserSession> userSessionProvider, Provider<ActiveServer> activeServerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.userSessionProvider = userSessionProvider;
    this.activeServerProvider = activeServerProvider;
  }

  @Override
  public HistoryViewModel get() {
    return provideInstance(repositoryProvider, userSessionProvider, activeServerProvider);
  }

  public static HistoryViewModel provideInstance(Provider<HistoryRepository> repositoryProvider,
      Provider<UserSession> userSessionProvider, Provider<ActiveServer> activeServerProvider) {
    // Resolving repositoryProvider first can build a whole HistoryRepository, with its BaseApi and
    // ActiveServer, before the session is fetched. An exception there stops construction before
    // the other two providers are asked.
    return new HistoryViewModel(repositoryProvider.get(), userSessionProvider.get(), activeServerProvider.get());
  }

  public static HistoryViewModel_Factory create(Provider<HistoryRepository> repositoryProvider,
      Provider<UserSession> userSessionProvider, Provider<ActiveServer> activeServerProvider) {
    return new HistoryViewModel_Factory(repositoryProvider, userSessionProvider, activeServerProvider);
  }

  // Arguments are taken in constructor order, repository then session then server, with no
  // provider lookup.
  public static HistoryViewModel newHistoryViewModel(HistoryRepository repository,
      UserSession userSession, ActiveServer activeServer) {
    return new HistoryViewModel(repository, userSession, activeServer);
  }
}
