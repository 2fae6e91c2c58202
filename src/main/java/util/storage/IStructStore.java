/*
 * Contract for storing maps by name and path; put returns a map, and scan returns an array map.
 */
package util.storage;

import clojure.lang.IPersistentMap;
import clojure.lang.PersistentArrayMap;

public interface IStructStore {
    IPersistentMap put(String name, IPersistentMap data);
    IPersistentMap get(String path);
    PersistentArrayMap scan(String name, String marker, Number limit);
    boolean delete(String path);
}
