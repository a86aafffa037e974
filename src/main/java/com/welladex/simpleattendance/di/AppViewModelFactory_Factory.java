/*
 * Generic factory that produces AppViewModelFactory objects around a provider of one ViewModel
 * type. Each get() builds a new AppViewModelFactory, and all of them share the same stored
 * provider. create wires the provider in, while provideInstance and newAppViewModelFactory both
 * construct directly from a provider, since the provider itself is what the built object needs.
 */
package com.welladex.simpleattendance.di;

import androidx.lifecycle.ViewModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppViewModelFactory_Factory<VM extends ViewModel> implements Factory<AppViewModelFactory<VM>> {
  private final Provider<VM> viewModelProvider;

  public AppViewModelFactory_Factory(Provider<VM> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  @Override
  public AppViewModelFactory<VM> get() {
    return provideInstance(viewModelProvider);
  }

  public static <VM extends ViewModel> AppViewModelFactory<VM> provideInstance(
      Provider<VM> viewModelProvider) {
    return new AppViewModelFactory<>(viewModelProvider);
  }

  public static <VM extends ViewModel> AppViewModelFactory_Factory<VM> create(
      Provider<VM> viewModelProvider) {
    return new AppViewModelFactory_Factory<>(viewModelProvider);
  }

  public static <VM extends ViewModel> AppViewModelFactory<VM> newAppViewModelFactory(
      Provider<VM> viewModelProvider) {
    return new AppViewModelFactory<>(viewModelProvider);
  }
}
