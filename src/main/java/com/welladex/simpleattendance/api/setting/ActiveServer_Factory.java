/*
 * Creates a new ActiveServer from the Context its provider supplies on every get() call. create
 * stores the provider for graph wiring, and newActiveServer builds from a Context already in hand;
 * nothing is cached here.
 */
package com.welladex.simpleattendance.api.setting;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ActiveServer_Factory implements Factory<ActiveServer> {
  private final Provider<Context> contextProvider;

  public ActiveServer_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ActiveServer get() {
    return provideInstance(contextProvider);
  }

  public static ActiveServer provideInstance(Provider<Context> contextProvider) {
    return new ActiveServer(contextProvider.get());
  }

  public static ActiveServer_Factory create(Provider<Context> contextProvider) {
    return new ActiveServer_Factory(contextProvider);
  }

  public static ActiveServer newActiveServer(Context context) {
    return new ActiveServer(context);
  }
}
