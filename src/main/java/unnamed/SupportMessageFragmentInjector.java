package unnamed;


/** Member injection of SupportMessageFragment: each method sets the field of the type it is given. */
public final class SupportMessageFragmentInjector {
  private SupportMessageFragmentInjector() {}

  public static void injectPresenter(SupportMessageFragment instance, SupportMessagePresenter presenter) {
    instance.setPresenter(presenter);
  }

  public static void injectMainActivityView(SupportMessageFragment instance, MainActivityView mainActivityView) {
    instance.setMainActivityView(mainActivityView);
  }

  public static void injectRepository(SupportMessageFragment instance, SecureStorage repository) {
    instance.setRepository(repository);
  }
}
