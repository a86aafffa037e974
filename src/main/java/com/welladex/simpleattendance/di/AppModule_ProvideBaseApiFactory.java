/*
 * Supplies BaseApi to the graph by taking an OkHttpClient from its provider and passing it to
 * AppModule.provideBaseApi. get delegates to provideInstance, which delegates to
 * proxyProvideBaseApi, so every path ends in the same null check. Any caching comes from whatever
 * wraps this factory.
 */
package com.welladex.simpleattendance.di;

import com.welladex.simpleattendance.api.BaseApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AppModule_ProvideBaseApiFactory implements Factory<BaseApi> {
  private final AppModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public AppModule_ProvideBaseApiFactory(AppModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public BaseApi get() {
    return provideInstance(module, okHttpClientProvider);
  }

  public static BaseApi provideInstance(AppModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    return proxyProvideBaseApi(module, okHttpClientProvider.get());
  }

  public static AppModule_ProvideBaseApiFactory create(AppModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new AppModule_ProvideBaseApiFactory(module, okHttpClientProvider);
  }

  public static BaseApi proxyProvideBaseApi(AppModule instance, OkHttpClient okHttpClient) {
    // If the module method returns null, this throws NullPointerException with this message, so
    // null never enters the graph.
    return Preconditions.checkNotNull(instance.provideBaseApi(okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
