package unnamed;

import dagger.android.support.DaggerAppCompatDialogFragment;

/** The app's dialog screens, injected by dagger-android when attached. */
public abstract class BaseDialogFragment extends DaggerAppCompatDialogFragment {
}
