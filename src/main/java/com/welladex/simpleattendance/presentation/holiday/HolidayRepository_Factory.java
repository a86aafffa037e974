/*
 * Builds HolidayRepository objects from two providers, one for BaseApi and one for ActiveServer,
 * under the dagger Factory contract. The constructor and create only store the providers, and
 * nothing is fetched from them until get() runs. get() hands off to provideInstance, so each call
 * constructs a new repository from whatever the providers return at that moment.
 */
package com.welladex.simpleattendance.presentation.holiday;

import com.welladex.simpleattendance.api.BaseApi;
import com.welladex.simpleattendance.api.setting.ActiveServer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HolidayRepository_Factory implements Factory<HolidayRepository> {
  private final Provider<BaseApi> baseApiProvider;

  private final Provider<ActiveServer> activeServerProvider;

  public HolidayRepository_Factory(Provider<BaseApi> baseApiProvider,
      Provider<ActiveServer> activeServerProvider) {
    this.baseApiProvider = baseApiProvider;
    this.activeServerProvider = activeServerProvider;
  }

  @Override
  public HolidayRepository get() {
    return provideInstance(baseApiProvider, activeServerProvider);
  }

  public static HolidayRepository provideInstance(Provider<BaseApi> baseApiProvider,
      Provider<ActiveServer> activeServerProvider) {
    // Java evaluates arguments left to right, so the BaseApi provider is asked before the
    // ActiveServer provider.
    return new HolidayRepository(baseApiProvider.get(), activeServerProvider.get());
  }

  public static HolidayRepository_Factory create(Provider<BaseApi> baseApiProvider,
      Provider<ActiveServer> activeServerProvider) {
    return new HolidayRepository_Factory(baseApiProvider, activeServerProvider);
  }

  public static HolidayRepository newHolidayRepository(BaseApi baseApi,
      ActiveServer activeServer) {
    return new HolidayRepository(baseApi, activeServer);
  }
}
