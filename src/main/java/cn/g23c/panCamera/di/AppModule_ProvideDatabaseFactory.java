/*
 * Dagger factory that adapts AppModule.provideDatabase to a Provider. get() first pulls a Context
 * from the injected provider, then calls the module method. This factory keeps no instance itself,
 * so every get() runs the builder again.
 */
package cn.g23c.panCamera.di;

import android.content.Context;

import cn.g23c.panCamera.db.AppDataBase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideDatabaseFactory implements Factory<AppDataBase> {
  private final AppModule module;

  private final Provider<Context> appContextProvider;

  public AppModule_ProvideDatabaseFactory(AppModule module, Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public AppDataBase get() {
    return provideDatabase(module, appContextProvider.get());
  }

  public static AppModule_ProvideDatabaseFactory create(AppModule module,
      Provider<Context> appContextProvider) {
    return new AppModule_ProvideDatabaseFactory(module, appContextProvider);
  }

  public static AppDataBase provideDatabase(AppModule instance, Context appContext) {
    return Preconditions.checkNotNull(instance.provideDatabase(appContext),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
