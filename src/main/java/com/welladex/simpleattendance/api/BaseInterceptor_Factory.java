/*
 * Builds a BaseInterceptor for the dependency graph by pulling a UserSession, an ActiveServer and
 * a Context from three providers each time get() is called. create stores the providers once, when
 * the graph is wired. provideInstance builds the interceptor from providers, and
 * newBaseInterceptor builds it from values already in hand. Nothing is cached here, so each get()
 * yields a new interceptor unless a caller wraps this factory in a caching provider.
 */
package com.welladex.simpleattendance.api;

import android.content.Context;

import com.welladex.simpleattendance.api.setting.ActiveServer;
import com.welladex.simpleattendance.presentation.auth.UserSession;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BaseInterceptor_Factory implements Factory<BaseInterceptor> {
  private final Provider<UserSession> userSessionProvider;

  private final Provider<ActiveServer> activeServerProvider;

  private final Provider<Context> contextProvider;

  public BaseInterceptor_Factory(Provider<UserSession> userSessionProvider,
      Provider<ActiveServer> activeServerProvider, Provider<Context> contextProvider) {
    this.userSessionProvider = userSessionProvider;
    this.activeServerProvider = activeServerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public BaseInterceptor get() {
    return provideInstance(userSessionProvider, activeServerProvider, contextProvider);
  }

  public static BaseInterceptor provideInstance(Provider<UserSession> userSessionProvider,
      Provider<ActiveServer> activeServerProvider, Provider<Context> contextProvider) {
    // Providers are read in constructor parameter order, and each is asked for a value on every
    // call, so whether those values are shared depends only on the providers passed in.
    return new BaseInterceptor(userSessionProvider.get(), activeServerProvider.get(), contextProvider.get());
  }

  public static BaseInterceptor_Factory create(Provider<UserSession> userSessionProvider,
      Provider<ActiveServer> activeServerProvider, Provider<Context> contextProvider) {
    return new BaseInterceptor_Factory(userSessionProvider, activeServerProvider, contextProvider);
  }

  public static BaseInterceptor newBaseInterceptor(UserSession userSession, ActiveServer activeServer,
      Context context) {
    return new BaseInterceptor(userSession, activeServer, context);
  }
}
