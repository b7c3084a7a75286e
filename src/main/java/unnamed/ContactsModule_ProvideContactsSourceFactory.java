/*
 * Dagger factory for Retrofit, combining the OkHttpClient with the AuthSession. get resolves both
 * providers on every call, client first, and passes them to ApiFactory; nothing is stored here.
 * The resulting Retrofit is the input of the ApiService factory.
 */
package unnamed;

import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/** Retrofit at the session's server URL. */
public final class ContactsModule_ProvideContactsSourceFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> contactsApiProvider;

  private final Provider<AuthSession> apiProvider;

  public ContactsModule_ProvideContactsSourceFactory(Provider<OkHttpClient> contactsApiProvider, Provider<AuthSession> apiProvider) {
    this.contactsApiProvider = contactsApiProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public Retrofit get() {
    return provideContactsSource(contactsApiProvider.get(), apiProvider.get());
  }

  public static ContactsModule_ProvideContactsSourceFactory create(Provider<OkHttpClient> contactsApiProvider, Provider<AuthSession> apiProvider) {
    return new ContactsModule_ProvideContactsSourceFactory(contactsApiProvider, apiProvider);
  }

  /**
   * Static form for callers that already hold both values.
   */
  public static Retrofit provideContactsSource(OkHttpClient contactsApi, AuthSession api) {
    return ApiFactory.INSTANCE.createRetrofit(contactsApi, api);
  }
}
