/*
 * Supplies AppSettings to Dagger. get reads the app and preferences providers and passes them to
 * provideAppSettings, which derives the secure store's name from the package name. Each new get
 * builds a new AppSettings.
 */
package unnamed;

import android.content.SharedPreferences;
import com.almelia.App;
import dagger.internal.Factory;
import javax.inject.Provider;

/** Where the account's secrets are kept. */
public final class AppSettingsModule_ProvideAppSettingsFactory implements Factory<AppSettings> {
  private final Provider<App> appProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  public AppSettingsModule_ProvideAppSettingsFactory(Provider<App> appProvider, Provider<SharedPreferences> preferencesProvider) {
    this.appProvider = appProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public AppSettings get() {
    return provideAppSettings(appProvider.get(), preferencesProvider.get());
  }

  public static AppSettingsModule_ProvideAppSettingsFactory create(Provider<App> appProvider, Provider<SharedPreferences> preferencesProvider) {
    return new AppSettingsModule_ProvideAppSettingsFactory(appProvider, preferencesProvider);
  }

  public static AppSettings provideAppSettings(App app, SharedPreferences preferences) {
    // Appends ".secure" to the package name; for example, a package a.b gives a store named
    // a.b.secure.
    return new AppSettings(app.getPackageName() + ".secure");
  }
}
