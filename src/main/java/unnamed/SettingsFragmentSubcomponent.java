/*
 * Dagger's injector for one SettingsFragment: its Builder's create() takes the fragment instance
 * and returns the subcomponent that injects its members.
 */
package unnamed;

import com.almelia.ui.main.settingsFragment.SettingsFragment;

import dagger.android.AndroidInjector;

/** Injects a SettingsFragment; built per instance by DaggerAppComponent. */
public interface SettingsFragmentSubcomponent extends AndroidInjector<SettingsFragment> {
  interface Builder extends AndroidInjector.Factory<SettingsFragment> {
    @Override
    SettingsFragmentSubcomponent create(SettingsFragment instance);
  }
}
