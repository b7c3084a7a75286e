/*
 * Declares an abstract read-only Map base with a static companion helper.
 */
package unnamed

public abstract class MapBase<K, V> : Map<K, V> {

  public companion object {
    @JvmStatic
    fun entryToString(map: MapBase<*, *>, entry: Map.Entry<*, *>): String {
    throw java.lang.NullPointerException()
  }
  }

}
