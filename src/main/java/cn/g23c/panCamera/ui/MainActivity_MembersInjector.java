/*
 * Dagger members injector for MainActivity. It draws one HistoryAdapter from its provider on each
 * injectMembers call and writes it straight into the activity's field.
 */
package cn.g23c.panCamera.ui;

import cn.g23c.panCamera.ui.adapter.HistoryAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<HistoryAdapter> historyAdapterProvider;

  public MainActivity_MembersInjector(Provider<HistoryAdapter> historyAdapterProvider) {
    this.historyAdapterProvider = historyAdapterProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<HistoryAdapter> historyAdapterProvider) {
    return new MainActivity_MembersInjector(historyAdapterProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectHistoryAdapter(instance, historyAdapterProvider.get());
  }

  public static void injectHistoryAdapter(MainActivity instance, HistoryAdapter historyAdapter) {
    // Assigns the field directly, which needs historyAdapter to be visible in this package, so
    // making it private would break injection.
    instance.historyAdapter = historyAdapter;
  }
}
