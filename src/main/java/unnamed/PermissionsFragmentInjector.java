package unnamed;

import com.almelia.ui.setup.permissionsFragment.PermissionsFragment;

/** Member injection of PermissionsFragment: each method sets the field of the type it is given. */
public final class PermissionsFragmentInjector {
  private PermissionsFragmentInjector() {}

  public static void injectPresenter(PermissionsFragment instance, PermissionsPresenter presenter) {
    instance.setPresenter(presenter);
  }

  public static void injectRouter(PermissionsFragment instance, Router activityView) {
    instance.setActivityView(activityView);
  }
}
