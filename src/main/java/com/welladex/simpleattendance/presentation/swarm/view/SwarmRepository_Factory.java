package com.welladex.simpleattendance.presentation.swarm.view;

import com.welladex.simpleattendance.api.BaseApi;
import com.welladex.simpleattendance.api.setting.ActiveServer;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Creates a new SwarmRepository per get() call from the BaseApi and ActiveServer providers.
 */
public final class SwarmRepository_Factory implements Factory<SwarmRepository> {
  private final Provider<BaseApi> baseApiProvider;

  private final Provider<ActiveServer> activityServerProvider;

  public SwarmRepository_Factory(Provider<BaseApi> baseApiProvider,
      Provider<ActiveServer> activityServerProvider) {
    this.baseApiProvider = baseApiProvider;
    this.activityServerProvider = activityServerProvider;
  }

  @Override
  public SwarmRepository get() {
    return provideInstance(baseApiProvider, activityServerProvider);
  }

  public static SwarmRepository provideInstance(Provider<BaseApi> baseApiProvider,
      Provider<ActiveServer> activityServerProvider) {
    // The argument order of BaseApi then ActiveServer must match the SwarmRepository constructor.
    return new SwarmRepository(baseApiProvider.get(), activityServerProvider.get());
  }

  public static SwarmRepository_Factory create(Provider<BaseApi> baseApiProvider,
      Provider<ActiveServer> activityServerProvider) {
    // Only captures the providers, and resolution is deferred until get().
    return new SwarmRepository_Factory(baseApiProvider, activityServerProvider);
  }

  /**
   * Constructs directly from existing instances.
   */
  public static SwarmRepository newSwarmRepository(BaseApi baseApi, ActiveServer activeServer) {
    return new SwarmRepository(baseApi, activeServer);
  }
}
