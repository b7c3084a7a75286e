package unnamed;

import android.app.Activity;

import com.almelia.ui.BaseActivity;

import dagger.android.AndroidInjection;
import dagger.android.DispatchingAndroidInjector;

/** Injection of the app's activities. */
public final class ActivityInjection {
  private ActivityInjection() {}

  /** Injects the activity through the application's injector (from onCreate). */
  public static void inject(Activity activity) {
    AndroidInjection.inject(activity);
  }

  /** Member injection: the injector that the activity's fragments are injected with. */
  public static void inject(BaseActivity instance, DispatchingAndroidInjector<Object> androidInjector) {
    instance.androidInjector = androidInjector;
  }
}
