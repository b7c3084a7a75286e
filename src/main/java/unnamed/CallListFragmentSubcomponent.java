package unnamed;

import dagger.android.AndroidInjector;

/** Injects a CallListFragment; built per instance by DaggerAppComponent. */
public interface CallListFragmentSubcomponent extends AndroidInjector<CallListFragment> {
  interface Builder extends AndroidInjector.Factory<CallListFragment> {
    @Override
    CallListFragmentSubcomponent create(CallListFragment instance);
  }
}
