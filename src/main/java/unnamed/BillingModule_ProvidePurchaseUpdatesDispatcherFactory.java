/*
 * Dagger factory with no dependencies: get() and the static provider each return a new
 * PurchaseUpdatesDispatcher.
 */
package unnamed;

import dagger.internal.Factory;

/** The fan-out of Google Play purchase updates. */
public final class BillingModule_ProvidePurchaseUpdatesDispatcherFactory implements Factory<PurchaseUpdatesDispatcher> {
  @Override
  public PurchaseUpdatesDispatcher get() {
    return providePurchaseUpdatesDispatcher();
  }

  public static BillingModule_ProvidePurchaseUpdatesDispatcherFactory create() {
    return new BillingModule_ProvidePurchaseUpdatesDispatcherFactory();
  }

  /**
   * Nothing is kept here, so two calls give two separate dispatchers.
   */
  public static PurchaseUpdatesDispatcher providePurchaseUpdatesDispatcher() {
    return new PurchaseUpdatesDispatcher();
  }
}
