/*
 * Creates SwarmRepository objects from a stored BaseApi provider and a stored ActiveServer
 * provider, following the dagger Factory contract. The constructor and the static create only
 * capture the providers. Each get() runs provideInstance, which requests one value from each
 * provider and constructs a new repository from them.
 */
package com.welladex.simpleattendance.presentation.swarm.view;

import com.welladex.simpleattendance.api.BaseApi;
import com.welladex.simpleattendance.api.setting.ActiveServer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SwarmRepository_Factory implements Factory<SwarmRepository> {
  private final Provider<BaseApi> baseApiProvider;

  private final Provider<ActiveServer> activeServerProvider;

  public SwarmRepository_Factory(Provider<BaseApi> baseApiProvider,
      Provider<ActiveServer> activeServerProvider) {
    this.baseApiProvider = baseApiProvider;
    this.activeServerProvider = activeServerProvider;
  }

  @Override
  public SwarmRepository get() {
    return provideInstance(baseApiProvider, activeServerProvider);
  }

  public static SwarmRepository provideInstance(Provider<BaseApi> baseApiProvider,
      Provider<ActiveServer> activeServerProvider) {
    // Provider values are taken in argument order, BaseApi then ActiveServer.
    return new SwarmRepository(baseApiProvider.get(), activeServerProvider.get());
  }

  public static SwarmRepository_Factory create(Provider<BaseApi> baseApiProvider,
      Provider<ActiveServer> activeServerProvider) {
    return new SwarmRepository_Factory(baseApiProvider, activeServerProvider);
  }

  /**
   * This is for callers that already hold both dependencies, and no provider is consulted.
   */
  public static SwarmRepository newSwarmRepository(BaseApi baseApi, ActiveServer activeServer) {
    return new SwarmRepository(baseApi, activeServer);
  }
}
