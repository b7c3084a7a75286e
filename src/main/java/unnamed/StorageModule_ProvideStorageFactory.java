/*
 * Supplies a Session and needs no provider inputs; each call makes a new Session with both call
 * fields null.
 */
package unnamed;

import dagger.internal.Factory;

/** The in-memory state of the current call. */
public final class StorageModule_ProvideStorageFactory implements Factory<Session> {
  @Override
  public Session get() {
    return provideStorage();
  }

  public static StorageModule_ProvideStorageFactory create() {
    return new StorageModule_ProvideStorageFactory();
  }

  public static Session provideStorage() {
    return new Session();
  }
}
