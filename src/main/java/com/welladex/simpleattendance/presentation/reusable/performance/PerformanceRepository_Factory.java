/*
 * Turns a BaseApi provider and an ActiveServer provider into PerformanceRepository objects for the
 * dagger Factory interface. The two providers are the only state and are fixed once the
 * constructor or create has run. get() passes them to provideInstance, which resolves both and
 * builds the repository.
 */
package com.welladex.simpleattendance.presentation.reusable.performance;

import com.welladex.simpleattendance.api.BaseApi;
import com.welladex.simpleattendance.api.setting.ActiveServer;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Supplies a new PerformanceRepository on every get(). The ActiveServer comes from
 * activeServerProvider, which is passed through unchanged to provideInstance.
 */
public final class PerformanceRepository_Factory implements Factory<PerformanceRepository> {
  private final Provider<BaseApi> baseApiProvider;

  private final Provider<ActiveServer> activeServerProvider;

  public PerformanceRepository_Factory(Provider<BaseApi> baseApiProvider,
      Provider<ActiveServer> activeServerProvider) {
    this.baseApiProvider = baseApiProvider;
    this.activeServerProvider = activeServerProvider;
  }

  @Override
  public PerformanceRepository get() {
    return provideInstance(baseApiProvider, activeServerProvider);
  }

  public static PerformanceRepository provideInstance(Provider<BaseApi> baseApiProvider,
      Provider<ActiveServer> activeServerProvider) {
    // Both providers are resolved on each call, BaseApi first, so a provider that itself returns
    // fresh objects gives each repository its own pair.
    return new PerformanceRepository(baseApiProvider.get(), activeServerProvider.get());
  }

  public static PerformanceRepository_Factory create(Provider<BaseApi> baseApiProvider,
      Provider<ActiveServer> activeServerProvider) {
    return new PerformanceRepository_Factory(baseApiProvider, activeServerProvider);
  }

  public static PerformanceRepository newPerformanceRepository(BaseApi baseApi,
      ActiveServer activeServer) {
    // This bypasses the providers, and the caller supplies both dependencies directly.
    return new PerformanceRepository(baseApi, activeServer);
  }
}
