package cn.g23c.panCamera.di;

import cn.g23c.panCamera.db.AppDataBase;
import cn.g23c.panCamera.db.dao.ImageDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * This binding is unscoped. Each get() asks the database provider again and returns whatever
 * imageDao() gives, so different injections may hold different DAO objects.
 */
public final class AppModule_ProvideLongImageDaoFactory implements Factory<ImageDao> {
  private final AppModule module;

  private final Provider<AppDataBase> appDataBaseProvider;

  public AppModule_ProvideLongImageDaoFactory(AppModule module,
      Provider<AppDataBase> appDataBaseProvider) {
    this.module = module;
    this.appDataBaseProvider = appDataBaseProvider;
  }

  @Override
  public ImageDao get() {
    return provideLongImageDao(module, appDataBaseProvider.get());
  }

  public static AppModule_ProvideLongImageDaoFactory create(AppModule module,
      Provider<AppDataBase> appDataBaseProvider) {
    return new AppModule_ProvideLongImageDaoFactory(module, appDataBaseProvider);
  }

  /**
   * If the module method returns null, this fails at once with a NullPointerException carrying
   * this message.
   */
  public static ImageDao provideLongImageDao(AppModule instance, AppDataBase appDataBase) {
    return Preconditions.checkNotNull(instance.provideLongImageDao(appDataBase),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
