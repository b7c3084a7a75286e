package unnamed;

import dagger.android.AndroidInjector;

/** Injects a SupportMessageFragment; built per instance by DaggerAppComponent. */
public interface SupportMessageFragmentSubcomponent extends AndroidInjector<SupportMessageFragment> {
  interface Builder extends AndroidInjector.Factory<SupportMessageFragment> {
    @Override
    SupportMessageFragmentSubcomponent create(SupportMessageFragment instance);
  }
}
