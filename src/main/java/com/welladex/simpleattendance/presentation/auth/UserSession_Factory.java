/*
 * Builds UserSession objects for Dagger from a Context provider, resolving the Context again on
 * each get through provideInstance. create gives the provider-based route and newUserSession the
 * direct one.
 */
package com.welladex.simpleattendance.presentation.auth;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UserSession_Factory implements Factory<UserSession> {
  private final Provider<Context> contextProvider;

  public UserSession_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public UserSession get() {
    return provideInstance(contextProvider);
  }

  public static UserSession provideInstance(Provider<Context> contextProvider) {
    // Nothing is cached here, so two get calls give two distinct UserSession objects, each built
    // on whatever Context the provider returns at that moment.
    return new UserSession(contextProvider.get());
  }

  public static UserSession_Factory create(Provider<Context> contextProvider) {
    return new UserSession_Factory(contextProvider);
  }

  public static UserSession newUserSession(Context context) {
    return new UserSession(context);
  }
}
