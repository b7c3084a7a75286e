/*
 * Supplies AuthSession to Dagger. get pulls the context, secure storage and preferences from their
 * providers and hands them to provideApi. provideApi builds a new session on every call, so any
 * single-instance caching has to come from outside this class.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

/** The session and account store. */
public final class ApiModule_ProvideApiFactory implements Factory<AuthSession> {
  private final Provider<Context> contextProvider;

  private final Provider<SecureStorage> repositoryProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  public ApiModule_ProvideApiFactory(Provider<Context> contextProvider, Provider<SecureStorage> repositoryProvider, Provider<SharedPreferences> preferencesProvider) {
    this.contextProvider = contextProvider;
    this.repositoryProvider = repositoryProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public AuthSession get() {
    // The providers are read on every get, in constructor order: context, storage, then
    // preferences.
    return provideApi(contextProvider.get(), repositoryProvider.get(), preferencesProvider.get());
  }

  public static ApiModule_ProvideApiFactory create(Provider<Context> contextProvider, Provider<SecureStorage> repositoryProvider, Provider<SharedPreferences> preferencesProvider) {
    return new ApiModule_ProvideApiFactory(contextProvider, repositoryProvider, preferencesProvider);
  }

  /**
   * Static, so the session can be built without an instance of the factory.
   */
  public static AuthSession provideApi(Context context, SecureStorage repository, SharedPreferences preferences) {
    return new AuthSession(context, repository, preferences);
  }
}
