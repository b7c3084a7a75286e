package unnamed;

import android.content.SharedPreferences;
import com.almelia.ui.main.MainActivity;

/** Member injection of MainActivity: each method sets the field of the type it is given. */
public final class MainActivityInjector {
  private MainActivityInjector() {}

  public static void injectPresenter(MainActivity instance, MainActivityPresenter presenter) {
    instance.setPresenter(presenter);
  }

  public static void injectPreferences(MainActivity instance, SharedPreferences preferences) {
    instance.setPreferences(preferences);
  }
}
