package unnamed;

import dagger.android.AndroidInjector;

/** Injects a BlackListFragment; built per instance by DaggerAppComponent. */
public interface BlackListFragmentSubcomponent extends AndroidInjector<BlackListFragment> {
  interface Builder extends AndroidInjector.Factory<BlackListFragment> {
    @Override
    BlackListFragmentSubcomponent create(BlackListFragment instance);
  }
}
