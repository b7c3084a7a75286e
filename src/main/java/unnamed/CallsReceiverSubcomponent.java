package unnamed;

import com.almelia.calls_receiver.CallsReceiver;

import dagger.android.AndroidInjector;

/** Injects a CallsReceiver; built per instance by DaggerAppComponent. */
public interface CallsReceiverSubcomponent extends AndroidInjector<CallsReceiver> {
  interface Builder extends AndroidInjector.Factory<CallsReceiver> {
    @Override
    CallsReceiverSubcomponent create(CallsReceiver instance);
  }
}
