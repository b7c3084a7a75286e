/*
 * Sets each injected field of a PaymentFragment through one setter per dependency.
 */
package unnamed;

import com.almelia.ui.main.paymentFragment.PaymentFragment;
import io.objectbox.BoxStore;

/** Member injection of PaymentFragment: each method sets the field of the type it is given. */
public final class PaymentFragmentInjector {
  private PaymentFragmentInjector() {}

  public static void injectPresenter(PaymentFragment instance, TariffListener presenter) {
    instance.setPresenter(presenter);
  }

  /**
   * The RateLimiter is stored through setLimitSettings.
   */
  public static void injectRateLimiter(PaymentFragment instance, RateLimiter limitSettings) {
    instance.setLimitSettings(limitSettings);
  }

  /**
   * injectApi hands the AuthSession to setStorage.
   */
  public static void injectApi(PaymentFragment instance, AuthSession storage) {
    instance.setStorage(storage);
  }

  /**
   * injectRepository hands the SecureStorage to setSecurePreferences.
   */
  public static void injectRepository(PaymentFragment instance, SecureStorage securePreferences) {
    instance.setSecurePreferences(securePreferences);
  }

  public static void injectBoxStore(PaymentFragment instance, BoxStore boxStore) {
    instance.setBoxStore(boxStore);
  }

  /**
   * The activity arrives typed as MainActivityView, the interface the fragment talks to it
   * through.
   */
  public static void injectMainActivityView(PaymentFragment instance, MainActivityView mainActivityView) {
    instance.setMainActivityView(mainActivityView);
  }
}
