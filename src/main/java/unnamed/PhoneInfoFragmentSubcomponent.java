package unnamed;

import dagger.android.AndroidInjector;

/** Injects a PhoneInfoFragment; built per instance by DaggerAppComponent. */
public interface PhoneInfoFragmentSubcomponent extends AndroidInjector<PhoneInfoFragment> {
  interface Builder extends AndroidInjector.Factory<PhoneInfoFragment> {
    @Override
    PhoneInfoFragmentSubcomponent create(PhoneInfoFragment instance);
  }
}
