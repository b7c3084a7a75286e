package unnamed;

import android.content.SharedPreferences;
import com.almelia.ui.setup.SetupActivity;

/** Member injection of SetupActivity: each method sets the field of the type it is given. */
public final class SetupActivityInjector {
  private SetupActivityInjector() {}

  public static void injectPresenter(SetupActivity instance, SetupActivityPresenter presenter) {
    instance.setPresenter(presenter);
  }

  public static void injectPreferences(SetupActivity instance, SharedPreferences preferences) {
    instance.setPreferences(preferences);
  }
}
