/*
 * Static helpers that hand each dependency to a WhoSearchMeFragment through the fragment's own
 * setter, one call per dependency; the caller decides the order of the calls.
 */
package unnamed;

import io.objectbox.BoxStore;

/** Member injection of WhoSearchMeFragment: each method sets the field of the type it is given. */
public final class WhoSearchMeFragmentInjector {
  /**
   * Private, so no instance is made; every method is static.
   */
  private WhoSearchMeFragmentInjector() {}

  public static void injectPresenter(WhoSearchMeFragment instance, WhoSearchMeFragmentPresenter presenter) {
    instance.setPresenter(presenter);
  }

  public static void injectMainActivityView(WhoSearchMeFragment instance, MainActivityView mainActivityView) {
    instance.setMainActivityView(mainActivityView);
  }

  /**
   * The AuthSession passed in goes to the fragment's setStorage.
   */
  public static void injectApi(WhoSearchMeFragment instance, AuthSession storage) {
    instance.setStorage(storage);
  }

  public static void injectBoxStore(WhoSearchMeFragment instance, BoxStore boxStore) {
    instance.setBoxStore(boxStore);
  }

  /**
   * The RateLimiter goes in through setLimitSettings.
   */
  public static void injectRateLimiter(WhoSearchMeFragment instance, RateLimiter limitSettings) {
    instance.setLimitSettings(limitSettings);
  }
}
