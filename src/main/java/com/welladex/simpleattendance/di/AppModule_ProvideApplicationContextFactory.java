/*
 * Supplies the application Context from AppModule to the dependency graph: get and provideInstance
 * both lead to proxyProvideApplicationContext, which calls the module's provideApplicationContext.
 * A null result is rejected with the message given here instead of being passed on.
 */
package com.welladex.simpleattendance.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Calls the module's provideApplicationContext for each get(); the component wraps this factory
 * in DoubleCheck so one context is shared.
 */
public final class AppModule_ProvideApplicationContextFactory implements Factory<Context> {
  private final AppModule module;

  public AppModule_ProvideApplicationContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideInstance(module);
  }

  public static Context provideInstance(AppModule module) {
    return proxyProvideApplicationContext(module);
  }

  /**
   * Each call wraps the same module in a new factory, so sharing one context depends on the
   * wrapping done by the component.
   */
  public static AppModule_ProvideApplicationContextFactory create(AppModule module) {
    return new AppModule_ProvideApplicationContextFactory(module);
  }

  public static Context proxyProvideApplicationContext(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideApplicationContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
