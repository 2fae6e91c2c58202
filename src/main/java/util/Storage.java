/*
 * Binds a plain Java class to Clojure functions in the util.storage namespace, which the static
 * block loads when the class is initialized. Each override of clone, hashCode, toString and equals
 * reads its Var. If the Var is bound, it calls that function with this and any other argument.
 * Otherwise it falls back to the Object behavior. main passes its arguments to -main, or throws if
 * -main is unbound.
 */
package util;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

public class Storage {
    static {
        // Static initializers run in textual order, so the namespace loads before any Var field
        // below is interned or read.
        RT.var("clojure.core", "load").invoke("/util/storage");
    }

    private final static Var mainVar = Var.internPrivate("util.storage", "-main");
    private final static Var equalsVar = Var.internPrivate("util.storage", "-equals");
    private final static Var toStringVar = Var.internPrivate("util.storage", "-toString");
    private final static Var hashCodeVar = Var.internPrivate("util.storage", "-hashCode");
    private final static Var cloneVar = Var.internPrivate("util.storage", "-clone");

    public Object clone() {
        try {
            // The Var is read on every call, so a later redefinition takes effect without
            // reloading this class.
            IFn fn = cloneVar.isBound() ? (IFn) cloneVar.get() : null;
            return fn != null ? fn.invoke(this) : super.clone();
        } catch (Throwable t) {
            // Storage does not implement Cloneable, so super.clone throws
            // CloneNotSupportedException; rethrow lets that checked exception escape undeclared.
            throw rethrow(t);
        }
    }

    public int hashCode() {
        IFn fn = hashCodeVar.isBound() ? (IFn) hashCodeVar.get() : null;
        // The function may return any Number, such as a Long; intValue narrows it to 32 bits.
        return fn != null ? ((Number) fn.invoke(this)).intValue() : super.hashCode();
    }

    public String toString() {
        IFn fn = toStringVar.isBound() ? (IFn) toStringVar.get() : null;
        return fn != null ? (String) fn.invoke(this) : super.toString();
    }

    public boolean equals(Object obj) {
        IFn fn = equalsVar.isBound() ? (IFn) equalsVar.get() : null;
        // The result is unboxed from Boolean, so a nil return raises NullPointerException.
        return fn != null ? (Boolean) fn.invoke(this, obj) : super.equals(obj);
    }

    public static void main(String[] args) {
        IFn fn = mainVar.isBound() ? (IFn) mainVar.get() : null;
        if(fn != null) {
            // An empty args array makes RT.seq yield nil, so -main is applied to no arguments.
            fn.applyTo(RT.seq(args));
        } else {
            throw new UnsupportedOperationException("util.storage/-main not defined");
        }
    }

    // Rethrows any throwable unchecked, so checked exceptions pass through undeclared.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
