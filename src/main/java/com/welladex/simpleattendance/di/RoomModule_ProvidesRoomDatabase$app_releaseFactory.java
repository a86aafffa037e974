/*
 * Supplies the AppDatabase by asking a held RoomModule for it through
 * providesRoomDatabase$app_release. get, provideInstance and the proxy method form one chain. The
 * module is stored once at construction, and each get call asks it again, because this factory
 * keeps no instance of its own.
 */
package com.welladex.simpleattendance.di;

import com.welladex.simpleattendance.di.db.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RoomModule_ProvidesRoomDatabase$app_releaseFactory implements Factory<AppDatabase> {
  private final RoomModule module;

  public RoomModule_ProvidesRoomDatabase$app_releaseFactory(RoomModule module) {
    this.module = module;
  }

  @Override
  public AppDatabase get() {
    return provideInstance(module);
  }

  public static AppDatabase provideInstance(RoomModule module) {
    return proxyProvidesRoomDatabase$app_release(module);
  }

  public static RoomModule_ProvidesRoomDatabase$app_releaseFactory create(RoomModule module) {
    return new RoomModule_ProvidesRoomDatabase$app_releaseFactory(module);
  }

  public static AppDatabase proxyProvidesRoomDatabase$app_release(RoomModule instance) {
    // If the module returns null, checkNotNull throws a NullPointerException with this message, so
    // the null never reaches the caller.
    return Preconditions.checkNotNull(instance.providesRoomDatabase$app_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
