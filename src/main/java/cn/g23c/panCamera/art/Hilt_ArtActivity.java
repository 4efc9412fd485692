package cn.g23c.panCamera.art;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import cn.g23c.panCamera.App;

/**
 * A base class for ArtActivity, in the form Hilt generates (written by hand: no Hilt processor
 * runs). ViewModels come from the app's factory.
 */
public abstract class Hilt_ArtActivity extends AppCompatActivity {
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return ((App) getApplication()).getViewModelFactory(this);
  }
}
