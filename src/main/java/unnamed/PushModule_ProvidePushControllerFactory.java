/*
 * Builds a PushMessageController for Dagger from three providers: a Context, the AuthSession and
 * the ApiService. get() takes one value from each provider in that order and passes them straight
 * to the controller's constructor, so each call yields a new controller.
 */
package unnamed;

import android.content.Context;
import com.almelia.svc.PushMessageController;
import dagger.internal.Factory;
import javax.inject.Provider;

/** The push message controller. */
public final class PushModule_ProvidePushControllerFactory implements Factory<PushMessageController> {
  private final Provider<Context> contextProvider;

  private final Provider<AuthSession> apiProvider;

  private final Provider<ApiService> contactsProvider;

  public PushModule_ProvidePushControllerFactory(Provider<Context> contextProvider, Provider<AuthSession> apiProvider, Provider<ApiService> contactsProvider) {
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
    this.contactsProvider = contactsProvider;
  }

  @Override
  public PushMessageController get() {
    return providePushController(contextProvider.get(), apiProvider.get(), contactsProvider.get());
  }

  public static PushModule_ProvidePushControllerFactory create(Provider<Context> contextProvider, Provider<AuthSession> apiProvider, Provider<ApiService> contactsProvider) {
    return new PushModule_ProvidePushControllerFactory(contextProvider, apiProvider, contactsProvider);
  }

  /**
   * Static, so a caller that already holds the three values can build a controller without any
   * providers.
   */
  public static PushMessageController providePushController(Context context, AuthSession api, ApiService contacts) {
    return new PushMessageController(context, api, contacts);
  }
}
