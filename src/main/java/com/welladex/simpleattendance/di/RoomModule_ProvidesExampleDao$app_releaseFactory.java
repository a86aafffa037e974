/*
 * Supplies ExampleDao to the graph by fetching an AppDatabase from its provider and passing it to
 * RoomModule's providesExampleDao$app_release method. get, provideInstance and the proxy method
 * form one chain, so on each get() the database provider is asked once and the module method runs
 * once. Any reuse of the DAO or the database depends on the providers handed to create.
 */
package com.welladex.simpleattendance.di;

import com.welladex.simpleattendance.di.db.AppDatabase;
import com.welladex.simpleattendance.presentation.example.data.ExampleDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RoomModule_ProvidesExampleDao$app_releaseFactory implements Factory<ExampleDao> {
  private final RoomModule module;

  private final Provider<AppDatabase> appDatabaseProvider;

  public RoomModule_ProvidesExampleDao$app_releaseFactory(RoomModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    this.module = module;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public ExampleDao get() {
    return provideInstance(module, appDatabaseProvider);
  }

  public static ExampleDao provideInstance(RoomModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    return proxyProvidesExampleDao$app_release(module, appDatabaseProvider.get());
  }

  public static RoomModule_ProvidesExampleDao$app_releaseFactory create(RoomModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    return new RoomModule_ProvidesExampleDao$app_releaseFactory(module, appDatabaseProvider);
  }

  public static ExampleDao proxyProvidesExampleDao$app_release(RoomModule instance,
      AppDatabase appDatabase) {
    // If the module method returns a null DAO, this throws NullPointerException with this message
    // instead of returning it.
    return Preconditions.checkNotNull(instance.providesExampleDao$app_release(appDatabase), "Cannot return null from a non-@Nullable @Provides method");
  }
}
