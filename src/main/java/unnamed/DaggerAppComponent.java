/*
 * Wires the app's object graph with Dagger. A root component is built from the App and keeps one
 * lazily created, lock-guarded instance of each shared service: preferences, settings, secure
 * storage, session, HTTP client, Retrofit, API service, ObjectBox store, rate limiter, billing and
 * push controller. Control runs from builder() through build() into AppComponentImpl.initialize,
 * which links providers in dependency order without creating any service; objects are built on
 * their first get(). Two activities and a broadcast receiver get their own subcomponents through
 * class-keyed DispatchingAndroidInjector maps, and each activity map adds its own fragments to the
 * root's three entries. Each activity scope holds one view or router and one presenter, which its
 * fragment scopes read while building a new presenter on every injection.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.almelia.App;
import com.android.billingclient.api.BillingClient;
import com.almelia.calls_receiver.CallsReceiver;
import com.almelia.svc.PushMessageController;
import com.almelia.ui.main.MainActivity;
import com.almelia.ui.main.MainActivityPresenterImpl;
import com.almelia.ui.main.blackListFragment.BlackListFragmentPresenterImpl;
import com.almelia.ui.main.callListFragment.CallListFragmentPresenterImpl;
import com.almelia.ui.main.mainFragment.MainFragment;
import com.almelia.ui.main.mainFragment.MainFragmentPresenterImpl;
import com.almelia.ui.main.paymentFragment.PaymentFragment;
import com.almelia.ui.main.paymentFragment.PaymentFragmentPresenterImpl;
import com.almelia.ui.main.settingsFragment.SettingsFragment;
import com.almelia.ui.main.settingsFragment.SettingsFragmentPresenterImpl;
import com.almelia.ui.main.supportMessageFragment.SupportMessageFragmentPresenterImpl;
import com.almelia.ui.main.whoSearchMeFragment.WhoSearchMeFragmentPresenterImpl;
import com.almelia.ui.setup.SetupActivity;
import com.almelia.ui.setup.SetupActivityPresenterImpl;
import com.almelia.ui.setup.permissionsFragment.PermissionsFragment;
import com.almelia.ui.setup.permissionsFragment.PermissionsFragmentPresenterImpl;
import com.almelia.ui.setup.registrationFragment.RegistrationFragment;
import com.almelia.ui.setup.registrationFragment.RegistrationFragmentPresenterImpl;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import io.objectbox.BoxStore;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Static entry point whose nested classes are the root component, its builder, and one builder and
 * implementation pair for each injectable activity, receiver and fragment.
 */
public final class DaggerAppComponent {
  /**
   * Returns a new, empty builder on each call; application must be supplied before build or build
   * fails.
   */
  public static AppComponent.Builder builder() {
    return new AppComponentBuilder();
  }

  /**
   * Collects the single required input, the App, and turns it into the root component.
   */
  public static final class AppComponentBuilder implements AppComponent.Builder {
    /**
     * Stays null until application is called, and build checks it.
     */
    public App app;

    @Override
    public AppComponent build() {
      // checkBuilderRequirement throws IllegalStateException when application was never called, so
      // a missing App fails here rather than later inside a provider.
      Preconditions.checkBuilderRequirement(app, App.class);
      return new AppComponentImpl(app);
    }

    public AppComponentBuilder() {}

    @Override
    public AppComponentBuilder application(App app) {
      // A null App is rejected at once with NullPointerException; returning this allows
      // builder().application(app).build() in one chain.
      this.app = Preconditions.checkNotNull(app);
      return this;
    }
  }

  /**
   * Root component holding one provider per app-wide binding. Every subcomponent keeps a reference
   * to it and reads these fields directly, so they must all be assigned before any subcomponent is
   * built, which the constructor ensures by running initialize.
   */
  public static final class AppComponentImpl implements AppComponent {
    /**
     * Each get returns a new builder, so every MainActivity injection gets its own subcomponent
     * and with it its own view and presenter.
     */
    public Provider<MainActivitySubcomponent.Builder> mainActivitySubcomponentBuilderProvider;

    public Provider<SetupActivitySubcomponent.Builder> setupActivitySubcomponentBuilderProvider;

    public Provider<CallsReceiverSubcomponent.Builder> callsReceiverSubcomponentBuilderProvider;

    /**
     * Wraps the App given to the builder; every get returns that same object.
     */
    public Provider<App> appProvider;

    public Provider<Context> contextProvider;

    /**
     * Single SharedPreferences shared by the settings, session, rate limiter, ObjectBox store and
     * many presenters.
     */
    public Provider<SharedPreferences> sharedPreferencesProvider;

    /**
     * Single AppSettings built from the App and the shared preferences.
     */
    public Provider<AppSettings> appSettingsProvider;

    /**
     * Single SecureStorage built from the App and AppSettings.
     */
    public Provider<SecureStorage> repositoryProvider;

    /**
     * Single AuthSession built from the Context, the SecureStorage and the preferences; the HTTP
     * client, Retrofit and push controller all depend on it.
     */
    public Provider<AuthSession> apiProvider;

    /**
     * Single OkHttpClient, built from the AuthSession.
     */
    public Provider<OkHttpClient> contactsApiProvider;

    /**
     * Single Retrofit instance built from the OkHttpClient and the AuthSession.
     */
    public Provider<Retrofit> contactsSourceProvider;

    /**
     * Single ApiService created from the Retrofit instance; this is the value every presenter and
     * the receiver receive as their contacts input.
     */
    public Provider<ApiService> contactsProvider;

    /**
     * Single ObjectBox store, opened from the Context and the preferences.
     */
    public Provider<BoxStore> boxStoreProvider;

    /**
     * Single Session whose factory takes no inputs.
     */
    public Provider<Session> storageProvider;

    /**
     * Single RateLimiter backed by the shared preferences, so its state lives in the same
     * preference store every other consumer reads.
     */
    public Provider<RateLimiter> rateLimiterProvider;

    /**
     * The one dispatcher instance is handed both to the BillingClient factory and to
     * SettingsFragment, so both hold the same object.
     */
    public Provider<PurchaseUpdatesDispatcher> purchaseUpdatesDispatcherProvider;

    /**
     * Single BillingClient built from the Context and the shared dispatcher.
     */
    public Provider<BillingClient> billingProvider;

    /**
     * Single push controller built from the Context, the AuthSession and the ApiService.
     */
    public Provider<PushMessageController> pushControllerProvider;

    /**
     * Self reference used inside the anonymous providers in initialize, where this would refer to
     * the Provider rather than the component.
     */
    public final AppComponentImpl appComponentImpl = this;

    /**
     * Plain App reference passed to presenters that take the App directly instead of through
     * appProvider; both yield the same object.
     */
    public final App app;

    public AppComponentImpl(App app) {
      this.app = app;
      // initialize must run inside the constructor so that no provider field is still null when a
      // subcomponent or an inject call reads it.
      initialize(app);
    }

