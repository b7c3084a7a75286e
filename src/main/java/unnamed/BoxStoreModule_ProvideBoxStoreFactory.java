/*
 * Dagger factory for the ObjectBox store. get() takes a context and preferences from the providers
 * and hands them to provideBoxStore, which builds the store from the MyObjectBox model with the
 * given Android context.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import com.almelia.model.MyObjectBox;
import dagger.internal.Factory;
import io.objectbox.BoxStore;
import javax.inject.Provider;

/** The ObjectBox store of the app's entities. */
public final class BoxStoreModule_ProvideBoxStoreFactory implements Factory<BoxStore> {
  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  public BoxStoreModule_ProvideBoxStoreFactory(Provider<Context> contextProvider, Provider<SharedPreferences> preferencesProvider) {
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public BoxStore get() {
    return provideBoxStore(contextProvider.get(), preferencesProvider.get());
  }

  public static BoxStoreModule_ProvideBoxStoreFactory create(Provider<Context> contextProvider, Provider<SharedPreferences> preferencesProvider) {
    return new BoxStoreModule_ProvideBoxStoreFactory(contextProvider, preferencesProvider);
  }

  public static BoxStore provideBoxStore(Context context, SharedPreferences preferences) {
    // Each call builds a new store; androidContext lets ObjectBox place its files under the app's
    // own files directory.
    return MyObjectBox.builder().androidContext(context).build();
  }
}
