/*
 * Assembles a HolidayViewModel from three providers: a HolidayRepository, a UserSession and an
 * ActiveServer. The providers are stored at construction and are only queried when get() runs.
 * get() routes through the static provideInstance and builds a new view model each time.
 * newHolidayViewModel skips the providers entirely, for callers that already hold the three
 * objects.
 */
package com.welladex.simpleattendance.presentation.holiday;

import com.welladex.simpleattendance.api.setting.ActiveServer;
import com.welladex.simpleattendance.presentation.auth.UserSession;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HolidayViewModel_Factory implements Factory<HolidayViewModel> {
  private final Provider<HolidayRepository> holidayRepositoryProvider;

  private final Provider<UserSession> userSessionProvider;

  private final Provider<ActiveServer> activeServerProvider;

  public HolidayViewModel_Factory(Provider<HolidayRepository> holidayRepositoryProvider,
      Provider<UserSession> userSessionProvider, Provider<ActiveServer> activeServerProvider) {
    this.holidayRepositoryProvider = holidayRepositoryProvider;
    this.userSessionProvider = userSessionProvider;
    this.activeServerProvider = activeServerProvider;
  }

  @Override
  public HolidayViewModel get() {
    // The instance path and the static path share one construction routine by delegating here.
    return provideInstance(holidayRepositoryProvider, userSessionProvider, activeServerProvider);
  }

  public static HolidayViewModel provideInstance(
      Provider<HolidayRepository> holidayRepositoryProvider, Provider<UserSession> userSessionProvider,
      Provider<ActiveServer> activeServerProvider) {
    // Provider get() calls run in argument order: repository, then session, then server, and the
    // constructor receives them in those positions.
    return new HolidayViewModel(holidayRepositoryProvider.get(), userSessionProvider.get(), activeServerProvider.get());
  }

  public static HolidayViewModel_Factory create(
      Provider<HolidayRepository> holidayRepositoryProvider, Provider<UserSession> userSessionProvider,
      Provider<ActiveServer> activeServerProvider) {
    return new HolidayViewModel_Factory(holidayRepositoryProvider, userSessionProvider, activeServerProvider);
  }

  public static HolidayViewModel newHolidayViewModel(HolidayRepository holidayRepository,
      UserSession userSession, ActiveServer activeServer) {
    return new HolidayViewModel(holidayRepository, userSession, activeServer);
  }
}