    /**
     * Creates every provider without building any service. Each factory captures the provider
     * objects present when its line runs, so a line moved above a provider it reads would capture
     * null and fail on first get. For example, contactsProvider needs contactsSourceProvider,
     * which needs contactsApiProvider and apiProvider, and all three are assigned before it.
     */
    @SuppressWarnings("unchecked")
    public final void initialize(final App app) {
      // Anonymous providers rather than DoubleCheck, because every call must yield a new builder
      // bound to this root component.
      this.mainActivitySubcomponentBuilderProvider = new Provider<MainActivitySubcomponent.Builder>() {
        @Override
        public MainActivitySubcomponent.Builder get() {
          return new MainActivitySubcomponentBuilder(appComponentImpl);
        }
      };
      this.setupActivitySubcomponentBuilderProvider = new Provider<SetupActivitySubcomponent.Builder>() {
        @Override
        public SetupActivitySubcomponent.Builder get() {
          return new SetupActivitySubcomponentBuilder(appComponentImpl);
        }
      };
      this.callsReceiverSubcomponentBuilderProvider = new Provider<CallsReceiverSubcomponent.Builder>() {
        @Override
        public CallsReceiverSubcomponent.Builder get() {
          return new CallsReceiverSubcomponentBuilder(appComponentImpl);
        }
      };
      // InstanceFactory.create rejects a null App with NullPointerException; the builder has
      // already guaranteed a non-null value.
      this.appProvider = InstanceFactory.create(app);
      // DoubleCheck memoizes: the first get runs the factory under a lock and later calls return
      // the cached Context, giving exactly one instance per root component.
      this.contextProvider = DoubleCheck.provider(ContextModule_ProvideContextFactory.create(appProvider));
      this.sharedPreferencesProvider = DoubleCheck.provider(PreferencesModule_ProvideSharedPreferencesFactory.create(contextProvider));
      // A first get here also builds the Context and SharedPreferences if they do not exist yet,
      // because the factory asks its inputs for their values.
      this.appSettingsProvider = DoubleCheck.provider(AppSettingsModule_ProvideAppSettingsFactory.create(appProvider, sharedPreferencesProvider));
      this.repositoryProvider = DoubleCheck.provider(RepositoryModule_ProvideRepositoryFactory.create(appProvider, appSettingsProvider));
      // Trace of a first get on apiProvider: it asks for the Context, then for repositoryProvider,
      // which asks appSettingsProvider, which asks sharedPreferencesProvider. Each of these is
      // built once and reused by every later consumer.
      this.apiProvider = DoubleCheck.provider(ApiModule_ProvideApiFactory.create(contextProvider, repositoryProvider, sharedPreferencesProvider));
      this.contactsApiProvider = DoubleCheck.provider(ContactsModule_ProvideContactsApiFactory.create(apiProvider));
      // Retrofit asks for the OkHttpClient first, and that client in turn reads the AuthSession,
      // so building Retrofit also builds the session if needed.
      this.contactsSourceProvider = DoubleCheck.provider(ContactsModule_ProvideContactsSourceFactory.create(contactsApiProvider, apiProvider));
      this.contactsProvider = DoubleCheck.provider(ContactsModule_ProvideContactsFactory.create(contactsSourceProvider));
      // The ObjectBox store depends only on the Context and the preferences, so opening it does
      // not build any of the networking objects.
      this.boxStoreProvider = DoubleCheck.provider(BoxStoreModule_ProvideBoxStoreFactory.create(contextProvider, sharedPreferencesProvider));
      // The factory takes no arguments, so the Session depends on nothing else in this graph.
      this.storageProvider = DoubleCheck.provider(StorageModule_ProvideStorageFactory.create());
      this.rateLimiterProvider = DoubleCheck.provider(RateLimiterModule_ProvideRateLimiterFactory.create(sharedPreferencesProvider));
      // The dispatcher provider is assigned before the billing provider below captures it; both
      // are memoized, so the BillingClient and SettingsFragment share one dispatcher.
      this.purchaseUpdatesDispatcherProvider = DoubleCheck.provider(BillingModule_ProvidePurchaseUpdatesDispatcherFactory.create());
      this.billingProvider = DoubleCheck.provider(BillingModule_ProvideBillingFactory.create(contextProvider, purchaseUpdatesDispatcherProvider));
      // A first get here pulls in the whole networking chain through apiProvider and
      // contactsProvider.
      this.pushControllerProvider = DoubleCheck.provider(PushModule_ProvidePushControllerFactory.create(contextProvider, apiProvider, contactsProvider));
    }

    /**
     * Builds a new injector on every call from a freshly built three-entry map. The second map,
     * keyed by class name, is empty, so lookups rely only on Class keys, and injecting a class
     * missing from the map fails.
     */
    public final DispatchingAndroidInjector<Object> dispatchingAndroidInjector() {
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfFactoryOf(), Collections.emptyMap());
    }

    /**
     * Entry point for the application; it delegates so the typed helper can return the instance.
     */
    @Override
    public void inject(DaggerApplication application) {
      injectDaggerApplication(application);
    }

    /**
     * Hands the dispatching injector to the application so activities and the receiver can later
     * find their subcomponent builders; the same instance is returned for chaining.
     */
    public final DaggerApplication injectDaggerApplication(DaggerApplication instance) {
      ApplicationInjection.inject(instance, this.<Object>dispatchingAndroidInjector());
      return instance;
    }

