package com.welladex.simpleattendance.presentation.reusable.performance;

import com.welladex.simpleattendance.api.BaseApi;
import com.welladex.simpleattendance.api.setting.ActiveServer;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Supplies a new PerformanceRepository on every get(). The ActiveServer comes from
 * activityServerProvider, which is passed through unchanged to provideInstance.
 */
public final class PerformanceRepository_Factory implements Factory<PerformanceRepository> {
  private final Provider<BaseApi> baseApiProvider;

  private final Provider<ActiveServer> activityServerProvider;

  public PerformanceRepository_Factory(Provider<BaseApi> baseApiProvider,
      Provider<ActiveServer> activityServerProvider) {
    this.baseApiProvider = baseApiProvider;
    this.activityServerProvider = activityServerProvider;
  }

  @Override
  public PerformanceRepository get() {
    return provideInstance(baseApiProvider, activityServerProvider);
  }

  public static PerformanceRepository provideInstance(Provider<BaseApi> baseApiProvider,
      Provider<ActiveServer> activityServerProvider) {
    // BaseApi comes first and ActiveServer second, as the constructor expects. Each call asks both
    // providers again.
    return new PerformanceRepository(baseApiProvider.get(), activityServerProvider.get());
  }

  public static PerformanceRepository_Factory create(Provider<BaseApi> baseApiProvider,
      Provider<ActiveServer> activityServerProvider) {
    return new PerformanceRepository_Factory(baseApiProvider, activityServerProvider);
  }

  /**
   * Skips the providers entirely when instances are already available.
   */
  public static PerformanceRepository newPerformanceRepository(BaseApi baseApi,
      ActiveServer activeServer) {
    return new PerformanceRepository(baseApi, activeServer);
  }
}
