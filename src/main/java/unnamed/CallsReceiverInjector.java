/*
 * Static setters that fill a CallsReceiver's dependencies after it is created. Each one only
 * forwards to the receiver's setter, so the receiver must already exist.
 */
package unnamed;

import android.content.SharedPreferences;
import com.almelia.calls_receiver.CallsReceiver;
import com.almelia.svc.PushMessageController;
import io.objectbox.BoxStore;

/** Member injection of CallsReceiver: each method sets the field of the type it is given. */
public final class CallsReceiverInjector {
  /**
   * Holds only static methods and is never instantiated.
   */
  private CallsReceiverInjector() {}

  public static void injectPreferences(CallsReceiver instance, SharedPreferences preferences) {
    instance.setPreferences(preferences);
  }

  public static void injectBoxStore(CallsReceiver instance, BoxStore boxStore) {
    instance.setBoxStore(boxStore);
  }

  /**
   * Sets the ApiService. injectApi sets the AuthSession storage and injectStorage sets the
   * Session.
   */
  public static void injectContacts(CallsReceiver instance, ApiService api) {
    instance.setApi(api);
  }

  public static void injectApi(CallsReceiver instance, AuthSession storage) {
    instance.setStorage(storage);
  }

  public static void injectStorage(CallsReceiver instance, Session session) {
    instance.setSession(session);
  }

  public static void injectPushController(CallsReceiver instance, PushMessageController pushController) {
    instance.setPushController(pushController);
  }
}
