/*
 * Dagger factory for ApiService: it takes the Retrofit built on the session's client and has
 * ApiFactory create the service. get asks the Retrofit provider on every call and stores nothing;
 * provideContacts does the same without a provider.
 */
package unnamed;

import dagger.internal.Factory;
import javax.inject.Provider;
import retrofit2.Retrofit;

/** The server API. */
public final class ContactsModule_ProvideContactsFactory implements Factory<ApiService> {
  private final Provider<Retrofit> contactsSourceProvider;

  public ContactsModule_ProvideContactsFactory(Provider<Retrofit> contactsSourceProvider) {
    this.contactsSourceProvider = contactsSourceProvider;
  }

  @Override
  public ApiService get() {
    return provideContacts(contactsSourceProvider.get());
  }

  public static ContactsModule_ProvideContactsFactory create(Provider<Retrofit> contactsSourceProvider) {
    return new ContactsModule_ProvideContactsFactory(contactsSourceProvider);
  }

  public static ApiService provideContacts(Retrofit contactsSource) {
    return ApiFactory.INSTANCE.createService(contactsSource);
  }
}
