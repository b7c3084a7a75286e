/*
 * Static setters that give RegistrationFragment its presenter, router, secure storage and plain
 * preferences. Each method calls a different setter on the fragment, so they can run in any order.
 */
package unnamed;

import android.content.SharedPreferences;
import com.almelia.ui.setup.registrationFragment.RegistrationFragment;

/** Member injection of RegistrationFragment: each method sets the field of the type it is given. */
public final class RegistrationFragmentInjector {
  /**
   * The private constructor keeps the class from being instantiated; it is reached only through
   * its static methods.
   */
  private RegistrationFragmentInjector() {}

  public static void injectPresenter(RegistrationFragment instance, RegistrationPresenter presenter) {
    instance.setPresenter(presenter);
  }

  /**
   * The Router is stored in the fragment's activityView property.
   */
  public static void injectRouter(RegistrationFragment instance, Router activityView) {
    instance.setActivityView(activityView);
  }

  public static void injectRepository(RegistrationFragment instance, SecureStorage securePreferences) {
    instance.setSecurePreferences(securePreferences);
  }

  public static void injectPreferences(RegistrationFragment instance, SharedPreferences preferences) {
    instance.setPreferences(preferences);
  }
}
