package unnamed;

import com.almelia.ui.setup.SetupActivity;

import dagger.android.AndroidInjector;

/** Injects a SetupActivity; built per instance by DaggerAppComponent. */
public interface SetupActivitySubcomponent extends AndroidInjector<SetupActivity> {
  interface Builder extends AndroidInjector.Factory<SetupActivity> {
    @Override
    SetupActivitySubcomponent create(SetupActivity instance);
  }
}
