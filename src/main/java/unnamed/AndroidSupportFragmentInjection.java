package unnamed;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatDialogFragment;
import dagger.android.support.DaggerAppCompatDialogFragment_MembersInjector;

/** Member injection of the app's dialog fragments: the injector of their child fragments. */
public final class AndroidSupportFragmentInjection {
  private AndroidSupportFragmentInjection() {}

  public static void inject(DaggerAppCompatDialogFragment instance, DispatchingAndroidInjector<Object> androidInjector) {
    DaggerAppCompatDialogFragment_MembersInjector.injectAndroidInjector(instance, androidInjector);
  }
}
