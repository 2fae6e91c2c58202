/*
 * Runs the Clojure namespace util.storage-test from JUnit after loading it with require.
 */
package util;

import static org.junit.Assert.assertTrue;

import clojure.lang.RT;
import clojure.lang.Symbol;
import org.junit.Test;

public class StorageTest {
    @Test
    public void clojureTestsPass() {
        Symbol ns = Symbol.intern("util.storage-test");
        RT.var("clojure.core", "require").invoke(ns);
        // Passes only when the summary map from run-tests reports no failures or errors.
        assertTrue((Boolean) RT.var("clojure.test", "successful?").invoke(RT.var("clojure.test", "run-tests").invoke(ns)));
    }
}
