/*
 * Contract for storing Blob values under string paths, with a paged scan by name.
 */
package util.storage;

import clojure.lang.IPersistentMap;

public interface IBlobStore {
    boolean put(String path, Blob blob);
    Blob get(String path);
    IPersistentMap scan(String name, String marker, Number limit);
    boolean delete(String path);
}
