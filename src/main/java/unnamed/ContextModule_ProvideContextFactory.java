/*
 * Dagger factory that hands out the App object itself as the graph's Context, with no wrapping, so
 * each Context it gives is the application instance.
 */
package unnamed;

import android.content.Context;
import com.almelia.App;
import dagger.internal.Factory;
import javax.inject.Provider;

/** The application as the Context of the graph. */
public final class ContextModule_ProvideContextFactory implements Factory<Context> {
  private final Provider<App> appProvider;

  public ContextModule_ProvideContextFactory(Provider<App> appProvider) {
    this.appProvider = appProvider;
  }

  @Override
  public Context get() {
    return provideContext(appProvider.get());
  }

  public static ContextModule_ProvideContextFactory create(Provider<App> appProvider) {
    return new ContextModule_ProvideContextFactory(appProvider);
  }

  public static Context provideContext(App app) {
    return app;
  }
}
