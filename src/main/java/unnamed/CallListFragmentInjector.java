/*
 * Static helpers that hand each dependency to the matching setter of a CallListFragment; all must
 * run before the fragment uses its injected fields. The private constructor keeps the class from
 * being instantiated.
 */
package unnamed;

import io.objectbox.BoxStore;

/** Member injection of CallListFragment: each method sets the field of the type it is given. */
public final class CallListFragmentInjector {
  private CallListFragmentInjector() {}

  public static void injectPresenter(CallListFragment instance, CallListPresenter presenter) {
    instance.setPresenter(presenter);
  }

  public static void injectMainActivityView(CallListFragment instance, MainActivityView mainActivityView) {
    instance.setMainActivityView(mainActivityView);
  }

  /**
   * injectStorage sets the Session through setSession, while injectApi sets the AuthSession
   * through setStorage.
   */
  public static void injectStorage(CallListFragment instance, Session session) {
    instance.setSession(session);
  }

  public static void injectApi(CallListFragment instance, AuthSession storage) {
    instance.setStorage(storage);
  }

  public static void injectBoxStore(CallListFragment instance, BoxStore boxStore) {
    instance.setBoxStore(boxStore);
  }

  public static void injectRateLimiter(CallListFragment instance, RateLimiter limitSettings) {
    instance.setLimitSettings(limitSettings);
  }
}
