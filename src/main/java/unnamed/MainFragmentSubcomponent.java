package unnamed;

import com.almelia.ui.main.mainFragment.MainFragment;

import dagger.android.AndroidInjector;

/** Injects a MainFragment; built per instance by DaggerAppComponent. */
public interface MainFragmentSubcomponent extends AndroidInjector<MainFragment> {
  interface Builder extends AndroidInjector.Factory<MainFragment> {
    @Override
    MainFragmentSubcomponent create(MainFragment instance);
  }
}
