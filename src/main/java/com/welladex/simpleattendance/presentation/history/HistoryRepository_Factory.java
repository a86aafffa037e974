/*
 * Builds HistoryRepository objects for Dagger from providers of BaseApi and ActiveServer fixed at
 * construction. get passes them to the static provideInstance, which resolves both and calls the
 * constructor. create returns the factory wrapper, and newHistoryRepository constructs directly
 * from resolved values.
 */
package com.welladex.simpleattendance.presentation.history;

import com.welladex.simpleattendance.api.BaseApi;
import com.welladex.simpleattendance.api.setting.ActiveServer;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HistoryRepository_Factory implements Factory<HistoryRepository> {
  private final Provider<BaseApi> baseApiProvider;

  private final Provider<ActiveServer> activeServerProvider;

  public HistoryRepository_Factory(Provider<BaseApi> baseApiProvider,
      Provider<ActiveServer> activeServerProvider) {
    this.baseApiProvider = baseApiProvider;
    this.activeServerProvider = activeServerProvider;
  }

  @Override
  public HistoryRepository get() {
    return provideInstance(baseApiProvider, activeServerProvider);
  }

  public static HistoryRepository provideInstance(Provider<BaseApi> baseApiProvider,
      Provider<ActiveServer> activeServerProvider) {
    // Both providers are asked again on each call, BaseApi first, and a new HistoryRepository is
    // returned every time. This factory holds no instance between calls.
    return new HistoryRepository(baseApiProvider.get(), activeServerProvider.get());
  }

  public static HistoryRepository_Factory create(Provider<BaseApi> baseApiProvider,
      Provider<ActiveServer> activeServerProvider) {
    return new HistoryRepository_Factory(baseApiProvider, activeServerProvider);
  }

  // Needs both dependencies already resolved, because no provider is involved.
  public static HistoryRepository newHistoryRepository(BaseApi baseApi, ActiveServer activeServer) {
    return new HistoryRepository(baseApi, activeServer);
  }
}
