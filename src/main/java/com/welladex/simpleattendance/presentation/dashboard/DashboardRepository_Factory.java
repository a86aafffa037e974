/*
 * Builds DashboardRepository objects for Dagger from a BaseApi provider and an ActiveServer
 * provider held since construction. get delegates to the static provideInstance, which resolves
 * both providers and calls the constructor. create is the way to obtain the factory itself, and
 * newDashboardRepository builds directly from values already in hand.
 */
package com.welladex.simpleattendance.presentation.dashboard;

import com.welladex.simpleattendance.api.BaseApi;
import com.welladex.simpleattendance.api.setting.ActiveServer;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DashboardRepository_Factory implements Factory<DashboardRepository> {
  private final Provider<BaseApi> baseApiProvider;

  private final Provider<ActiveServer> activeServerProvider;

  public DashboardRepository_Factory(Provider<BaseApi> baseApiProvider,
      Provider<ActiveServer> activeServerProvider) {
    this.baseApiProvider = baseApiProvider;
    this.activeServerProvider = activeServerProvider;
  }

  @Override
  public DashboardRepository get() {
    return provideInstance(baseApiProvider, activeServerProvider);
  }

  public static DashboardRepository provideInstance(Provider<BaseApi> baseApiProvider,
      Provider<ActiveServer> activeServerProvider) {
    // Both providers are queried on every call, BaseApi first, and a new repository is returned
    // each time. No instance is kept between calls.
    return new DashboardRepository(baseApiProvider.get(), activeServerProvider.get());
  }

  public static DashboardRepository_Factory create(Provider<BaseApi> baseApiProvider,
      Provider<ActiveServer> activeServerProvider) {
    return new DashboardRepository_Factory(baseApiProvider, activeServerProvider);
  }

  // Skips providers entirely, so the caller is responsible for supplying both dependencies.
  public static DashboardRepository newDashboardRepository(BaseApi baseApi,
      ActiveServer activeServer) {
    return new DashboardRepository(baseApi, activeServer);
  }
}
