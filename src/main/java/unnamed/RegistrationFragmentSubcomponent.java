/*
 * Dagger's per-fragment injector: the Builder's create() takes one RegistrationFragment and
 * returns the subcomponent that injects its members.
 */
package unnamed;

import com.almelia.ui.setup.registrationFragment.RegistrationFragment;

import dagger.android.AndroidInjector;

/** Injects a RegistrationFragment; built per instance by DaggerAppComponent. */
public interface RegistrationFragmentSubcomponent extends AndroidInjector<RegistrationFragment> {
  interface Builder extends AndroidInjector.Factory<RegistrationFragment> {
    @Override
    RegistrationFragmentSubcomponent create(RegistrationFragment instance);
  }
}
