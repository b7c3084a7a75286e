/*
 * Hands the application its dispatching injector through dagger-android's members injector.
 * AndroidInjection reads that field when activities are injected.
 */
package unnamed;

import dagger.android.DaggerApplication;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;

/** Member injection of the application: its dispatching injector. */
public final class ApplicationInjection {
  private ApplicationInjection() {}

  public static void inject(DaggerApplication instance, DispatchingAndroidInjector<Object> androidInjector) {
    DaggerApplication_MembersInjector.injectAndroidInjector(instance, androidInjector);
  }
}
