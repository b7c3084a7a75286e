package unnamed;

/**
 * The app's fragments: injected by dagger-android when attached (DaggerFragment), with the tags
 * they are shown, logged and reported under.
 */
public abstract class BaseFragment extends TitledFragment {
    public String getLogTag() {
        return getClass().getSimpleName();
    }

    public String getScreenTag() {
        return getLogTag();
    }

    public String screenName() {
        return getScreenTag();
    }

    /** Drops views cached by id; a fragment that caches views overrides it. */
    public void clearFindViewByIdCache() {
    }
}
