/*
 * Supplies Dagger with a SecureStorage built from the App and its AppSettings. get() takes the app
 * first and the settings second, then constructs a new SecureStorage from them. Repeated calls
 * with the same store name open the same named preferences file.
 */
package unnamed;

import com.almelia.App;
import dagger.internal.Factory;
import javax.inject.Provider;

/** The secure key/value store, a preferences file of its own. */
public final class RepositoryModule_ProvideRepositoryFactory implements Factory<SecureStorage> {
  private final Provider<App> appProvider;

  private final Provider<AppSettings> appSettingsProvider;

  public RepositoryModule_ProvideRepositoryFactory(Provider<App> appProvider, Provider<AppSettings> appSettingsProvider) {
    this.appProvider = appProvider;
    this.appSettingsProvider = appSettingsProvider;
  }

  @Override
  public SecureStorage get() {
    return provideRepository(appProvider.get(), appSettingsProvider.get());
  }

  public static RepositoryModule_ProvideRepositoryFactory create(Provider<App> appProvider, Provider<AppSettings> appSettingsProvider) {
    return new RepositoryModule_ProvideRepositoryFactory(appProvider, appSettingsProvider);
  }

  /**
   * The App serves as the Context that opens the store, and AppSettings supplies the file name, so
   * SecureStorage's default name is not used here.
   */
  public static SecureStorage provideRepository(App app, AppSettings appSettings) {
    return new SecureStorage(app, appSettings);
  }
}
