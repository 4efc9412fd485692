/*
 * Dagger factory that builds MainViewModel_AssistedFactory. It passes the providers themselves,
 * not resolved values, so the Application and ImageDao are only fetched later, when the assisted
 * factory creates a view model.
 */
package cn.g23c.panCamera.ui;

import android.app.Application;

import cn.g23c.panCamera.db.dao.ImageDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainViewModel_AssistedFactory_Factory implements Factory<MainViewModel_AssistedFactory> {
  private final Provider<Application> applicationProvider;

  private final Provider<ImageDao> imageDaoProvider;

  public MainViewModel_AssistedFactory_Factory(Provider<Application> applicationProvider,
      Provider<ImageDao> imageDaoProvider) {
    this.applicationProvider = applicationProvider;
    this.imageDaoProvider = imageDaoProvider;
  }

  @Override
  public MainViewModel_AssistedFactory get() {
    // Every get call builds a new assisted factory from the same two providers, because this
    // factory keeps no instance.
    return newInstance(applicationProvider, imageDaoProvider);
  }

  public static MainViewModel_AssistedFactory_Factory create(
      Provider<Application> applicationProvider, Provider<ImageDao> imageDaoProvider) {
    return new MainViewModel_AssistedFactory_Factory(applicationProvider, imageDaoProvider);
  }

  public static MainViewModel_AssistedFactory newInstance(Provider<Application> application,
      Provider<ImageDao> imageDao) {
    return new MainViewModel_AssistedFactory(application, imageDao);
  }
}
