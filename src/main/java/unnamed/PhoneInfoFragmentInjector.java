package unnamed;


/** Member injection of PhoneInfoFragment: each method sets the field of the type it is given. */
public final class PhoneInfoFragmentInjector {
  private PhoneInfoFragmentInjector() {}

  public static void injectMainActivityView(PhoneInfoFragment instance, MainActivityView mainActivityView) {
    instance.setMainActivityView(mainActivityView);
  }

  public static void injectRateLimiter(PhoneInfoFragment instance, RateLimiter limitSettings) {
    instance.setLimitSettings(limitSettings);
  }
}
