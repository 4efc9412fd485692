/*
 * Hilt module, installed in the activity-retained component, that puts MainViewModel's assisted
 * factory into the view model factory map. The string key must equal the fully qualified class
 * name, or the lookup done when MainActivity asks for MainViewModel would not find this entry.
 */
package cn.g23c.panCamera.ui;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@Module
@InstallIn(ActivityRetainedComponent.class)
public interface MainViewModel_HiltModule {
  @Binds
  @IntoMap
  @StringKey("cn.g23c.panCamera.ui.MainViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(MainViewModel_AssistedFactory factory);
}
