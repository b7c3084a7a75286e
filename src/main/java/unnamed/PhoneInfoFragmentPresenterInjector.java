package unnamed;


/** Member injection of PhoneInfoFragment: each method sets the field of the type it is given. */
public final class PhoneInfoFragmentPresenterInjector {
  private PhoneInfoFragmentPresenterInjector() {}

  public static void injectPresenter(PhoneInfoFragment instance, PhoneInfoPresenter presenter) {
    instance.setPresenter(presenter);
  }
}
