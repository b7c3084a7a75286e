/*
 * Sets each injected field of a MainFragment by calling the fragment's setter with the given
 * value; each method makes exactly one assignment.
 */
package unnamed;

import android.content.SharedPreferences;
import com.almelia.ui.main.mainFragment.MainFragment;
import io.objectbox.BoxStore;

/** Member injection of MainFragment: each method sets the field of the type it is given. */
public final class MainFragmentInjector {
  private MainFragmentInjector() {}

  public static void injectMainActivityView(MainFragment instance, MainActivityView mainActivityView) {
    instance.setMainActivityView(mainActivityView);
  }

  public static void injectPresenter(MainFragment instance, MainFragmentPresenter presenter) {
    instance.setPresenter(presenter);
  }

  public static void injectBoxStore(MainFragment instance, BoxStore boxStore) {
    instance.setBoxStore(boxStore);
  }

  /**
   * Named injectApi, but it hands the AuthSession to setStorage.
   */
  public static void injectApi(MainFragment instance, AuthSession storage) {
    instance.setStorage(storage);
  }

  public static void injectPreferences(MainFragment instance, SharedPreferences preferences) {
    instance.setPreferences(preferences);
  }

  /**
   * Named injectStorage, but it hands the Session to setSession.
   */
  public static void injectStorage(MainFragment instance, Session session) {
    instance.setSession(session);
  }

  /**
   * Named injectRateLimiter, but the value is a LimitSettings, set through setLimitSettings.
   */
  public static void injectRateLimiter(MainFragment instance, LimitSettings limitSettings) {
    instance.setLimitSettings(limitSettings);
  }
}
