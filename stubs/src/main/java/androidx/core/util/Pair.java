/* Stand-in for androidx.core's Pair (not served by the registries here): a plain value pair. */
package androidx.core.util;

/**
 * Has no equals or hashCode, unlike androidx's Pair, so equal contents compare unequal.
 */
public class Pair<F, S> {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
