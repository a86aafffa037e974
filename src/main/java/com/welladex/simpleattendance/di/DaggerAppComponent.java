/*
 * Wires the app's object graph from one AppModule. initialize builds every provider once, in
 * dependency order, and the public methods hand out AppViewModelFactory wrappers around the
 * view-model providers. The application context, OkHttpClient and BaseApi providers are wrapped in
 * DoubleCheck, so each of those objects is created at most once per component and then reused. The
 * remaining providers are used unwrapped; an ActiveServer, for instance, is built anew on every
 * get(). Data flows from context to session and server, then to interceptor, client and API, and
 * on to each feature's repository and view model.
 */
package com.welladex.simpleattendance.di;

import android.content.Context;

import com.welladex.simpleattendance.api.BaseApi;
import com.welladex.simpleattendance.api.BaseInterceptor_Factory;
import com.welladex.simpleattendance.api.setting.ActiveServer_Factory;
import com.welladex.simpleattendance.presentation.auth.AuthRepository_Factory;
import com.welladex.simpleattendance.presentation.auth.AuthViewModel;
import com.welladex.simpleattendance.presentation.auth.AuthViewModel_Factory;
import com.welladex.simpleattendance.presentation.auth.UserSession_Factory;
import com.welladex.simpleattendance.presentation.dashboard.DashboardRepository_Factory;
import com.welladex.simpleattendance.presentation.dashboard.DashboardViewModel;
import com.welladex.simpleattendance.presentation.dashboard.DashboardViewModel_Factory;
import com.welladex.simpleattendance.presentation.history.HistoryRepository_Factory;
import com.welladex.simpleattendance.presentation.history.HistoryViewModel;
import com.welladex.simpleattendance.presentation.history.HistoryViewModel_Factory;
import com.welladex.simpleattendance.presentation.holiday.HolidayRepository_Factory;
import com.welladex.simpleattendance.presentation.holiday.HolidayViewModel;
import com.welladex.simpleattendance.presentation.holiday.HolidayViewModel_Factory;
import com.welladex.simpleattendance.presentation.member.MemberRepository_Factory;
import com.welladex.simpleattendance.presentation.member.MemberViewModel;
import com.welladex.simpleattendance.presentation.member.MemberViewModel_Factory;
import com.welladex.simpleattendance.presentation.profile.view.ProfileRepository_Factory;
import com.welladex.simpleattendance.presentation.profile.view.ProfileViewModel;
import com.welladex.simpleattendance.presentation.profile.view.ProfileViewModel_Factory;
import com.welladex.simpleattendance.presentation.reusable.performance.PerformanceRepository_Factory;
import com.welladex.simpleattendance.presentation.reusable.performance.PerformanceViewModel;
import com.welladex.simpleattendance.presentation.reusable.performance.PerformanceViewModel_Factory;
import com.welladex.simpleattendance.presentation.swarm.view.SwarmRepository_Factory;
import com.welladex.simpleattendance.presentation.swarm.view.SwarmViewModel;
import com.welladex.simpleattendance.presentation.swarm.view.SwarmViewModel_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Holds the DoubleCheck wrapper, so every consumer below shares one Context.
   */
  private Provider<Context> provideApplicationContextProvider;

  private UserSession_Factory userSessionProvider;

  /**
   * Unwrapped factory: every get() makes a new ActiveServer.
   */
  private ActiveServer_Factory activeServerProvider;

  private BaseInterceptor_Factory baseInterceptorProvider;

  /**
   * Typed as a plain Provider because it holds the DoubleCheck wrapper, not the factory itself.
   */
  private Provider<OkHttpClient> provideOkhttpClientProvider;

  private Provider<BaseApi> provideBaseApiProvider;

  private AuthRepository_Factory authRepositoryProvider;

  private AuthViewModel_Factory authViewModelProvider;

  private DashboardRepository_Factory dashboardRepositoryProvider;

  private DashboardViewModel_Factory dashboardViewModelProvider;

  private HistoryRepository_Factory historyRepositoryProvider;

  private HistoryViewModel_Factory historyViewModelProvider;

  private ProfileRepository_Factory profileRepositoryProvider;

  private ProfileViewModel_Factory profileViewModelProvider;

  private HolidayRepository_Factory holidayRepositoryProvider;

  private HolidayViewModel_Factory holidayViewModelProvider;

  private MemberRepository_Factory memberRepositoryProvider;

  private MemberViewModel_Factory memberViewModelProvider;

  private PerformanceRepository_Factory performanceRepositoryProvider;

  private PerformanceViewModel_Factory performanceViewModelProvider;

  private SwarmRepository_Factory swarmRepositoryProvider;

  private SwarmViewModel_Factory swarmViewModelProvider;

  /**
   * Instances come only from Builder.build, which has already checked that appModule is set.
   */
  private DaggerAppComponent(Builder builder) {

    initialize(builder);

  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each create call receives fields assigned on earlier lines, so moving a line
   * above the ones it reads would pass null. For example, the interceptor needs the session and
   * server factories first.
   */
  private void initialize(final Builder builder) {
    // The first get() calls the module; later calls return the cached result for the component's
    // lifetime.
    this.provideApplicationContextProvider = DoubleCheck.provider(AppModule_ProvideApplicationContextFactory.create(builder.appModule));
    this.userSessionProvider = UserSession_Factory.create(provideApplicationContextProvider);
    this.activeServerProvider = ActiveServer_Factory.create(provideApplicationContextProvider);
    // Receives the unwrapped ActiveServer factory, so the interceptor gets its own ActiveServer
    // rather than one shared with the repositories.
    this.baseInterceptorProvider = BaseInterceptor_Factory.create(userSessionProvider, activeServerProvider, provideApplicationContextProvider);
    // Because the client is cached, the interceptor factory is asked only once, so one
    // BaseInterceptor serves every request made through this client.
    this.provideOkhttpClientProvider = DoubleCheck.provider(AppModule_ProvideOkhttpClientFactory.create(builder.appModule, baseInterceptorProvider));
    this.provideBaseApiProvider = DoubleCheck.provider(AppModule_ProvideBaseApiFactory.create(builder.appModule, provideOkhttpClientProvider));
    // Every repository provider reads the same cached BaseApi provider, paired with the unwrapped
    // ActiveServer factory.
    this.authRepositoryProvider = AuthRepository_Factory.create(provideBaseApiProvider, activeServerProvider);
    this.authViewModelProvider = AuthViewModel_Factory.create(authRepositoryProvider, userSessionProvider, activeServerProvider);
    this.dashboardRepositoryProvider = DashboardRepository_Factory.create(provideBaseApiProvider, activeServerProvider);
    this.dashboardViewModelProvider = DashboardViewModel_Factory.create(dashboardRepositoryProvider, userSessionProvider, activeServerProvider);
    this.historyRepositoryProvider = HistoryRepository_Factory.create(provideBaseApiProvider, activeServerProvider);
    this.historyViewModelProvider = HistoryViewModel_Factory.create(historyRepositoryProvider, userSessionProvider, activeServerProvider);
    this.profileRepositoryProvider = ProfileRepository_Factory.create(provideBaseApiProvider, activeServerProvider);
    this.profileViewModelProvider = ProfileViewModel_Factory.create(profileRepositoryProvider, userSessionProvider, activeServerProvider);
    this.holidayRepositoryProvider = HolidayRepository_Factory.create(provideBaseApiProvider, activeServerProvider);
    this.holidayViewModelProvider = HolidayViewModel_Factory.create(holidayRepositoryProvider, userSessionProvider, activeServerProvider);
    this.memberRepositoryProvider = MemberRepository_Factory.create(provideBaseApiProvider, activeServerProvider);
    // Wired with its repository only, unlike the view models above, which also take the session
    // and server providers.
    this.memberViewModelProvider = MemberViewModel_Factory.create(memberRepositoryProvider);
    this.performanceRepositoryProvider = PerformanceRepository_Factory.create(provideBaseApiProvider, activeServerProvider);
    // Performance and swarm view models take the session provider but not the server provider.
    this.performanceViewModelProvider = PerformanceViewModel_Factory.create(performanceRepositoryProvider, userSessionProvider);
    this.swarmRepositoryProvider = SwarmRepository_Factory.create(provideBaseApiProvider, activeServerProvider);
    this.swarmViewModelProvider = SwarmViewModel_Factory.create(swarmRepositoryProvider, userSessionProvider);
  }

  /**
   * Returns the same Context on every call, since this field is the DoubleCheck wrapper.
   */
  @Override
  public Context applicationContext() {
    return provideApplicationContextProvider.get();
  }

  @Override
  public AppViewModelFactory<AuthViewModel> authVM() {
    // Each call makes a new AppViewModelFactory, but all of them share the one provider held in
    // this field; the same holds for the other view-model methods below.
    return new AppViewModelFactory<>(authViewModelProvider);
  }

  @Override
  public AppViewModelFactory<DashboardViewModel> dashboardVM() {
    return new AppViewModelFactory<>(dashboardViewModelProvider);
  }

  @Override
  public AppViewModelFactory<HistoryViewModel> historyVM() {
    return new AppViewModelFactory<>(historyViewModelProvider);
  }

  @Override
  public AppViewModelFactory<ProfileViewModel> profileVM() {
    return new AppViewModelFactory<>(profileViewModelProvider);
  }

  @Override
  public AppViewModelFactory<HolidayViewModel> holidayVM() {
    return new AppViewModelFactory<>(holidayViewModelProvider);
  }

  @Override
  public AppViewModelFactory<MemberViewModel> memberVM() {
    return new AppViewModelFactory<>(memberViewModelProvider);
  }

  @Override
  public AppViewModelFactory<PerformanceViewModel> performanceVM() {
    return new AppViewModelFactory<>(performanceViewModelProvider);
  }

  @Override
  public AppViewModelFactory<SwarmViewModel> swarmVM() {
    return new AppViewModelFactory<>(swarmViewModelProvider);
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    /**
     * Fails fast with IllegalStateException naming AppModule if appModule was never set, before
     * any provider is built.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // A null argument throws NullPointerException here instead of later in build.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
