/*
 * Static setters through which SettingsFragment receives its presenter, purchase-update
 * dispatcher, child injector, both preference stores, the auth session, the main activity view and
 * the billing client. Each method forwards one value to one setter of the fragment and does
 * nothing else.
 */
package unnamed;

import android.content.SharedPreferences;
import com.almelia.ui.main.settingsFragment.SettingsFragment;
import com.android.billingclient.api.BillingClient;
import dagger.android.DispatchingAndroidInjector;

/** Member injection of SettingsFragment: each method sets the field of the type it is given. */
public final class SettingsFragmentInjector {
  private SettingsFragmentInjector() {}

  public static void injectPresenter(SettingsFragment instance, SettingsFragmentPresenter presenter) {
    instance.setPresenter(presenter);
  }

  /**
   * The dispatcher is stored in the fragment's purchasesUpdatedListenerImpl property.
   */
  public static void injectPurchaseUpdatesDispatcher(SettingsFragment instance, PurchaseUpdatesDispatcher purchasesUpdatedListenerImpl) {
    instance.setPurchasesUpdatedListenerImpl(purchasesUpdatedListenerImpl);
  }

  public static void injectAndroidInjector(SettingsFragment instance, DispatchingAndroidInjector<Object> androidInjector) {
    instance.setAndroidInjector(androidInjector);
  }

  public static void injectPreferences(SettingsFragment instance, SharedPreferences preferences) {
    instance.setPreferences(preferences);
  }

  public static void injectRepository(SettingsFragment instance, SecureStorage securePreferences) {
    instance.setSecurePreferences(securePreferences);
  }

  /**
   * Although the method is named injectApi, it stores the AuthSession in the fragment's storage
   * property.
   */
  public static void injectApi(SettingsFragment instance, AuthSession storage) {
    instance.setStorage(storage);
  }

  /**
   * The MainActivityView is stored in the fragment's activityView property.
   */
  public static void injectMainActivityView(SettingsFragment instance, MainActivityView activityView) {
    instance.setActivityView(activityView);
  }

  public static void injectBilling(SettingsFragment instance, BillingClient billingClient) {
    instance.setBillingClient(billingClient);
  }
}
