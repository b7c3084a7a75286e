/*
 * Static helpers that hand each dependency to the matching setter of a BlackListFragment; all must
 * run before the fragment reads its lateinit fields. The private constructor keeps the class from
 * being instantiated.
 */
package unnamed;

import io.objectbox.BoxStore;

/** Member injection of BlackListFragment: each method sets the field of the type it is given. */
public final class BlackListFragmentInjector {
  private BlackListFragmentInjector() {}

  public static void injectPresenter(BlackListFragment instance, BlackListFragmentPresenter presenter) {
    instance.setPresenter(presenter);
  }

  public static void injectMainActivityView(BlackListFragment instance, MainActivityView mainActivityView) {
    instance.setMainActivityView(mainActivityView);
  }

  public static void injectBoxStore(BlackListFragment instance, BoxStore boxStore) {
    instance.setBoxStore(boxStore);
  }

  /**
   * Despite its name, this sets the AuthSession, which the fragment keeps as storage.
   */
  public static void injectApi(BlackListFragment instance, AuthSession storage) {
    instance.setStorage(storage);
  }

  public static void injectRateLimiter(BlackListFragment instance, RateLimiter limitSettings) {
    instance.setLimitSettings(limitSettings);
  }
}
