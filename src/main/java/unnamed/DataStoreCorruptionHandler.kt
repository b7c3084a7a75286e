package unnamed

internal class DataStoreCorruptionHandler<T> : CorruptionHandler<T>
