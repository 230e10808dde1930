// Stand-in for androidx.collection.ArrayMap (androidx collection library, not served by a reachable registry).
package androidx.collection;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

/** A Map kept in the framework's array-backed android.util.ArrayMap. */
public class ArrayMap<K, V> extends AbstractMap<K, V> {
    private final android.util.ArrayMap<K, V> map = new android.util.ArrayMap<>();

    @Override
    public V put(K key, V value) {
        return map.put(key, value);
    }

    @Override
    public V get(Object key) {
        return map.get(key);
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return map.entrySet();
    }
}
