package unnamed;

import com.almelia.App;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication;

/** The app's dependency graph; DaggerAppComponent implements it. */
public interface AppComponent extends AndroidInjector<DaggerApplication> {
  interface Builder {
    Builder application(App app);

    AppComponent build();
  }
}