    /**
     * Registers MainActivity, SetupActivity and CallsReceiver. The raw Provider casts are
     * unchecked, so each builder type must be usable as an AndroidInjector.Factory for the lookup
     * to work at run time.
     */
    public final Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getMapOfClassOfAndProviderOfFactoryOf() {
      return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(3).put(MainActivity.class, (Provider) this.mainActivitySubcomponentBuilderProvider).put(SetupActivity.class, (Provider) this.setupActivitySubcomponentBuilderProvider).put(CallsReceiver.class, (Provider) this.callsReceiverSubcomponentBuilderProvider).build();
    }
  }

  /**
   * Made new for each receiver injection; create binds the receiver to a new subcomponent.
   */
  public static final class CallsReceiverSubcomponentBuilder implements CallsReceiverSubcomponent.Builder {
    public final AppComponentImpl appComponentImpl;

    public CallsReceiverSubcomponentBuilder(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public CallsReceiverSubcomponent create(CallsReceiver seedInstance) {
      // A null receiver fails here with NullPointerException before any subcomponent exists.
      Preconditions.checkNotNull(seedInstance);
      return new CallsReceiverSubcomponentImpl(appComponentImpl, seedInstance);
    }
  }

  /**
   * Keeps no state beyond the root reference. The receiver passed to the constructor is not
   * stored, because every value it injects comes from the root component.
   */
  public static final class CallsReceiverSubcomponentImpl implements CallsReceiverSubcomponent {
    public final AppComponentImpl appComponentImpl;

    public final CallsReceiverSubcomponentImpl callsReceiverSubcomponentImpl = this;

    public CallsReceiverSubcomponentImpl(AppComponentImpl appComponentImpl,
         CallsReceiver callsReceiver) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(CallsReceiver instance) {
      injectCallsReceiver(instance);
    }

    /**
     * Sets six app-wide singletons on the receiver. They all come from DoubleCheck providers, so
     * repeated receiver injections share the same preferences, box store, ApiService, AuthSession,
     * Session and push controller. By the time the push controller is requested, the ApiService
     * and AuthSession above have already been built.
     */
    public final CallsReceiver injectCallsReceiver(CallsReceiver instance) {
      CallsReceiverInjector.injectPreferences(instance, appComponentImpl.sharedPreferencesProvider.get());
      CallsReceiverInjector.injectBoxStore(instance, appComponentImpl.boxStoreProvider.get());
      CallsReceiverInjector.injectContacts(instance, appComponentImpl.contactsProvider.get());
      CallsReceiverInjector.injectApi(instance, appComponentImpl.apiProvider.get());
      CallsReceiverInjector.injectStorage(instance, appComponentImpl.storageProvider.get());
      CallsReceiverInjector.injectPushController(instance, appComponentImpl.pushControllerProvider.get());
      return instance;
    }
  }

  /**
   * New for each SetupActivity injection and tied to the root component.
   */
  public static final class SetupActivitySubcomponentBuilder implements SetupActivitySubcomponent.Builder {
    public final AppComponentImpl appComponentImpl;

    public SetupActivitySubcomponentBuilder(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public SetupActivitySubcomponent create(SetupActivity seedInstance) {
      // A null activity fails with NullPointerException before the subcomponent is built.
      Preconditions.checkNotNull(seedInstance);
      return new SetupActivitySubcomponentImpl(appComponentImpl, seedInstance);
    }
  }

  /**
   * Scope for one SetupActivity. It holds that activity's router and presenter as single instances
   * and hands out builders for the registration and permissions fragments, which read those
   * instances from here.
   */
  public static final class SetupActivitySubcomponentImpl implements SetupActivitySubcomponent {
    public final AppComponentImpl appComponentImpl;

    /**
     * Self reference passed to fragment builders from inside anonymous providers, where this would
     * mean the Provider.
     */
    public final SetupActivitySubcomponentImpl setupActivitySubcomponentImpl = this;

    public Provider<RegistrationFragmentSubcomponent.Builder> registrationFragmentSubcomponentBuilderProvider;

    public Provider<PermissionsFragmentSubcomponent.Builder> permissionsFragmentSubcomponentBuilderProvider;

    public Provider<SetupActivityPresenterImpl> setupActivityPresenterImplProvider;

    public Provider<SetupActivityPresenter> setupActivityPresenterProvider;

    /**
     * Wraps the activity given at creation; the router and, through it, the presenter's routing
     * input both come from this object.
     */
    public Provider<SetupActivity> setupActivityProvider;

    /**
     * The activity itself serves as the Router: the raw cast reuses the activity provider, so
     * routerProvider.get returns that same SetupActivity.
     */
    public Provider<Router> routerProvider;

    public SetupActivitySubcomponentImpl(AppComponentImpl appComponentImpl,
        SetupActivity setupActivity) {
      this.appComponentImpl = appComponentImpl;

      // The fragment builder providers capture appComponentImpl, so initialize runs only after the
      // root reference has been assigned.
      initialize(setupActivity);
    }

    /**
     * Same ordering rule as the root: setupActivityProvider must exist before routerProvider wraps
     * it, and routerProvider must exist before the presenter factory captures it.
     */
    @SuppressWarnings("unchecked")
    public final void initialize(final SetupActivity setupActivity) {
      this.registrationFragmentSubcomponentBuilderProvider = new Provider<RegistrationFragmentSubcomponent.Builder>() {
        @Override
        public RegistrationFragmentSubcomponent.Builder get() {
          return new RegistrationFragmentSubcomponentBuilder(appComponentImpl, setupActivitySubcomponentImpl);
        }
      };
      this.permissionsFragmentSubcomponentBuilderProvider = new Provider<PermissionsFragmentSubcomponent.Builder>() {
        @Override
        public PermissionsFragmentSubcomponent.Builder get() {
          return new PermissionsFragmentSubcomponentBuilder(appComponentImpl, setupActivitySubcomponentImpl);
        }
      };
      this.setupActivityProvider = InstanceFactory.create(setupActivity);
      this.routerProvider = DoubleCheck.provider((Provider) setupActivityProvider);
      // Unscoped factory: each get on it alone would build a new SetupActivityPresenterImpl from
      // the preferences, the router and the AuthSession.
      this.setupActivityPresenterImplProvider = SetupActivityPresenterImplFactory.create(appComponentImpl.sharedPreferencesProvider, routerProvider, appComponentImpl.apiProvider);
      // The DoubleCheck wrapper makes the presenter single within this subcomponent, and the
      // activity receives that instance.
      this.setupActivityPresenterProvider = DoubleCheck.provider((Provider) setupActivityPresenterImplProvider);
    }

    /**
     * Rebuilt on each call with a five-entry map: the root's three entries plus the two setup
     * fragments, so fragments injected through it find their builders.
     */
    public final DispatchingAndroidInjector<Object> dispatchingAndroidInjector() {
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(SetupActivity instance) {
      injectSetupActivity(instance);
    }

    /**
     * Injects the activity through the dispatching injector, then sets its presenter and
     * preferences. Calling this twice on one subcomponent gives the same presenter both times.
     */
    public final SetupActivity injectSetupActivity(SetupActivity instance) {
      ActivityInjection.inject(instance, this.<Object>dispatchingAndroidInjector());
      SetupActivityInjector.injectPresenter(instance, setupActivityPresenterProvider.get());
      SetupActivityInjector.injectPreferences(instance, appComponentImpl.sharedPreferencesProvider.get());
      return instance;
    }

    public final Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getMapOfClassOfAndProviderOfFactoryOf() {
      // The first three entries point at the root's own builder providers, so an activity or
      // receiver looked up through this injector gets the same kind of subcomponent it would get
      // from the root.
      return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(5).put(MainActivity.class, (Provider) appComponentImpl.mainActivitySubcomponentBuilderProvider).put(SetupActivity.class, (Provider) appComponentImpl.setupActivitySubcomponentBuilderProvider).put(CallsReceiver.class, (Provider) appComponentImpl.callsReceiverSubcomponentBuilderProvider).put(RegistrationFragment.class, (Provider) registrationFragmentSubcomponentBuilderProvider).put(PermissionsFragment.class, (Provider) permissionsFragmentSubcomponentBuilderProvider).build();
    }
  }

  /**
   * New for each MainActivity injection and tied to the root component.
   */
  public static final class MainActivitySubcomponentBuilder implements MainActivitySubcomponent.Builder {
    public final AppComponentImpl appComponentImpl;

    public MainActivitySubcomponentBuilder(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public MainActivitySubcomponent create(MainActivity seedInstance) {
      // A null activity fails with NullPointerException before the subcomponent is built.
      Preconditions.checkNotNull(seedInstance);
      return new MainActivitySubcomponentImpl(appComponentImpl, seedInstance);
    }
  }

  /**
   * Scope for one MainActivity. It keeps one MainActivityView, which is the activity itself, and
   * one MainActivityPresenter, and builds the eight fragment subcomponents, each of which reads
   * the view provider and dispatching injector from here.
   */
  public static final class MainActivitySubcomponentImpl implements MainActivitySubcomponent {
    public final AppComponentImpl appComponentImpl;

    /**
     * Self reference handed to the fragment builders from inside the anonymous providers below.
     */
    public final MainActivitySubcomponentImpl mainActivitySubcomponentImpl = this;

    public Provider<MainFragmentSubcomponent.Builder> mainFragmentSubcomponentBuilderProvider;

    public Provider<CallListFragmentSubcomponent.Builder> callListFragmentSubcomponentBuilderProvider;

    public Provider<WhoSearchMeFragmentSubcomponent.Builder> whoSearchMeFragmentSubcomponentBuilderProvider;

    public Provider<PhoneInfoFragmentSubcomponent.Builder> phoneInfoFragmentSubcomponentBuilderProvider;

    public Provider<BlackListFragmentSubcomponent.Builder> blackListFragmentSubcomponentBuilderProvider;

    public Provider<PaymentFragmentSubcomponent.Builder> paymentFragmentSubcomponentBuilderProvider;

    public Provider<SupportMessageFragmentSubcomponent.Builder> supportMessageFragmentSubcomponentBuilderProvider;

    public Provider<SettingsFragmentSubcomponent.Builder> settingsFragmentSubcomponentBuilderProvider;

    public Provider<MainActivity> mainActivityProvider;

    /**
     * The activity, cast to MainActivityView and memoized; every fragment subcomponent of this
     * activity injects this same object as its main activity view.
     */
    public Provider<MainActivityView> mainActivityViewProvider;

    public Provider<MainActivityPresenterImpl> mainActivityPresenterImplProvider;

    public Provider<MainActivityPresenter> mainActivityPresenterProvider;

    public MainActivitySubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivity mainActivity) {
      this.appComponentImpl = appComponentImpl;

      // Fragment builders capture appComponentImpl, so it must be assigned before initialize runs.
      initialize(mainActivity);
    }

    /**
     * Fragment builder providers come first, then the activity provider, the view that wraps it,
     * and the presenter factory that reads the view. Reordering those last three would hand a
     * factory a null provider.
     */
    @SuppressWarnings("unchecked")
    public final void initialize(final MainActivity mainActivity) {
      this.mainFragmentSubcomponentBuilderProvider = new Provider<MainFragmentSubcomponent.Builder>() {
        @Override
        public MainFragmentSubcomponent.Builder get() {
          return new MainFragmentSubcomponentBuilder(appComponentImpl, mainActivitySubcomponentImpl);
        }
      };
      this.callListFragmentSubcomponentBuilderProvider = new Provider<CallListFragmentSubcomponent.Builder>() {
        @Override
        public CallListFragmentSubcomponent.Builder get() {
          return new CallListFragmentSubcomponentBuilder(appComponentImpl, mainActivitySubcomponentImpl);
        }
      };
      this.whoSearchMeFragmentSubcomponentBuilderProvider = new Provider<WhoSearchMeFragmentSubcomponent.Builder>() {
        @Override
        public WhoSearchMeFragmentSubcomponent.Builder get() {
          return new WhoSearchMeFragmentSubcomponentBuilder(appComponentImpl, mainActivitySubcomponentImpl);
        }
      };
      this.phoneInfoFragmentSubcomponentBuilderProvider = new Provider<PhoneInfoFragmentSubcomponent.Builder>() {
        @Override
        public PhoneInfoFragmentSubcomponent.Builder get() {
          return new PhoneInfoFragmentSubcomponentBuilder(appComponentImpl, mainActivitySubcomponentImpl);
        }
      };
      this.blackListFragmentSubcomponentBuilderProvider = new Provider<BlackListFragmentSubcomponent.Builder>() {
        @Override
        public BlackListFragmentSubcomponent.Builder get() {
          return new BlackListFragmentSubcomponentBuilder(appComponentImpl, mainActivitySubcomponentImpl);
        }
      };
      this.paymentFragmentSubcomponentBuilderProvider = new Provider<PaymentFragmentSubcomponent.Builder>() {
        @Override
        public PaymentFragmentSubcomponent.Builder get() {
          return new PaymentFragmentSubcomponentBuilder(appComponentImpl, mainActivitySubcomponentImpl);
        }
      };
      this.supportMessageFragmentSubcomponentBuilderProvider = new Provider<SupportMessageFragmentSubcomponent.Builder>() {
        @Override
        public SupportMessageFragmentSubcomponent.Builder get() {
          return new SupportMessageFragmentSubcomponentBuilder(appComponentImpl, mainActivitySubcomponentImpl);
        }
      };
      this.settingsFragmentSubcomponentBuilderProvider = new Provider<SettingsFragmentSubcomponent.Builder>() {
        @Override
        public SettingsFragmentSubcomponent.Builder get() {
          return new SettingsFragmentSubcomponentBuilder(appComponentImpl, mainActivitySubcomponentImpl);
        }
      };
      this.mainActivityProvider = InstanceFactory.create(mainActivity);
      this.mainActivityViewProvider = DoubleCheck.provider((Provider) mainActivityProvider);
      // Presenter inputs are the App, the activity view, the ApiService, the box store, the
      // AuthSession, the preferences and the SecureStorage; only the view is per activity, and the
      // rest are root singletons.
      this.mainActivityPresenterImplProvider = MainActivityPresenterImplFactory.create(appComponentImpl.appProvider, mainActivityViewProvider, appComponentImpl.contactsProvider, appComponentImpl.boxStoreProvider, appComponentImpl.apiProvider, appComponentImpl.sharedPreferencesProvider, appComponentImpl.repositoryProvider);
      // Single presenter per MainActivity subcomponent, since this DoubleCheck wraps the unscoped
      // factory above.
      this.mainActivityPresenterProvider = DoubleCheck.provider((Provider) mainActivityPresenterImplProvider);
    }

    /**
     * Rebuilt on each call with an eleven-entry map: the root's three entries plus the eight main
     * screen fragments.
     */
    public final DispatchingAndroidInjector<Object> dispatchingAndroidInjector() {
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfFactoryOf(), Collections.emptyMap());
    }

    @Override
    public void inject(MainActivity instance) {
      injectMainActivity(instance);
    }

    /**
     * Same pattern as the setup activity: the dispatching injector first, then the memoized
     * presenter and the shared preferences.
     */
    public final MainActivity injectMainActivity(MainActivity instance) {
      ActivityInjection.inject(instance, this.<Object>dispatchingAndroidInjector());
      MainActivityInjector.injectPresenter(instance, mainActivityPresenterProvider.get());
      MainActivityInjector.injectPreferences(instance, appComponentImpl.sharedPreferencesProvider.get());
      return instance;
    }

    public final Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getMapOfClassOfAndProviderOfFactoryOf() {
      // A fragment missing from these entries could not be injected under this activity, since
      // every fragment scope below passes this activity's injector to its fragment.
      return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(11).put(MainActivity.class, (Provider) appComponentImpl.mainActivitySubcomponentBuilderProvider).put(SetupActivity.class, (Provider) appComponentImpl.setupActivitySubcomponentBuilderProvider).put(CallsReceiver.class, (Provider) appComponentImpl.callsReceiverSubcomponentBuilderProvider).put(MainFragment.class, (Provider) mainFragmentSubcomponentBuilderProvider).put(CallListFragment.class, (Provider) callListFragmentSubcomponentBuilderProvider).put(WhoSearchMeFragment.class, (Provider) whoSearchMeFragmentSubcomponentBuilderProvider).put(PhoneInfoFragment.class, (Provider) phoneInfoFragmentSubcomponentBuilderProvider).put(BlackListFragment.class, (Provider) blackListFragmentSubcomponentBuilderProvider).put(PaymentFragment.class, (Provider) paymentFragmentSubcomponentBuilderProvider).put(SupportMessageFragment.class, (Provider) supportMessageFragmentSubcomponentBuilderProvider).put(SettingsFragment.class, (Provider) settingsFragmentSubcomponentBuilderProvider).build();
    }
  }

  /**
   * Carries both the root and the owning activity subcomponent, so the fragment scope can read
   * singletons from one and the activity view and injector from the other.
   */
  public static final class MainFragmentSubcomponentBuilder implements MainFragmentSubcomponent.Builder {
    public final AppComponentImpl appComponentImpl;

    public final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    public MainFragmentSubcomponentBuilder(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public MainFragmentSubcomponent create(MainFragment seedInstance) {
      // A null fragment fails with NullPointerException before the subcomponent is built.
      Preconditions.checkNotNull(seedInstance);
      return new MainFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, seedInstance);
    }
  }

  /**
   * Short-lived scope for one MainFragment. It has no memoized providers of its own, so anything
   * it creates is new on each injection.
   */
  public static final class MainFragmentSubcomponentImpl implements MainFragmentSubcomponent {
    public final AppComponentImpl appComponentImpl;

    public final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    public final MainFragmentSubcomponentImpl mainFragmentSubcomponentImpl = this;

    /**
     * The fragment given to create; the presenter is built against this reference, not against the
     * instance passed to inject.
     */
    public final MainFragment mainFragment;

    public MainFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, MainFragment mainFragment) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
      this.mainFragment = mainFragment;
    }

    @Override
    public void inject(MainFragment instance) {
      injectMainFragment(instance);
    }

    /**
     * Builds a new presenter on each call from the ApiService, the AuthSession, the box store, the
     * preferences and the seed fragment as its view. Injecting the same fragment twice therefore
     * gives it a second presenter.
     */
    public final MainFragmentPresenterImpl createMainFragmentPresenterImpl() {
      return new MainFragmentPresenterImpl(appComponentImpl.contactsProvider.get(), appComponentImpl.apiProvider.get(), appComponentImpl.boxStoreProvider.get(), appComponentImpl.sharedPreferencesProvider.get(), mainFragment);
    }

    public final MainFragment injectMainFragment(MainFragment instance) {
      // Each call to dispatchingAndroidInjector builds a new injector over the eleven-entry map,
      // so nested fragments resolve against the activity's registrations.
      FragmentInjection.inject(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjector());
      MainFragmentInjector.injectMainActivityView(instance, mainActivitySubcomponentImpl.mainActivityViewProvider.get());
      // The box store, AuthSession and preferences set on the fragment below are the same objects
      // the presenter just received.
      MainFragmentInjector.injectPresenter(instance, createMainFragmentPresenterImpl());
      MainFragmentInjector.injectBoxStore(instance, appComponentImpl.boxStoreProvider.get());
      MainFragmentInjector.injectApi(instance, appComponentImpl.apiProvider.get());
      MainFragmentInjector.injectPreferences(instance, appComponentImpl.sharedPreferencesProvider.get());
      MainFragmentInjector.injectStorage(instance, appComponentImpl.storageProvider.get());
      MainFragmentInjector.injectRateLimiter(instance, appComponentImpl.rateLimiterProvider.get());
      return instance;
    }
  }

  /**
   * Same structure as the main fragment builder, tied to the root and to the owning MainActivity
   * scope.
   */
  public static final class CallListFragmentSubcomponentBuilder implements CallListFragmentSubcomponent.Builder {
    public final AppComponentImpl appComponentImpl;

    public final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    public CallListFragmentSubcomponentBuilder(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public CallListFragmentSubcomponent create(CallListFragment seedInstance) {
      Preconditions.checkNotNull(seedInstance);
      return new CallListFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, seedInstance);
    }
  }

  /**
   * Scope for one CallListFragment; like the other fragment scopes it only forwards root and
   * activity values and builds a presenter.
   */
  public static final class CallListFragmentSubcomponentImpl implements CallListFragmentSubcomponent {
    public final AppComponentImpl appComponentImpl;

    public final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    public final CallListFragmentSubcomponentImpl callListFragmentSubcomponentImpl = this;

    public final CallListFragment callListFragment;

    public CallListFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, CallListFragment callListFragment) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
      this.callListFragment = callListFragment;
    }

    /**
     * Same inputs as the main fragment presenter. The ApiService, AuthSession, box store and
     * preferences are the root singletons, so this presenter works on the same objects as every
     * other screen.
     */
    public final CallListFragmentPresenterImpl createCallListFragmentPresenterImpl() {
      return new CallListFragmentPresenterImpl(appComponentImpl.contactsProvider.get(), appComponentImpl.apiProvider.get(), appComponentImpl.boxStoreProvider.get(), appComponentImpl.sharedPreferencesProvider.get(), callListFragment);
    }

    /**
     * Here the preferences reach only the presenter and are not set on the fragment. Each value
     * comes from its own provider, so the order of these calls does not change what is injected.
     */
    public final CallListFragment injectCallListFragment(CallListFragment instance) {
      FragmentInjection.inject(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjector());
      CallListFragmentInjector.injectPresenter(instance, createCallListFragmentPresenterImpl());
      CallListFragmentInjector.injectMainActivityView(instance, mainActivitySubcomponentImpl.mainActivityViewProvider.get());
      CallListFragmentInjector.injectStorage(instance, appComponentImpl.storageProvider.get());
      CallListFragmentInjector.injectApi(instance, appComponentImpl.apiProvider.get());
      CallListFragmentInjector.injectBoxStore(instance, appComponentImpl.boxStoreProvider.get());
      CallListFragmentInjector.injectRateLimiter(instance, appComponentImpl.rateLimiterProvider.get());
      return instance;
    }

    @Override
    public void inject(CallListFragment instance) {
      injectCallListFragment(instance);
    }
  }

  /**
   * Builder for the who-search-me screen, bound to the root and the owning MainActivity scope.
   */
  public static final class WhoSearchMeFragmentSubcomponentBuilder implements WhoSearchMeFragmentSubcomponent.Builder {
    public final AppComponentImpl appComponentImpl;

    public final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    public WhoSearchMeFragmentSubcomponentBuilder(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public WhoSearchMeFragmentSubcomponent create(WhoSearchMeFragment seedInstance) {
      Preconditions.checkNotNull(seedInstance);
      return new WhoSearchMeFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, seedInstance);
    }
  }

  /**
   * Scope for one WhoSearchMeFragment, holding the seed fragment for its presenter.
   */
  public static final class WhoSearchMeFragmentSubcomponentImpl implements WhoSearchMeFragmentSubcomponent {
    public final AppComponentImpl appComponentImpl;

    public final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    public final WhoSearchMeFragmentSubcomponentImpl whoSearchMeFragmentSubcomponentImpl = this;

    public final WhoSearchMeFragment whoSearchMeFragment;

    public WhoSearchMeFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, WhoSearchMeFragment whoSearchMeFragment) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
      this.whoSearchMeFragment = whoSearchMeFragment;
    }

    /**
     * The only main-screen fragment presenter that also receives the SecureStorage; its argument
     * order differs from the others, with the preferences first.
     */
    public final WhoSearchMeFragmentPresenterImpl createWhoSearchMeFragmentPresenterImpl() {
      return new WhoSearchMeFragmentPresenterImpl(appComponentImpl.sharedPreferencesProvider.get(), appComponentImpl.contactsProvider.get(), appComponentImpl.apiProvider.get(), appComponentImpl.repositoryProvider.get(), appComponentImpl.boxStoreProvider.get(), whoSearchMeFragment);
    }

    /**
     * The fragment gets the presenter, the shared activity view, the AuthSession, the box store
     * and the rate limiter, but neither the preferences nor the SecureStorage directly.
     */
    public final WhoSearchMeFragment injectWhoSearchMeFragment(WhoSearchMeFragment instance) {
      FragmentInjection.inject(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjector());
      WhoSearchMeFragmentInjector.injectPresenter(instance, createWhoSearchMeFragmentPresenterImpl());
      WhoSearchMeFragmentInjector.injectMainActivityView(instance, mainActivitySubcomponentImpl.mainActivityViewProvider.get());
      WhoSearchMeFragmentInjector.injectApi(instance, appComponentImpl.apiProvider.get());
      WhoSearchMeFragmentInjector.injectBoxStore(instance, appComponentImpl.boxStoreProvider.get());
      WhoSearchMeFragmentInjector.injectRateLimiter(instance, appComponentImpl.rateLimiterProvider.get());
      return instance;
    }

    @Override
    public void inject(WhoSearchMeFragment instance) {
      injectWhoSearchMeFragment(instance);
    }
  }

  /**
   * Builder for the phone info screen, bound to the root and the owning MainActivity scope.
   */
  public static final class PhoneInfoFragmentSubcomponentBuilder implements PhoneInfoFragmentSubcomponent.Builder {
    public final AppComponentImpl appComponentImpl;

    public final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    public PhoneInfoFragmentSubcomponentBuilder(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public PhoneInfoFragmentSubcomponent create(PhoneInfoFragment seedInstance) {
      Preconditions.checkNotNull(seedInstance);
      return new PhoneInfoFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, seedInstance);
    }
  }

  /**
   * Scope for one PhoneInfoFragment, holding the seed fragment for its presenter.
   */
  public static final class PhoneInfoFragmentSubcomponentImpl implements PhoneInfoFragmentSubcomponent {
    public final AppComponentImpl appComponentImpl;

    public final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    public final PhoneInfoFragmentSubcomponentImpl phoneInfoFragmentSubcomponentImpl = this;

    public final PhoneInfoFragment phoneInfoFragment;

    public PhoneInfoFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, PhoneInfoFragment phoneInfoFragment) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
      this.phoneInfoFragment = phoneInfoFragment;
    }

    /**
     * New presenter per call from the ApiService, the AuthSession, the box store, the preferences
     * and the seed fragment.
     */
    public final PhoneInfoFragmentPresenterImpl createPhoneInfoFragmentPresenterImpl() {
      return new PhoneInfoFragmentPresenterImpl(appComponentImpl.contactsProvider.get(), appComponentImpl.apiProvider.get(), appComponentImpl.boxStoreProvider.get(), appComponentImpl.sharedPreferencesProvider.get(), phoneInfoFragment);
    }

    @Override
    public void inject(PhoneInfoFragment instance) {
      injectPhoneInfoFragment(instance);
    }

    /**
     * The presenter is set through PhoneInfoFragmentPresenterInjector rather than the fragment's
     * own injector class, and only the view, the rate limiter and the presenter are set on the
     * fragment.
     */
    public final PhoneInfoFragment injectPhoneInfoFragment(PhoneInfoFragment instance) {
      FragmentInjection.inject(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjector());
      PhoneInfoFragmentInjector.injectMainActivityView(instance, mainActivitySubcomponentImpl.mainActivityViewProvider.get());
      PhoneInfoFragmentInjector.injectRateLimiter(instance, appComponentImpl.rateLimiterProvider.get());
      PhoneInfoFragmentPresenterInjector.injectPresenter(instance, createPhoneInfoFragmentPresenterImpl());
      return instance;
    }
  }

  /**
   * Builder for the black list screen, bound to the root and the owning MainActivity scope.
   */
  public static final class BlackListFragmentSubcomponentBuilder implements BlackListFragmentSubcomponent.Builder {
    public final AppComponentImpl appComponentImpl;

    public final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    public BlackListFragmentSubcomponentBuilder(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public BlackListFragmentSubcomponent create(BlackListFragment seedInstance) {
      Preconditions.checkNotNull(seedInstance);
      return new BlackListFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, seedInstance);
    }
  }

  /**
   * Scope for one BlackListFragment, holding the seed fragment for its presenter.
   */
  public static final class BlackListFragmentSubcomponentImpl implements BlackListFragmentSubcomponent {
    public final AppComponentImpl appComponentImpl;

    public final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    public final BlackListFragmentSubcomponentImpl blackListFragmentSubcomponentImpl = this;

    public final BlackListFragment blackListFragment;

    public BlackListFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, BlackListFragment blackListFragment) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
      this.blackListFragment = blackListFragment;
    }

    /**
     * This presenter takes no preferences, only the ApiService, the AuthSession, the box store and
     * the fragment.
     */
    public final BlackListFragmentPresenterImpl createBlackListFragmentPresenterImpl() {
      return new BlackListFragmentPresenterImpl(appComponentImpl.contactsProvider.get(), appComponentImpl.apiProvider.get(), appComponentImpl.boxStoreProvider.get(), blackListFragment);
    }

    /**
     * The fragment itself receives the box store, the AuthSession and the rate limiter alongside
     * the shared activity view.
     */
    public final BlackListFragment injectBlackListFragment(BlackListFragment instance) {
      FragmentInjection.inject(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjector());
      BlackListFragmentInjector.injectPresenter(instance, createBlackListFragmentPresenterImpl());
      BlackListFragmentInjector.injectMainActivityView(instance, mainActivitySubcomponentImpl.mainActivityViewProvider.get());
      BlackListFragmentInjector.injectBoxStore(instance, appComponentImpl.boxStoreProvider.get());
      BlackListFragmentInjector.injectApi(instance, appComponentImpl.apiProvider.get());
      BlackListFragmentInjector.injectRateLimiter(instance, appComponentImpl.rateLimiterProvider.get());
      return instance;
    }

    @Override
    public void inject(BlackListFragment instance) {
      injectBlackListFragment(instance);
    }
  }

  /**
   * Builder for the payment screen, bound to the root and the owning MainActivity scope.
   */
  public static final class PaymentFragmentSubcomponentBuilder implements PaymentFragmentSubcomponent.Builder {
    public final AppComponentImpl appComponentImpl;

    public final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    public PaymentFragmentSubcomponentBuilder(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public PaymentFragmentSubcomponent create(PaymentFragment seedInstance) {
      Preconditions.checkNotNull(seedInstance);
      return new PaymentFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, seedInstance);
    }
  }

  /**
   * Scope for one PaymentFragment, holding the seed fragment for its presenter.
   */
  public static final class PaymentFragmentSubcomponentImpl implements PaymentFragmentSubcomponent {
    public final AppComponentImpl appComponentImpl;

    public final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    public final PaymentFragmentSubcomponentImpl paymentFragmentSubcomponentImpl = this;

    public final PaymentFragment paymentFragment;

    public PaymentFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, PaymentFragment paymentFragment) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
      this.paymentFragment = paymentFragment;
    }

    public final PaymentFragmentPresenterImpl createPaymentFragmentPresenterImpl() {
      // New presenter per call from the ApiService, the AuthSession, the box store and the seed
      // fragment; billing objects are not among its inputs.
      return new PaymentFragmentPresenterImpl(appComponentImpl.contactsProvider.get(), appComponentImpl.apiProvider.get(), appComponentImpl.boxStoreProvider.get(), paymentFragment);
    }

    public final PaymentFragment injectPaymentFragment(PaymentFragment instance) {
      // Uses AndroidSupportFragmentInjection instead of FragmentInjection, still with this
      // activity's injector, so it resolves against the same eleven-entry map.
      AndroidSupportFragmentInjection.inject(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjector());
      PaymentFragmentInjector.injectPresenter(instance, createPaymentFragmentPresenterImpl());
      PaymentFragmentInjector.injectRateLimiter(instance, appComponentImpl.rateLimiterProvider.get());
      PaymentFragmentInjector.injectApi(instance, appComponentImpl.apiProvider.get());
      // The SecureStorage reaches this fragment directly, not through its presenter.
      PaymentFragmentInjector.injectRepository(instance, appComponentImpl.repositoryProvider.get());
      PaymentFragmentInjector.injectBoxStore(instance, appComponentImpl.boxStoreProvider.get());
      PaymentFragmentInjector.injectMainActivityView(instance, mainActivitySubcomponentImpl.mainActivityViewProvider.get());
      return instance;
    }

    @Override
    public void inject(PaymentFragment instance) {
      injectPaymentFragment(instance);
    }
  }

  /**
   * Builder for the support message screen, bound to the root and the owning MainActivity scope.
   */
  public static final class SupportMessageFragmentSubcomponentBuilder implements SupportMessageFragmentSubcomponent.Builder {
    public final AppComponentImpl appComponentImpl;

    public final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    public SupportMessageFragmentSubcomponentBuilder(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public SupportMessageFragmentSubcomponent create(SupportMessageFragment seedInstance) {
      Preconditions.checkNotNull(seedInstance);
      return new SupportMessageFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, seedInstance);
    }
  }

  /**
   * Scope for one SupportMessageFragment, holding the seed fragment for its presenter.
   */
  public static final class SupportMessageFragmentSubcomponentImpl implements SupportMessageFragmentSubcomponent {
    public final AppComponentImpl appComponentImpl;

    public final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    public final SupportMessageFragmentSubcomponentImpl supportMessageFragmentSubcomponentImpl = this;

    public final SupportMessageFragment supportMessageFragment;

    public SupportMessageFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, SupportMessageFragment supportMessageFragment) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
      this.supportMessageFragment = supportMessageFragment;
    }

    public final SupportMessageFragmentPresenterImpl createSupportMessageFragmentPresenterImpl() {
      // The presenter depends only on the fragment, so creating it builds no root service.
      return new SupportMessageFragmentPresenterImpl(supportMessageFragment);
    }

    public final SupportMessageFragment injectSupportMessageFragment(SupportMessageFragment instance) {
      FragmentInjection.inject(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjector());
      SupportMessageFragmentInjector.injectPresenter(instance, createSupportMessageFragmentPresenterImpl());
      SupportMessageFragmentInjector.injectMainActivityView(instance, mainActivitySubcomponentImpl.mainActivityViewProvider.get());
      // Injecting the fragment builds the SecureStorage, and with it AppSettings and the
      // preferences, if they are not yet built.
      SupportMessageFragmentInjector.injectRepository(instance, appComponentImpl.repositoryProvider.get());
      return instance;
    }

    @Override
    public void inject(SupportMessageFragment instance) {
      injectSupportMessageFragment(instance);
    }
  }

  /**
   * Builder for the settings screen, bound to the root and the owning MainActivity scope.
   */
  public static final class SettingsFragmentSubcomponentBuilder implements SettingsFragmentSubcomponent.Builder {
    public final AppComponentImpl appComponentImpl;

    public final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    public SettingsFragmentSubcomponentBuilder(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public SettingsFragmentSubcomponent create(SettingsFragment seedInstance) {
      Preconditions.checkNotNull(seedInstance);
      return new SettingsFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, seedInstance);
    }
  }

  /**
   * Scope for one SettingsFragment, holding the seed fragment for its presenter.
   */
  public static final class SettingsFragmentSubcomponentImpl implements SettingsFragmentSubcomponent {
    public final AppComponentImpl appComponentImpl;

    public final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    public final SettingsFragmentSubcomponentImpl settingsFragmentSubcomponentImpl = this;

    public final SettingsFragment settingsFragment;

    public SettingsFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, SettingsFragment settingsFragment) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
      this.settingsFragment = settingsFragment;
    }

    public final SettingsFragmentPresenterImpl createSettingsFragmentPresenterImpl() {
      // Reads the App field directly, which is the same object appProvider returns; the other
      // inputs are root singletons.
      return new SettingsFragmentPresenterImpl(appComponentImpl.app, appComponentImpl.sharedPreferencesProvider.get(), appComponentImpl.apiProvider.get(), appComponentImpl.boxStoreProvider.get(), appComponentImpl.contactsProvider.get(), settingsFragment);
    }

    /**
     * Differs from the other fragments: there is no FragmentInjection call, and the activity's
     * dispatching injector is stored on the fragment as a field instead. The BillingClient comes
     * last; a first get builds it from the Context and the dispatcher injected just above, so both
     * refer to the same dispatcher.
     */
    public final SettingsFragment injectSettingsFragment(SettingsFragment instance) {
      SettingsFragmentInjector.injectPresenter(instance, createSettingsFragmentPresenterImpl());
      SettingsFragmentInjector.injectPurchaseUpdatesDispatcher(instance, appComponentImpl.purchaseUpdatesDispatcherProvider.get());
      SettingsFragmentInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjector());
      SettingsFragmentInjector.injectPreferences(instance, appComponentImpl.sharedPreferencesProvider.get());
      SettingsFragmentInjector.injectRepository(instance, appComponentImpl.repositoryProvider.get());
      SettingsFragmentInjector.injectApi(instance, appComponentImpl.apiProvider.get());
      SettingsFragmentInjector.injectMainActivityView(instance, mainActivitySubcomponentImpl.mainActivityViewProvider.get());
      SettingsFragmentInjector.injectBilling(instance, appComponentImpl.billingProvider.get());
      return instance;
    }

    @Override
    public void inject(SettingsFragment instance) {
      injectSettingsFragment(instance);
    }
  }

  /**
   * Builder for the permissions screen, bound to the root and the owning SetupActivity scope.
   */
  public static final class PermissionsFragmentSubcomponentBuilder implements PermissionsFragmentSubcomponent.Builder {
    public final AppComponentImpl appComponentImpl;

    public final SetupActivitySubcomponentImpl setupActivitySubcomponentImpl;

    public PermissionsFragmentSubcomponentBuilder(AppComponentImpl appComponentImpl,
        SetupActivitySubcomponentImpl setupActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.setupActivitySubcomponentImpl = setupActivitySubcomponentImpl;
    }

    @Override
    public PermissionsFragmentSubcomponent create(PermissionsFragment seedInstance) {
      Preconditions.checkNotNull(seedInstance);
      return new PermissionsFragmentSubcomponentImpl(appComponentImpl, setupActivitySubcomponentImpl, seedInstance);
    }
  }

  /**
   * Does not keep the fragment, because its presenter needs only the App and the box store.
   */
  public static final class PermissionsFragmentSubcomponentImpl implements PermissionsFragmentSubcomponent {
    public final AppComponentImpl appComponentImpl;

    public final SetupActivitySubcomponentImpl setupActivitySubcomponentImpl;

    public final PermissionsFragmentSubcomponentImpl permissionsFragmentSubcomponentImpl = this;

    public PermissionsFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        SetupActivitySubcomponentImpl setupActivitySubcomponentImpl, PermissionsFragment permissionsFragment) {
      this.appComponentImpl = appComponentImpl;
      this.setupActivitySubcomponentImpl = setupActivitySubcomponentImpl;
    }

    public final PermissionsFragmentPresenterImpl createPermissionsFragmentPresenterImpl() {
      // New presenter per call; only the box store may be created by it, since the App is already
      // present.
      return new PermissionsFragmentPresenterImpl(appComponentImpl.app, appComponentImpl.boxStoreProvider.get());
    }

    /**
     * The router injected is the SetupActivity itself, the same object the setup presenter and the
     * registration fragment receive.
     */
    public final PermissionsFragment injectPermissionsFragment(PermissionsFragment instance) {
      FragmentInjection.inject(instance, setupActivitySubcomponentImpl.dispatchingAndroidInjector());
      PermissionsFragmentInjector.injectPresenter(instance, createPermissionsFragmentPresenterImpl());
      PermissionsFragmentInjector.injectRouter(instance, setupActivitySubcomponentImpl.routerProvider.get());
      return instance;
    }

    @Override
    public void inject(PermissionsFragment instance) {
      injectPermissionsFragment(instance);
    }
  }

  /**
   * Builder for the registration screen, bound to the root and the owning SetupActivity scope.
   */
  public static final class RegistrationFragmentSubcomponentBuilder implements RegistrationFragmentSubcomponent.Builder {
    public final AppComponentImpl appComponentImpl;

    public final SetupActivitySubcomponentImpl setupActivitySubcomponentImpl;

    public RegistrationFragmentSubcomponentBuilder(AppComponentImpl appComponentImpl,
        SetupActivitySubcomponentImpl setupActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.setupActivitySubcomponentImpl = setupActivitySubcomponentImpl;
    }

    @Override
    public RegistrationFragmentSubcomponent create(RegistrationFragment seedInstance) {
      Preconditions.checkNotNull(seedInstance);
      return new RegistrationFragmentSubcomponentImpl(appComponentImpl, setupActivitySubcomponentImpl, seedInstance);
    }
  }

  /**
   * Scope for one RegistrationFragment, holding the seed fragment for its presenter.
   */
  public static final class RegistrationFragmentSubcomponentImpl implements RegistrationFragmentSubcomponent {
    public final AppComponentImpl appComponentImpl;

    public final SetupActivitySubcomponentImpl setupActivitySubcomponentImpl;

    public final RegistrationFragmentSubcomponentImpl registrationFragmentSubcomponentImpl = this;

    public final RegistrationFragment registrationFragment;

    public RegistrationFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        SetupActivitySubcomponentImpl setupActivitySubcomponentImpl, RegistrationFragment registrationFragment) {
      this.appComponentImpl = appComponentImpl;
      this.setupActivitySubcomponentImpl = setupActivitySubcomponentImpl;
      this.registrationFragment = registrationFragment;
    }

    public final RegistrationFragmentPresenterImpl createRegistrationFragmentPresenterImpl() {
      // Takes the most inputs of the setup presenters: the App, the box store, the ApiService, the
      // AuthSession, the preferences and the SecureStorage. A first get of contactsProvider here
      // may build the OkHttpClient, Retrofit and ApiService for the first time.
      return new RegistrationFragmentPresenterImpl(appComponentImpl.app, appComponentImpl.boxStoreProvider.get(), appComponentImpl.contactsProvider.get(), appComponentImpl.apiProvider.get(), appComponentImpl.sharedPreferencesProvider.get(), appComponentImpl.repositoryProvider.get(), registrationFragment);
    }

    @Override
    public void inject(RegistrationFragment instance) {
      injectRegistrationFragment(instance);
    }

    /**
     * Resolves nested fragments against the setup activity's five-entry map; the SecureStorage and
     * preferences set on the fragment are the same objects its presenter received.
     */
    public final RegistrationFragment injectRegistrationFragment(RegistrationFragment instance) {
      FragmentInjection.inject(instance, setupActivitySubcomponentImpl.dispatchingAndroidInjector());
      RegistrationFragmentInjector.injectPresenter(instance, createRegistrationFragmentPresenterImpl());
      RegistrationFragmentInjector.injectRouter(instance, setupActivitySubcomponentImpl.routerProvider.get());
      RegistrationFragmentInjector.injectRepository(instance, appComponentImpl.repositoryProvider.get());
      RegistrationFragmentInjector.injectPreferences(instance, appComponentImpl.sharedPreferencesProvider.get());
      return instance;
    }
  }
}
