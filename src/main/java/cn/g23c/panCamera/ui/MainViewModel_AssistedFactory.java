/*
 * Assisted factory that Hilt uses to build MainViewModel. Each create call pulls a fresh
 * Application and ImageDao from its providers, and the SavedStateHandle argument is not used.
 */
package cn.g23c.panCamera.ui;

import android.app.Application;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import cn.g23c.panCamera.db.dao.ImageDao;

import javax.inject.Inject;
import javax.inject.Provider;

public final class MainViewModel_AssistedFactory implements ViewModelAssistedFactory<MainViewModel> {
  private final Provider<Application> application;

  private final Provider<ImageDao> imageDao;

  @Inject
  MainViewModel_AssistedFactory(Provider<Application> application, Provider<ImageDao> imageDao) {
    this.application = application;
    this.imageDao = imageDao;
  }

  @Override
  public MainViewModel create(SavedStateHandle arg0) {
    return new MainViewModel(application.get(), imageDao.get());
  }
}
