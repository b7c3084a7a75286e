package unnamed;

import dagger.android.AndroidInjector;

/** Injects a WhoSearchMeFragment; built per instance by DaggerAppComponent. */
public interface WhoSearchMeFragmentSubcomponent extends AndroidInjector<WhoSearchMeFragment> {
  interface Builder extends AndroidInjector.Factory<WhoSearchMeFragment> {
    @Override
    WhoSearchMeFragmentSubcomponent create(WhoSearchMeFragment instance);
  }
}
