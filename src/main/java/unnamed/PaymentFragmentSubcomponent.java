package unnamed;

import com.almelia.ui.main.paymentFragment.PaymentFragment;

import dagger.android.AndroidInjector;

/** Injects a PaymentFragment; built per instance by DaggerAppComponent. */
public interface PaymentFragmentSubcomponent extends AndroidInjector<PaymentFragment> {
  interface Builder extends AndroidInjector.Factory<PaymentFragment> {
    @Override
    PaymentFragmentSubcomponent create(PaymentFragment instance);
  }
}
