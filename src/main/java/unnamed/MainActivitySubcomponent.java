package unnamed;

import com.almelia.ui.main.MainActivity;

import dagger.android.AndroidInjector;

/** Injects a MainActivity; built per instance by DaggerAppComponent. */
public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {
  interface Builder extends AndroidInjector.Factory<MainActivity> {
    @Override
    MainActivitySubcomponent create(MainActivity instance);
  }
}
