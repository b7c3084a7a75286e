/*
 * Gives Dagger a RateLimiter over the SharedPreferences it is provided. Each get() reads the
 * preferences provider again and constructs a new RateLimiter around them; create() only wraps the
 * provider.
 */
package unnamed;

import android.content.SharedPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

/** The limit-dialog rate limiter. */
public final class RateLimiterModule_ProvideRateLimiterFactory implements Factory<RateLimiter> {
  private final Provider<SharedPreferences> preferencesProvider;

  public RateLimiterModule_ProvideRateLimiterFactory(Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public RateLimiter get() {
    return provideRateLimiter(preferencesProvider.get());
  }

  public static RateLimiterModule_ProvideRateLimiterFactory create(Provider<SharedPreferences> preferencesProvider) {
    return new RateLimiterModule_ProvideRateLimiterFactory(preferencesProvider);
  }

  /**
   * Static, so a caller can build the limiter from preferences it already has, without a factory.
   */
  public static RateLimiter provideRateLimiter(SharedPreferences preferences) {
    return new RateLimiter(preferences);
  }
}
