package unnamed;

import dagger.android.support.DaggerFragment;

/**
 * A screen of MainActivity: the title it shows in the toolbar, and whether opening it again
 * starts its history anew.
 */
public abstract class TitledFragment extends DaggerFragment {
    private CharSequence screenTitle;

    public CharSequence getScreenTitle() {
        return screenTitle;
    }

    public void setScreenTitle(CharSequence title) {
        screenTitle = title;
    }

    /** Called once MainActivity shows this screen's title. */
    public void onTitleApplied() {
    }

    public boolean getKeepsHistory() {
        return false;
    }
}
