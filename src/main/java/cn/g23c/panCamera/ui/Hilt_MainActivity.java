package cn.g23c.panCamera.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import cn.g23c.panCamera.App;

/**
 * A base class for MainActivity, in the form Hilt generates (written by hand: no Hilt processor
 * runs). Members are injected before super.onCreate; ViewModels come from the app's factory.
 */
public abstract class Hilt_MainActivity extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    inject();
    super.onCreate(savedInstanceState);
  }

  protected void inject() {
    ((MainActivity_GeneratedInjector) getApplication()).injectMainActivity((MainActivity) this);
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return ((App) getApplication()).getViewModelFactory(this);
  }
}
