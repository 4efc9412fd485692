/*
 * Builds the app's dependencies once at startup and hands them to screens. onCreate starts the
 * account module, then wires a database provider that builds one instance on demand, a DAO
 * provider over it, and two ViewModel factories stored under their class names.
 * getViewModelFactory turns that map into a saved-state factory for an activity, and
 * injectMainActivity gives MainActivity a new HistoryAdapter. Both depend on onCreate having
 * filled the map first.
 */
package cn.g23c.panCamera;

import android.app.Application;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.g23c.panCamera.art.MLExecutionViewModel;
import cn.g23c.panCamera.db.AppDataBase;
import cn.g23c.panCamera.db.dao.ImageDao;
import cn.g23c.panCamera.di.AppModule;
import cn.g23c.panCamera.di.AppModule_ProvideDatabaseFactory;
import cn.g23c.panCamera.di.AppModule_ProvideImageDaoFactory;
import cn.g23c.panCamera.ui.MainActivity;
import cn.g23c.panCamera.ui.MainActivity_GeneratedInjector;
import cn.g23c.panCamera.ui.MainActivity_MembersInjector;
import cn.g23c.panCamera.ui.MainViewModel;
import cn.g23c.panCamera.ui.MainViewModel_AssistedFactory_Factory;
import cn.g23c.panCamera.ui.adapter.HistoryAdapter;
import cn.rennolor.scyh_account.ScyhAccountLib;

import dagger.internal.DoubleCheck;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

/**
 * Holds the app's object graph, written by hand in place of Hilt's generated component: the one
 * database (AppModule's @Singleton), its ImageDao, and the ViewModel factories keyed by class name.
 */
public class App extends Application implements MainActivity_GeneratedInjector {
    /**
     * Filled only in onCreate; a requested ViewModel class whose name is not a key here has no
     * factory to create it.
     */
    private final Map<String, Provider<? extends ViewModelAssistedFactory<? extends ViewModel>>> viewModelFactories = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        ScyhAccountLib.getInstance().init(this);
        AppModule appModule = new AppModule();
        // DoubleCheck memoises, so the database is built on the first get() and that same instance
        // is returned afterwards; the lambda hands the Application over as the context.
        Provider<AppDataBase> database = DoubleCheck.provider(AppModule_ProvideDatabaseFactory.create(appModule, () -> this));
        Provider<ImageDao> imageDao = AppModule_ProvideImageDaoFactory.create(appModule, database);
        viewModelFactories.put(MainViewModel.class.getName(), MainViewModel_AssistedFactory_Factory.create(() -> this, imageDao));
        // The SavedStateHandle is ignored here, and a DAO is fetched each time an
        // MLExecutionViewModel is created.
        viewModelFactories.put(MLExecutionViewModel.class.getName(), () -> handle -> new MLExecutionViewModel(this, imageDao.get()));
    }

    @Override
    public void injectMainActivity(MainActivity mainActivity) {
        MainActivity_MembersInjector.create(HistoryAdapter::new).injectMembers(mainActivity);
    }

    /**
     * The default ViewModel factory of the app's screens: it resolves a ViewModel by its class name.
     */
    public ViewModelProvider.Factory getViewModelFactory(ComponentActivity activity) {
        // The launching intent's extras become the defaults of every SavedStateHandle this factory
        // makes.
        Bundle defaultArgs = activity.getIntent() != null ? activity.getIntent().getExtras() : null;
        return new AbstractSavedStateViewModelFactory(activity, defaultArgs) {
            @NonNull
            @Override
            protected <T extends ViewModel> T create(@NonNull String key, @NonNull Class<T> modelClass, @NonNull SavedStateHandle handle) {
                return modelClass.cast(viewModelFactories.get(modelClass.getName()).get().create(handle));
            }
        };
    }
}
