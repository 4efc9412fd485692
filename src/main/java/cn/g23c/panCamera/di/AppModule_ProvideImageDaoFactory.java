/*
 * Dagger factory that adapts AppModule.provideImageDao to a Provider. get() resolves the database
 * through its provider first, then asks the module for that database's DAO.
 */
package cn.g23c.panCamera.di;

import cn.g23c.panCamera.db.AppDataBase;
import cn.g23c.panCamera.db.dao.ImageDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideImageDaoFactory implements Factory<ImageDao> {
  private final AppModule module;

  private final Provider<AppDataBase> appDataBaseProvider;

  public AppModule_ProvideImageDaoFactory(AppModule module,
      Provider<AppDataBase> appDataBaseProvider) {
    this.module = module;
    this.appDataBaseProvider = appDataBaseProvider;
  }

  @Override
  public ImageDao get() {
    return provideImageDao(module, appDataBaseProvider.get());
  }

  public static AppModule_ProvideImageDaoFactory create(AppModule module,
      Provider<AppDataBase> appDataBaseProvider) {
    return new AppModule_ProvideImageDaoFactory(module, appDataBaseProvider);
  }

  /**
   * Same null guard as the database factory: a null DAO from the module raises a
   * NullPointerException with the given message instead of being injected.
   */
  public static ImageDao provideImageDao(AppModule instance, AppDataBase appDataBase) {
    return Preconditions.checkNotNull(instance.provideImageDao(appDataBase),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
