/*
 * Builds SetupActivityPresenterImpl for Dagger. Each get() takes one value from each provider in
 * constructor order (preferences, router, session) and returns a new presenter. There is no static
 * provide method; create() only wraps the three providers.
 */
package unnamed;

import android.content.SharedPreferences;

import com.almelia.ui.setup.SetupActivityPresenterImpl;

import dagger.internal.Factory;
import javax.inject.Provider;

/** The setup activity's presenter, given the preferences, the activity as Router and the session. */
public final class SetupActivityPresenterImplFactory implements Factory<SetupActivityPresenterImpl> {
  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<Router> routerProvider;

  /**
   * The field is named for a token manager but is typed AuthSession; it supplies the presenter's
   * third constructor argument.
   */
  private final Provider<AuthSession> tokenManagerProvider;

  public SetupActivityPresenterImplFactory(Provider<SharedPreferences> preferencesProvider, Provider<Router> routerProvider, Provider<AuthSession> tokenManagerProvider) {
    this.preferencesProvider = preferencesProvider;
    this.routerProvider = routerProvider;
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public SetupActivityPresenterImpl get() {
    return new SetupActivityPresenterImpl(preferencesProvider.get(), routerProvider.get(), tokenManagerProvider.get());
  }

  public static SetupActivityPresenterImplFactory create(Provider<SharedPreferences> preferencesProvider, Provider<Router> routerProvider, Provider<AuthSession> tokenManagerProvider) {
    return new SetupActivityPresenterImplFactory(preferencesProvider, routerProvider, tokenManagerProvider);
  }
}
