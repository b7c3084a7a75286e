/*
 * Dagger subcomponent that injects one PermissionsFragment; its Builder is the AndroidInjector
 * factory that creates a subcomponent bound to the given fragment.
 */
package unnamed;

import com.almelia.ui.setup.permissionsFragment.PermissionsFragment;

import dagger.android.AndroidInjector;

/** Injects a PermissionsFragment; built per instance by DaggerAppComponent. */
public interface PermissionsFragmentSubcomponent extends AndroidInjector<PermissionsFragment> {
  interface Builder extends AndroidInjector.Factory<PermissionsFragment> {
    @Override
    PermissionsFragmentSubcomponent create(PermissionsFragment instance);
  }
}
