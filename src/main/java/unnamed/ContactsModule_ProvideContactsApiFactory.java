/*
 * Dagger factory for the OkHttpClient that ApiFactory makes from the AuthSession. get resolves the
 * provider on every call and keeps nothing. The client feeds the Retrofit factory, which in turn
 * feeds the ApiService factory.
 */
package unnamed;

import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/** The HTTP client that signs requests with the session's token. */
public final class ContactsModule_ProvideContactsApiFactory implements Factory<OkHttpClient> {
  private final Provider<AuthSession> apiProvider;

  public ContactsModule_ProvideContactsApiFactory(Provider<AuthSession> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideContactsApi(apiProvider.get());
  }

  public static ContactsModule_ProvideContactsApiFactory create(Provider<AuthSession> apiProvider) {
    return new ContactsModule_ProvideContactsApiFactory(apiProvider);
  }

  public static OkHttpClient provideContactsApi(AuthSession api) {
    return ApiFactory.INSTANCE.createHttpClient(api);
  }
}
