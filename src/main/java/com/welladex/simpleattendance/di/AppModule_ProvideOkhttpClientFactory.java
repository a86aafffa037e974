/*
 * Supplies OkHttpClient to the graph. Each get() fetches a BaseInterceptor from its provider and
 * hands it to AppModule.provideOkhttpClient, going through provideInstance and then
 * proxyProvideOkhttpClient. Because a new interceptor is requested on every call, reuse of the
 * client depends on a caching wrapper, such as the DoubleCheck that DaggerAppComponent puts around
 * this factory.
 */
package com.welladex.simpleattendance.di;

import com.welladex.simpleattendance.api.BaseInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AppModule_ProvideOkhttpClientFactory implements Factory<OkHttpClient> {
  private final AppModule module;

  private final Provider<BaseInterceptor> baseInterceptorProvider;

  public AppModule_ProvideOkhttpClientFactory(AppModule module,
      Provider<BaseInterceptor> baseInterceptorProvider) {
    this.module = module;
    this.baseInterceptorProvider = baseInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideInstance(module, baseInterceptorProvider);
  }

  public static OkHttpClient provideInstance(AppModule module,
      Provider<BaseInterceptor> baseInterceptorProvider) {
    return proxyProvideOkhttpClient(module, baseInterceptorProvider.get());
  }

  public static AppModule_ProvideOkhttpClientFactory create(AppModule module,
      Provider<BaseInterceptor> baseInterceptorProvider) {
    return new AppModule_ProvideOkhttpClientFactory(module, baseInterceptorProvider);
  }

  public static OkHttpClient proxyProvideOkhttpClient(AppModule instance,
      BaseInterceptor baseInterceptor) {
    // If the module returns a null client, this throws NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.provideOkhttpClient(baseInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
