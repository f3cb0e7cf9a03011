/*
 * Builds providers by overriding get on a DataProviderAdapter, so the captured value comes back
 * for any key, null included.
 */
package y.util;

import y.base.NodeMap;

/** Makes plain data providers. */
public class DataProviders {
  /** Provider that answers the same value for every key. */
  public static NodeMap constant(final Object value) {
    return new DataProviderAdapter() {
      public Object get(Object key) {
        return value;
      }
    };
  }
}
