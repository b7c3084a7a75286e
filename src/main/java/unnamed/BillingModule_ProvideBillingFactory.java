/*
 * Dagger factory that builds the Play billing client. get() takes a fresh value from each provider
 * on every call and passes them to the static provideBilling, which create() callers and direct
 * callers share.
 */
package unnamed;

import android.content.Context;
import com.android.billingclient.api.BillingClient;
import dagger.internal.Factory;
import javax.inject.Provider;

/** The Google Play billing client, its purchase updates going to the dispatcher. */
public final class BillingModule_ProvideBillingFactory implements Factory<BillingClient> {
  private final Provider<Context> contextProvider;

  private final Provider<PurchaseUpdatesDispatcher> dispatcherProvider;

  public BillingModule_ProvideBillingFactory(Provider<Context> contextProvider, Provider<PurchaseUpdatesDispatcher> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public BillingClient get() {
    return provideBilling(contextProvider.get(), dispatcherProvider.get());
  }

  public static BillingModule_ProvideBillingFactory create(Provider<Context> contextProvider, Provider<PurchaseUpdatesDispatcher> dispatcherProvider) {
    return new BillingModule_ProvideBillingFactory(contextProvider, dispatcherProvider);
  }

  /**
   * The dispatcher is set as the purchase listener, so each purchase update of this client reaches
   * it; enablePendingPurchases lets purchases still pending be delivered as well.
   */
  public static BillingClient provideBilling(Context context, PurchaseUpdatesDispatcher dispatcher) {
    return BillingClient.newBuilder(context).setListener(dispatcher).enablePendingPurchases().build();
  }
}
