/*
 * Builds MainActivityPresenterImpl for Dagger from seven providers, one per constructor argument.
 * The constructor and create() only keep the providers. Nothing is fetched until get(), which asks
 * each provider once and passes the results into a new presenter. Every get() call therefore
 * builds a separate presenter, and any reuse of instances is left to whoever holds this factory.
 */
package unnamed;

import android.content.SharedPreferences;

import com.almelia.App;
import com.almelia.ui.main.MainActivityPresenterImpl;

import dagger.internal.Factory;
import io.objectbox.BoxStore;
import javax.inject.Provider;

/** The main activity's presenter. */
public final class MainActivityPresenterImplFactory implements Factory<MainActivityPresenterImpl> {
  private final Provider<App> appProvider;

  private final Provider<MainActivityView> viewProvider;

  private final Provider<ApiService> serviceProvider;

  private final Provider<BoxStore> boxStoreProvider;

  private final Provider<AuthSession> sessionProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<SecureStorage> secureStorageProvider;

  /**
   * Keeps the providers without calling them, so building the factory needs none of the
   * dependencies to exist yet.
   */
  public MainActivityPresenterImplFactory(Provider<App> appProvider, Provider<MainActivityView> viewProvider, Provider<ApiService> serviceProvider, Provider<BoxStore> boxStoreProvider, Provider<AuthSession> sessionProvider, Provider<SharedPreferences> preferencesProvider, Provider<SecureStorage> secureStorageProvider) {
    this.appProvider = appProvider;
    this.viewProvider = viewProvider;
    this.serviceProvider = serviceProvider;
    this.boxStoreProvider = boxStoreProvider;
    this.sessionProvider = sessionProvider;
    this.preferencesProvider = preferencesProvider;
    this.secureStorageProvider = secureStorageProvider;
  }

  @Override
  public MainActivityPresenterImpl get() {
    // The argument order must match the presenter's constructor: app, view, service, box store,
    // session, preferences, secure storage.
    return new MainActivityPresenterImpl(appProvider.get(), viewProvider.get(), serviceProvider.get(), boxStoreProvider.get(), sessionProvider.get(), preferencesProvider.get(), secureStorageProvider.get());
  }

  public static MainActivityPresenterImplFactory create(Provider<App> appProvider, Provider<MainActivityView> viewProvider, Provider<ApiService> serviceProvider, Provider<BoxStore> boxStoreProvider, Provider<AuthSession> sessionProvider, Provider<SharedPreferences> preferencesProvider, Provider<SecureStorage> secureStorageProvider) {
    return new MainActivityPresenterImplFactory(appProvider, viewProvider, serviceProvider, boxStoreProvider, sessionProvider, preferencesProvider, secureStorageProvider);
  }
}
